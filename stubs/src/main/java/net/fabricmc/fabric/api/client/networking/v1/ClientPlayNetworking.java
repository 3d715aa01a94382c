package net.fabricmc.fabric.api.client.networking.v1;

/**
 * Stand-in for Fabric's ClientPlayNetworking. In this one-process host a payload the client sends
 * is written through its C2S codec, read back, and handed to the server as coming from the client's
 * player; payloads the server sends arrive at {@link #receive}.
 */

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new LinkedHashMap<>();

    private ClientPlayNetworking() {
    }

    /**
     * Registers the client's handler of an S2C payload id.
     *
     * @return false if the id already had a handler
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends a payload to the server, from the client's player, through the C2S codec. */
    public static void send(class_8710 payload) {
        class_3222 player = class_310.method_1551().field_1724;
        if (player == null) {
            throw new IllegalStateException("The client has no player to send " + payload.method_56479() + " from");
        }
        class_8710 copy = PayloadTypeRegistry.roundTrip(PayloadTypeRegistry.playC2S(), payload,
                player.method_37908().method_30349());
        ServerPlayNetworking.receive(player, copy);
    }

    /**
     * Stand-in-only: a payload arriving from the server; runs the receiver registered for its id,
     * if any.
     *
     * @return whether a receiver ran
     */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, () -> class_310.method_1551().field_1724);
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a client receiver knows: its player. */
    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }
}
