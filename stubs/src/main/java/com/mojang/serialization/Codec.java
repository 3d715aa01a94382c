package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.class_2520;

/**
 * Stand-in for DataFixerUpper's Codec: turns values into a serialized form and back. The stand-in knows one
 * form, NBT, which is what saving (entity attachments, saved data) needs.
 */
public interface Codec<A> {
    /** The value as NBT. */
    class_2520 encodeNbt(A value);

    /** The value read back from {@link #encodeNbt}'s output. */
    A decodeNbt(class_2520 nbt);

    /** A codec from a pair of NBT conversions. */
    static <A> Codec<A> ofNbt(Function<? super A, ? extends class_2520> encode,
            Function<? super class_2520, ? extends A> decode) {
        return new Codec<>() {
            @Override
            public class_2520 encodeNbt(A value) {
                return encode.apply(value);
            }

            @Override
            public A decodeNbt(class_2520 nbt) {
                return decode.apply(nbt);
            }
        };
    }
}
