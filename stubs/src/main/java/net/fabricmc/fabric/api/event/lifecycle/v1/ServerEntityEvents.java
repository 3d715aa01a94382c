package net.fabricmc.fabric.api.event.lifecycle.v1;

/** Stand-in for Fabric's ServerEntityEvents: the world fires ENTITY_UNLOAD when it lets go of an entity. */

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    private ServerEntityEvents() {}

    /** An entity leaves a server world (removed, or its chunk unloaded). */
    public static final Event<Unload> ENTITY_UNLOAD = new Event<>(listeners -> (entity, world) -> {
        for (Unload listener : listeners) {
            listener.onUnload(entity, world);
        }
    });

    @FunctionalInterface
    public interface Unload {
        void onUnload(class_1297 entity, class_3218 world);
    }
}
