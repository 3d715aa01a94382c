package net.fabricmc.fabric.api.client.event.lifecycle.v1;

/** Stand-in for Fabric's ClientTickEvents: fired by the stand-in client's {@code tickClient()}. */

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    /** At the end of every client tick. */
    public static final Event<EndTick> END_CLIENT_TICK =
            new Event<>(listeners -> client -> listeners.forEach(listener -> listener.onEndTick(client)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
