package net.minecraft.server;

/**
 * Stand-in for Minecraft's MinecraftServer: one overworld, its players, the registries, and the
 * server data (loot tables, recipes and the data of Fabric's SERVER_DATA reload listeners) read
 * from the classpath. It ticks only when {@link #tickServer()} is called.
 */

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1863;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_9383;

public class MinecraftServer {
    private final Path saveDir;
    private final class_3324 playerManager;
    private final class_3218 overworld;
    private final class_3300 dataManager = class_3300.ofClasspath(class_3264.field_14190);
    private class_9383.class_9385 reloadableRegistries;
    private class_1863 recipeManager;
    private int ticks;

    /**
     * Stand-in-only: a server saving under {@code saveDir}, with its loot tables and recipes read;
     * the reload listeners run on {@link #reloadData()}.
     */
    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        this.playerManager = new class_3324(this);
        this.reloadableRegistries = class_9383.class_9385.load(dataManager);
        this.recipeManager = class_1863.load(dataManager);
        this.overworld = new class_3218(this);
    }

    /**
     * Stand-in-only (reloadResources): reads the server data again: loot tables and recipes, then
     * every listener registered for SERVER_DATA, in order.
     */
    public void reloadData() {
        reloadableRegistries = class_9383.class_9385.load(dataManager);
        recipeManager = class_1863.load(dataManager);
        ResourceManagerHelper.get(class_3264.field_14190).reload(dataManager);
    }

    /**
     * Stand-in-only (tick): one server tick. Fires START_SERVER_TICK, ticks each world (firing
     * END_WORLD_TICK after it), then fires END_SERVER_TICK.
     */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds()) {
            world.tickWorld();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ticks++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stand-in-only (save): writes every world's changed saved data under the save directory. */
    public void saveAll() {
        for (class_3218 world : worlds()) {
            world.saveWorld();
        }
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** Stand-in-only (getWorlds) */
    public List<class_3218> worlds() {
        return List.of(overworld);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getReloadableRegistries: the loot tables. */
    public class_9383.class_9385 method_58576() {
        return reloadableRegistries;
    }

    /** Stand-in-only (getRecipeManager) */
    public class_1863 recipeManager() {
        return recipeManager;
    }

    /** Stand-in-only (getSavePath): the directory the world's data is saved under. */
    public Path saveDir() {
        return saveDir;
    }

    /** Stand-in-only (getTicks): ticks run so far. */
    public int ticks() {
        return ticks;
    }
}
