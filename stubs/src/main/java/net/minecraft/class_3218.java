package net.minecraft;

/**
 * Stand-in for Minecraft's ServerWorld (class_3218): the server's overworld. It ticks (time,
 * scheduled block ticks, entities, block entities), keeps chunk tickets, saved data, structure
 * templates and the structure starts a run records with {@link #addStructure}.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_3218 extends class_1937 implements class_5425 {

    private final MinecraftServer server;
    private final class_3215 chunkManager = new class_3215(this);
    private final class_3485 structureTemplateManager = new class_3485();
    private final class_26 persistentStateManager;
    private final List<StructureStart> structureStarts = new ArrayList<>();

    /** The overworld of {@code server}, its random seeded with 0. */
    public class_3218(MinecraftServer server) {
        this(server, 0L);
    }

    /** The overworld of {@code server}, its random seeded with {@code seed}. */
    public class_3218(MinecraftServer server, long seed) {
        super(OVERWORLD, false, seed);
        this.server = server;
        this.persistentStateManager = new class_26(server.saveDir().resolve("data"), method_30349());
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    /** getChunkManager */
    public class_3215 method_14178() {
        return chunkManager;
    }

    /** getStructureTemplateManager */
    public class_3485 method_14183() {
        return structureTemplateManager;
    }

    /** getPersistentStateManager */
    public class_26 method_17983() {
        return persistentStateManager;
    }

    /** getEntity: the entity with {@code uuid}, unless it is removed or unloaded. */
    @Nullable
    public class_1297 method_14190(UUID uuid) {
        return entityByUuid(uuid);
    }

    /** getPlayers */
    @Override
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1657 player : super.method_18456()) {
            if (player instanceof class_3222 serverPlayer) players.add(serverPlayer);
        }
        return players;
    }

    /** spawnParticles: nothing is shown; no player is sent any. */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double deltaX,
                            double deltaY, double deltaZ, double speed) {
        return 0;
    }

    @Override
    protected boolean isTicketed(int chunkX, int chunkZ) {
        return chunkManager.isTicketed(chunkX, chunkZ);
    }

    // -- Structures

    /**
     * Records a start of the structure {@code id} at {@code pos} (stand-in-only), for structure
     * searches to find. A structure not in the structure registry yet is registered; it is added to
     * each of {@code tags}.
     */
    public void addStructure(class_2960 id, class_2338 pos, class_2960... tags) {
        class_2378<class_3195> registry = method_30349().method_30530(class_7924.field_41246);
        if (registry.method_17966(id).isEmpty()) class_2378.method_10230(registry, id, new class_3195());
        for (class_2960 tag : tags) {
            registry.addToTag(class_6862.method_40092(class_7924.field_41246, tag), List.of(id));
        }
        structureStarts.add(new StructureStart(class_5321.method_29179(class_7924.field_41246, id), pos.method_10062()));
    }

    /** Every recorded structure start, oldest first. */
    public List<StructureStart> structureStarts() {
        return Collections.unmodifiableList(structureStarts);
    }

    /** A recorded structure start: which structure, and where. */
    public record StructureStart(class_5321<class_3195> key, class_2338 pos) {
    }

    // -- Ticking and saving

    /**
     * One world tick (stand-in-only): time moves on, tickets run out, due scheduled block ticks run,
     * entities in unloaded chunks are put aside and those in loaded ones brought back, entities tick,
     * removed ones are dropped, and block entities tick. Every entity the world lets go of is passed
     * to Fabric's ENTITY_UNLOAD.
     */
    public void tickWorld() {
        advanceTime();
        chunkManager.removeExpired(method_8510());
        runScheduledTicks(this);
        updateEntityLoading(this::unloaded);
        tickEntities();
        dropRemovedEntities(this::unloaded);
        tickBlockEntities();
    }

    private void unloaded(class_1297 entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** Writes the world's dirty saved data (stand-in-only). */
    public void saveWorld() {
        persistentStateManager.save();
    }

    @Override
    public String toString() {
        return "ServerLevel[" + method_27983().method_29177() + "]";
    }
}
