package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Stand-in for Minecraft's PacketCodec (class_9139): encodes and decodes one value type on a buffer. */
public interface class_9139<B, V> extends class_9141<B, V>, class_9142<B, V> {

    /** of: a codec from a value-first encoder and a decoder. */
    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return ofBufferFirst((buf, value) -> encoder.encode(value, buf), decoder);
    }

    /** A codec from a buffer-first encoder and a decoder. */
    static <B, V> class_9139<B, V> ofBufferFirst(class_9142<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }
        };
    }

    /** tuple: two fields written in order, rebuilt with {@code make}. */
    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> get1,
            class_9139<? super B, T2> codec2, Function<C, T2> get2, BiFunction<T1, T2, C> make) {
        return ofBufferFirst((buf, value) -> {
            codec1.encode(buf, get1.apply(value));
            codec2.encode(buf, get2.apply(value));
        }, buf -> make.apply(codec1.decode(buf), codec2.decode(buf)));
    }

    /** xmap: this codec seen through a pair of conversions. */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        class_9139<B, V> self = this;
        return ofBufferFirst((buf, value) -> self.encode(buf, from.apply(value)), buf -> to.apply(self.decode(buf)));
    }
}
