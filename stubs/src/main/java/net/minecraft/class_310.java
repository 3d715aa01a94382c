package net.minecraft;

/**
 * Stand-in for Minecraft's MinecraftClient (class_310): the one client. In this one-process
 * stand-in its player and world are the server's own player and world (set by the launcher or a
 * test); it keeps the open screen, the sound and texture managers, and ticks when told to.
 */

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    /** Stand-in-only: the window size screens are opened with (GUI-scaled pixels). */
    public static final int WINDOW_WIDTH = 427;
    /** Stand-in-only: see {@link #WINDOW_WIDTH}. */
    public static final int WINDOW_HEIGHT = 240;

    private static final class_310 INSTANCE = new class_310();

    /** world: the world the client shows, or null. */
    public @Nullable class_3218 field_1687;
    /** player: the player the client plays, or null. */
    public @Nullable class_3222 field_1724;
    /** currentScreen, or null in game. */
    public @Nullable class_437 field_1755;
    /** crosshairTarget: what the crosshair is on, or null. */
    public @Nullable class_239 field_1765;

    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_327 textRenderer = new class_327();
    private final class_4184 camera = new class_4184();
    private class_3300 resourceManager = class_3300.ofClasspath(class_3264.field_14188);

    private class_310() {
    }

    /** getInstance */
    public static class_310 method_1551() {
        return INSTANCE;
    }

    /** getResourceManager: the client's assets. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getTextureManager */
    public class_1060 method_1531() {
        return textureManager;
    }

    /** getBufferBuilders */
    public class_4599 method_22940() {
        return bufferBuilders;
    }

    /**
     * setScreen: the old screen is told it was removed; the new one, if any, is initialised with
     * the window size.
     */
    public void method_1507(@Nullable class_437 screen) {
        class_437 old = field_1755;
        if (old != null && old != screen) {
            old.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.initScreen(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /** Stand-in-only: the text renderer screens measure with. */
    public class_327 textRenderer() {
        return textRenderer;
    }

    /** Stand-in-only: the camera world rendering looks through. */
    public class_4184 camera() {
        return camera;
    }

    /** Stand-in-only: sets the player the client plays (and so the one client payloads come from). */
    public void setPlayer(@Nullable class_3222 player) {
        this.field_1724 = player;
    }

    /**
     * Stand-in-only (interactEntity): the player's right click on an entity. The client's half runs
     * first, on the shown world taken as the client's meanwhile; then the server's half, as the
     * interact packet would bring it there.
     *
     * @return the client's result
     */
    public class_1269 useEntity(class_1297 entity, class_1268 hand) {
        class_1269 result;
        field_1687.field_9236 = true;
        try {
            result = entity.interact(field_1724, hand);
        } finally {
            field_1687.field_9236 = false;
        }
        field_1724.field_13974.useEntity(field_1724, hand, entity);
        return result;
    }

    /**
     * Stand-in-only (interactBlock): the player's right click on a block. The client's half runs
     * first, on the shown world taken as the client's meanwhile: the block's onUseWithItem, then
     * (if that passes to the default and this is the main hand) its onUse; the item's part is left
     * to the server, as both halves hold the same stack here. Then the server's half, as the
     * interact packet would bring it there. (A block that changes itself on both sides, as a door
     * does, changes twice here: use the server's half alone for those.)
     *
     * @return the client's result
     */
    public class_1269 useBlock(class_1268 hand, class_3965 hit) {
        class_2680 state = field_1687.method_8320(hit.method_17777());
        class_1269 result = class_1269.field_5811;
        field_1687.field_9236 = true;
        try {
            class_9062 withItem = state.method_55780(field_1724.method_5998(hand), field_1687, field_1724, hand, hit);
            if (withItem == class_9062.field_47731 && hand == class_1268.field_5808) {
                result = state.useWithoutItem(field_1687, field_1724, hit);
            }
        } finally {
            field_1687.field_9236 = false;
        }
        field_1724.field_13974.useItemOnBlock(field_1724, hand, hit);
        return result;
    }

    /** Stand-in-only: sets the world the client shows. */
    public void setWorld(@Nullable class_3218 world) {
        this.field_1687 = world;
    }

    /** Stand-in-only: replaces the resource manager the client reads assets from. */
    public void setResourceManager(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
    }

    /**
     * Stand-in-only: one client tick: the open screen ticks, the sound manager ticks its sounds,
     * then the END_CLIENT_TICK listeners run.
     */
    public void tickClient() {
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        soundManager.tickSounds();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
