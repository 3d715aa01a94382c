package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric's PayloadTypeRegistry: keeps the codec of each payload id, one registry per direction. */

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ? extends class_8710>> codecs =
            new LinkedHashMap<>();

    private PayloadTypeRegistry() {}

    /** Payloads the client sends to the server. */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /** Payloads the server sends to the client. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Registers the codec of a payload id; an id can be registered once. */
    public synchronized <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.containsKey(id)) {
            throw new IllegalArgumentException("Payload type " + id + " is already registered");
        }
        codecs.put(id, codec);
    }

    /** Stand-in-only: the codec registered for an id, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends class_8710> @Nullable class_9139<? super B, T> codec(class_8710.class_9154<T> id) {
        return (class_9139<? super B, T>) codecs.get(id);
    }

    /** Stand-in-only: the registered ids, in registration order. */
    public synchronized Set<class_8710.class_9154<?>> ids() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(codecs.keySet()));
    }

    /**
     * Stand-in-only: the payload written into a fresh buffer through the codec registered for its
     * id in {@code registry}, and read back as a new object, as it would cross the network.
     */
    public static <T extends class_8710> T roundTrip(PayloadTypeRegistry<class_9129> registry, T payload,
            class_5455 registries) {
        @SuppressWarnings("unchecked")
        class_8710.class_9154<T> id = (class_8710.class_9154<T>) payload.method_56479();
        class_9139<? super class_9129, T> codec = registry.codec(id);
        if (codec == null) {
            throw new IllegalArgumentException("No codec registered for payload " + id);
        }
        class_9129 buf = new class_9129(Unpooled.buffer(), registries);
        try {
            codec.encode(buf, payload);
            return codec.decode(buf);
        } finally {
            buf.release();
        }
    }
}
