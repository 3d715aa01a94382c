package com.mojang.serialization;

import java.util.function.Supplier;

/**
 * Stand-in for DataFixerUpper's MapCodec: the codec of a block class, which nothing here serializes with; it
 * only makes new instances of what it describes.
 */
public final class MapCodec<A> {
    private final Supplier<A> factory;

    private MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    /** unit: a codec that gives what {@code factory} makes. */
    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }

    /** A value as this codec would decode it from nothing. */
    public A create() {
        return factory.get();
    }
}
