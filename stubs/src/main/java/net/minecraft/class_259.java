package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's VoxelShapes (class_259): makers of block shapes. */
public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = cuboid(0, 0, 0, 1, 1, 1);

    private class_259() {}

    /** empty */
    public static class_265 method_1073() {
        return EMPTY;
    }

    /** fullCube */
    public static class_265 method_1077() {
        return FULL_CUBE;
    }

    /** One box, in block coordinates (stand-in-only: cuboid). */
    public static class_265 cuboid(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(List.of(new class_265.Cuboid(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /** union */
    public static class_265 method_1084(class_265 first, class_265 second) {
        // The game's union merges and simplifies the shapes; this stub only joins both box lists,
        // so overlapping boxes stay separate.
        List<class_265.Cuboid> boxes = new ArrayList<>(first.boxes());
        boxes.addAll(second.boxes());
        return new class_265(boxes);
    }

    /** union */
    public static class_265 method_17786(class_265 first, class_265... others) {
        class_265 shape = first;
        for (class_265 other : others) {
            shape = method_1084(shape, other);
        }
        return shape;
    }
}
