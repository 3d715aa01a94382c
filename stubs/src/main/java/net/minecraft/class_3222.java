package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server. It keeps the
 * messages it is sent and the recipes it unlocked, and its game mode lives in its interaction
 * manager.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_3222 extends class_1657 {
    /** interactionManager */
    public final class_3225 field_13974 = new class_3225(this);

    private final List<class_2561> messages = new ArrayList<>();
    private final Set<class_2960> unlockedRecipes = new LinkedHashSet<>();
    private int nextSyncId;

    /**
     * Stand-in-only: a survival player of this name in the world (not yet spawned in it). Each
     * player gets a UUID of its own, as game tests' mock players do, even when names repeat.
     */
    public class_3222(class_3218 world, String name) {
        super(world, name);
        this.applyGameMode(class_1934.field_9215);
    }

    /** Stand-in-only: the messages sent to this player, oldest first. */
    public List<class_2561> messages() {
        return Collections.unmodifiableList(this.messages);
    }

    /** Stand-in-only: the ids of the recipes unlocked for this player. */
    public Set<class_2960> unlockedRecipes() {
        return Collections.unmodifiableSet(this.unlockedRecipes);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        this.messages.add(message);
    }

    /** unlockRecipes: the ones the server's recipe manager holds; unknown ids are skipped. */
    @Override
    public void method_7335(List<class_2960> recipes) {
        class_1863 manager = ((class_3218) this.method_37908()).method_8503().recipeManager();
        for (class_2960 id : recipes) {
            if (manager.method_8130(id).isPresent()) this.unlockedRecipes.add(id);
        }
    }

    /** openHandledScreen: makes the factory's handler for this player; its sync id, or empty without one. */
    @Override
    public OptionalInt method_17355(@Nullable class_3908 factory) {
        if (factory == null) {
            return OptionalInt.empty();
        }
        this.nextSyncId = this.nextSyncId % 100 + 1;
        class_1703 handler = factory.createMenu(this.nextSyncId, this.method_31548(), this);
        if (handler == null) {
            return OptionalInt.empty();
        }
        return OptionalInt.of(this.nextSyncId);
    }

    /** isCreative */
    @Override
    public boolean method_7337() {
        return this.field_13974.gameMode() == class_1934.field_9220;
    }

    /** changeGameMode: false if the player already plays in that mode. */
    public boolean method_7336(class_1934 gameMode) {
        if (this.field_13974.gameMode() == gameMode) {
            return false;
        }
        this.applyGameMode(gameMode);
        return true;
    }

    private void applyGameMode(class_1934 gameMode) {
        this.field_13974.setGameMode(gameMode);
        boolean creative = gameMode == class_1934.field_9220;
        class_1656 abilities = this.method_31549();
        abilities.creativeMode = creative;
        abilities.invulnerable = creative;
        if (!creative) {
            abilities.field_7479 = false;
        }
    }

    /** A server player's isOnGround is what its client reports (here: what method_24830 set). */
    @Override
    protected void updateOnGround() {
    }

    /** teleport: to a position (and world), leaving any vehicle. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        this.method_5848();
        class_1937 from = this.method_37908();
        if (world != from) {
            from.removeEntity(this);
            this.setWorld(world);
            world.method_8649(this);
        }
        this.method_5808(x, y, z, yaw, pitch);
        this.method_5847(yaw);
    }
}
