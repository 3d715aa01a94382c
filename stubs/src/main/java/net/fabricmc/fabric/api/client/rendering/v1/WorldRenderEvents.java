package net.fabricmc.fabric.api.client.rendering.v1;

/** Stand-in for Fabric's WorldRenderEvents: the stand-in client draws no world, so nothing fires it. */

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** After translucent terrain is drawn. */
    public static final Event<AfterTranslucent> AFTER_TRANSLUCENT =
            new Event<>(listeners -> context -> listeners.forEach(listener -> listener.afterTranslucent(context)));

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }
}
