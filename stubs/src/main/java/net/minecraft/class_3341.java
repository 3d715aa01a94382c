package net.minecraft;

import java.util.Iterator;
import java.util.Optional;

/** Stand-in for Minecraft's BlockBox (class_3341): an inclusive box of block positions. */
public class class_3341 {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /**
     * Corners given in either order are silently sorted here, whereas Minecraft's BlockBox
     * constructor reports inverted bounds as an error before sorting them.
     */
    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
    }

    /** The one-block box at {@code pos}. */
    public class_3341(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    /** create: the box with these two corners. */
    public static class_3341 method_34390(class_2382 a, class_2382 b) {
        return new class_3341(a.method_10263(), a.method_10264(), a.method_10260(),
                b.method_10263(), b.method_10264(), b.method_10260());
    }

    /** encompass: the smallest box around all the boxes, empty when there are none. */
    public static Optional<class_3341> method_35413(Iterable<class_3341> boxes) {
        Iterator<class_3341> it = boxes.iterator();
        if (!it.hasNext()) {
            return Optional.empty();
        }
        class_3341 first = it.next();
        int x0 = first.minX, y0 = first.minY, z0 = first.minZ;
        int x1 = first.maxX, y1 = first.maxY, z1 = first.maxZ;
        while (it.hasNext()) {
            class_3341 box = it.next();
            x0 = Math.min(x0, box.minX);
            y0 = Math.min(y0, box.minY);
            z0 = Math.min(z0, box.minZ);
            x1 = Math.max(x1, box.maxX);
            y1 = Math.max(y1, box.maxY);
            z1 = Math.max(z1, box.maxZ);
        }
        return Optional.of(new class_3341(x0, y0, z0, x1, y1, z1));
    }

    /** getMinX */
    public int method_35415() {
        return minX;
    }

    /** getMinY */
    public int method_35416() {
        return minY;
    }

    /** getMinZ */
    public int method_35417() {
        return minZ;
    }

    /** getMaxX */
    public int method_35418() {
        return maxX;
    }

    /** getMaxY */
    public int method_35419() {
        return maxY;
    }

    /** getMaxZ */
    public int method_35420() {
        return maxZ;
    }

    /** getBlockCountX */
    public int method_35414() {
        return maxX - minX + 1;
    }

    /** getBlockCountY */
    public int method_14660() {
        return maxY - minY + 1;
    }

    /** getBlockCountZ */
    public int method_14663() {
        return maxZ - minZ + 1;
    }

    /** intersects: the boxes share at least one block. */
    public boolean method_14657(class_3341 other) {
        return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ
                && maxY >= other.minY && minY <= other.maxY;
    }

    /** contains */
    public boolean method_14662(class_2382 pos) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX && pos.method_10260() >= minZ
                && pos.method_10260() <= maxZ && pos.method_10264() >= minY && pos.method_10264() <= maxY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_3341 b && minX == b.minX && minY == b.minY && minZ == b.minZ && maxX == b.maxX
                && maxY == b.maxY && maxZ == b.maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "BlockBox{minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX + ", maxY=" + maxY
                + ", maxZ=" + maxZ + "}";
    }
}
