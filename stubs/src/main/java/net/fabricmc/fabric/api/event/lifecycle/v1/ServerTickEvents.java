package net.fabricmc.fabric.api.event.lifecycle.v1;

/** Stand-in for Fabric's ServerTickEvents: fired by MinecraftServer.tickServer() around each tick. */

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /** Before the server ticks its worlds. */
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(listeners -> server -> {
        for (StartTick listener : listeners) {
            listener.onStartTick(server);
        }
    });

    /** After the server has ticked its worlds. */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(listeners -> server -> {
        for (EndTick listener : listeners) {
            listener.onEndTick(server);
        }
    });

    /** After one world has ticked. */
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(listeners -> world -> {
        for (EndWorldTick listener : listeners) {
            listener.onEndTick(world);
        }
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
