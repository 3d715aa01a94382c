package net.fabricmc.fabric.api.networking.v1;

/**
 * Stand-in for Fabric's ServerPlayNetworking. In this one-process host a payload sent to a player is
 * written through its S2C codec, read back, and handed to ClientPlayNetworking.receive; payloads the
 * client sends arrive at {@link #receive} and run the server receiver registered for their id.
 */

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /**
     * Registers the handler of a C2S payload id, whose codec must be registered first.
     *
     * @return false if the id already had a handler
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type,
            PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playC2S().codec(type) == null) {
            throw new IllegalArgumentException("Cannot register a handler for " + type
                    + ": no C2S payload type has been registered");
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Whether the player can be sent payloads of this id: its S2C codec is registered. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return PayloadTypeRegistry.playS2C().codec(type) != null;
    }

    /** Sends a payload to the player's client, through the S2C codec. */
    public static void send(class_3222 player, class_8710 payload) {
        ClientPlayNetworking.receive(PayloadTypeRegistry.roundTrip(PayloadTypeRegistry.playS2C(), payload,
                player.method_37908().method_30349()));
    }

    /**
     * Stand-in-only: a payload arriving from the client that plays {@code player}; runs the
     * receiver registered for its id, if any.
     *
     * @return whether a receiver ran
     */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) {
            return false;
        }
        handler.receive(payload, new Context() {
            @Override
            public class_3222 player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return player.method_37908().method_8503();
            }
        });
        return true;
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver knows about where its payload came from. */
    public interface Context {
        class_3222 player();

        MinecraftServer server();
    }
}
