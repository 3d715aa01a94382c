/*
 * Integer block positions, with offsets, a 64-bit packing and box iteration; every method returns
 * a position and none changes the one it is called on.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's BlockPos (class_2338): an immutable block position. */
public class class_2338 extends class_2382 {
    /** ORIGIN */
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    /** PACKET_CODEC: the position packed into one long. */
    public static final class_9139<ByteBuf, class_2338> field_48404 = class_9139.ofBufferFirst(
            (buf, pos) -> buf.writeLong(pos.method_10063()), buf -> method_10092(buf.readLong()));

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    public class_2338(class_2382 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** ofFloored */
    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.getX(), pos.getY(), pos.getZ());
    }

    /** asLong: x and z in 26 bits each, y in the low 12. */
    public long method_10063() {
        long mask = (1L << XZ_BITS) - 1;
        return ((method_10263() & mask) << (XZ_BITS + Y_BITS))
                | ((method_10260() & mask) << Y_BITS)
                | (method_10264() & ((1L << Y_BITS) - 1));
    }

    /** fromLong */
    public static class_2338 method_10092(long packed) {
        int x = (int) (packed >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
        return new class_2338(x, y, z);
    }

    /** toImmutable */
    public class_2338 method_10062() {
        return this;
    }

    /** add */
    public class_2338 method_10069(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this
                : new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    /** add */
    public class_2338 method_10081(class_2382 offset) {
        return method_10069(offset.method_10263(), offset.method_10264(), offset.method_10260());
    }

    /** subtract */
    public class_2338 method_10059(class_2382 offset) {
        return method_10069(-offset.method_10263(), -offset.method_10264(), -offset.method_10260());
    }

    /** offset */
    public class_2338 method_10093(class_2350 direction) {
        return method_10079(direction, 1);
    }

    /** offset */
    public class_2338 method_10079(class_2350 direction, int distance) {
        return method_10069(direction.method_10148() * distance, direction.getOffsetY() * distance,
                direction.method_10165() * distance);
    }

    /** up */
    public class_2338 method_10084() {
        return method_10069(0, 1, 0);
    }

    /** up */
    public class_2338 method_10086(int distance) {
        return method_10069(0, distance, 0);
    }

    /** down */
    public class_2338 method_10074() {
        return method_10069(0, -1, 0);
    }

    /** down */
    public class_2338 method_10087(int distance) {
        return method_10069(0, -distance, 0);
    }

    /** north */
    public class_2338 method_10095() {
        return method_10069(0, 0, -1);
    }

    /** south */
    public class_2338 method_10072() {
        return method_10069(0, 0, 1);
    }

    /** south */
    public class_2338 method_10077(int distance) {
        return method_10069(0, 0, distance);
    }

    /** west */
    public class_2338 method_10067() {
        return method_10069(-1, 0, 0);
    }

    /** west */
    public class_2338 method_10088(int distance) {
        return method_10069(-distance, 0, 0);
    }

    /** east */
    public class_2338 method_10078() {
        return method_10069(1, 0, 0);
    }

    /** east */
    public class_2338 method_10089(int distance) {
        return method_10069(distance, 0, 0);
    }

    /** toCenterPos */
    public class_243 method_46558() {
        return class_243.method_24953(this);
    }

    /** iterate: every position of the box between the two corners, x fastest, then y, then z. */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {
        return method_10094(Math.min(a.method_10263(), b.method_10263()), Math.min(a.method_10264(), b.method_10264()),
                Math.min(a.method_10260(), b.method_10260()), Math.max(a.method_10263(), b.method_10263()),
                Math.max(a.method_10264(), b.method_10264()), Math.max(a.method_10260(), b.method_10260()));
    }

    /** iterate: every position from the min to the max corner (inclusive), x fastest, then y, then z. */
    public static Iterable<class_2338> method_10094(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return () -> new java.util.Iterator<>() {
            private int x = minX;
            private int y = minY;
            private int z = minZ;
            private boolean done = minX > maxX || minY > maxY || minZ > maxZ;

            @Override
            public boolean hasNext() {
                return !done;
            }

            @Override
            public class_2338 next() {
                if (done) {
                    throw new java.util.NoSuchElementException();
                }
                // Each step gives a new immutable position, unlike Minecraft's iterate, which
                // hands out one mutable position that it changes on every step, so callers of the
                // real method must copy it with toImmutable before keeping it.
                class_2338 pos = new class_2338(x, y, z);
                if (++x > maxX) {
                    x = minX;
                    if (++y > maxY) {
                        y = minY;
                        if (++z > maxZ) {
                            done = true;
                        }
                    }
                }
                return pos;
            }
        };
    }

    /** stream: the positions of the box between the two corners. */
    public static Stream<class_2338> method_20437(class_2338 a, class_2338 b) {
        return StreamSupport.stream(method_10097(a, b).spliterator(), false);
    }

    /** iterateOutwards: the box around {@code center}, nearest (by block steps) first. */
    public static Iterable<class_2338> method_25996(class_2338 center, int rangeX, int rangeY, int rangeZ) {
        // The whole box is collected and sorted before anything is returned, so memory grows with
        // the box volume. Minecraft's iterateOutwards instead works lazily and reuses one mutable
        // position. The sort is stable, so positions at the same distance stay in the box order of
        // method_10097.
        List<class_2338> all = new ArrayList<>();
        method_10097(center.method_10069(-rangeX, -rangeY, -rangeZ), center.method_10069(rangeX, rangeY, rangeZ))
                .forEach(all::add);
        all.sort(Comparator.comparingInt(pos -> Math.abs(pos.method_10263() - center.method_10263())
                + Math.abs(pos.method_10264() - center.method_10264())
                + Math.abs(pos.method_10260() - center.method_10260())));
        return all;
    }
}
