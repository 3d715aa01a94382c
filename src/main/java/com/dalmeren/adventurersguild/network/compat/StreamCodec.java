/*
 * Every codec built here comes from of, which wraps a writer and reader pair; the other factories
 * adapt argument order, convert values through another type, or chain sub-codecs field by field.
 * Composite codecs write their fields in the order given and read them back in that same order, so
 * both sides must use the same codec sequence for the bytes to line up.
 */
package com.dalmeren.adventurersguild.network.compat;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_2540;

/**
 * Reads and writes values of type {@code T} on a {@link net.minecraft.class_2540} packet buffer.
 *
 * <p>The buffer type parameter {@code B} is not used by the encoding itself; every codec works on the
 * raw buffer.
 */
public interface StreamCodec<B, T> {
    T decode(class_2540 buf);
    void encode(class_2540 buf, T value);

    /**
     * B is never constrained here, so the caller's target type fixes it; the returned codec only
     * forwards to the two captured functions.
     */
    static <B, T> StreamCodec<B, T> of(java.util.function.BiConsumer<class_2540, T> encoder,
                                       Function<class_2540, T> decoder) {
        return new StreamCodec<>() {
            @Override public T decode(class_2540 buf) { return decoder.apply(buf); }
            @Override public void encode(class_2540 buf, T value) { encoder.accept(buf, value); }
        };
    }

    /** Member form: encoder is a method on T (`T::method`). */
    static <B, T> StreamCodec<B, T> ofMember(java.util.function.BiConsumer<T, class_2540> encoder,
                                             Function<class_2540, T> decoder) {
        // Swaps the argument order so that an encoder written as a method on the value, taking the
        // buffer, fits of.
        return of((buf, value) -> encoder.accept(value, buf), decoder);
    }

    /**
     * Encoding maps O back to T with from and writes it with this codec; decoding reads a T and
     * maps it with to. For example, with T as Integer, to as String::valueOf and from as
     * Integer::parseInt, the string "7" is written as 7 and read back as "7".
     */
    default <O> StreamCodec<B, O> map(Function<T, O> to, Function<O, T> from) {
        return of((buf, value) -> encode(buf, from.apply(value)),
                  buf -> to.apply(decode(buf)));
    }

    /** Compose over multiple sub-codecs and the payload constructor. */
    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<?, T1> c1, Function<C, T1> g1,
                                                 Function<T1, C> make) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); },
                  buf -> make.apply(c1.decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<?, T1> c1, Function<C, T1> g1,
            StreamCodec<?, T2> c2, Function<C, T2> g2,
            java.util.function.BiFunction<T1, T2, C> make) {
        // Fields are written c1 then c2, and Java evaluates the make arguments left to right, so
        // decoding reads them in the same order; the three- and four-field forms rely on the same
        // rule.
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); },
                  buf -> make.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<?, T1> c1, Function<C, T1> g1,
            StreamCodec<?, T2> c2, Function<C, T2> g2,
            StreamCodec<?, T3> c3, Function<C, T3> g3,
            Function3<T1, T2, T3, C> make) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v)); c3.encode(buf, g3.apply(v)); },
                  buf -> make.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<?, T1> c1, Function<C, T1> g1,
            StreamCodec<?, T2> c2, Function<C, T2> g2,
            StreamCodec<?, T3> c3, Function<C, T3> g3,
            StreamCodec<?, T4> c4, Function<C, T4> g4,
            Function4<T1, T2, T3, T4, C> make) {
        return of((buf, v) -> { c1.encode(buf, g1.apply(v)); c2.encode(buf, g2.apply(v));
                                c3.encode(buf, g3.apply(v)); c4.encode(buf, g4.apply(v)); },
                  buf -> make.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)));
    }

    /** Small functional interfaces for 3/4-arity payload ctor. */
    interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
    interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }
}
