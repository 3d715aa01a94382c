package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's VoxelShape (class_265): a block's shape as a list of boxes in block
 * coordinates (0 to 1 across a block). Empty when it has no box.
 */
public final class class_265 {
    private final List<Cuboid> boxes;

    /** Makes a shape of these boxes (stand-in-only; see {@link class_259} for the usual makers). */
    public class_265(List<Cuboid> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** getMax: the far edge along {@code axis}; negative infinity for an empty shape. */
    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (Cuboid box : boxes) {
            max = Math.max(max, box.max(axis));
        }
        return max;
    }

    /** getMin: the near edge along {@code axis}; positive infinity for an empty shape (stand-in-only). */
    public double getMin(class_2350.class_2351 axis) {
        double min = Double.POSITIVE_INFINITY;
        for (Cuboid box : boxes) {
            min = Math.min(min, box.min(axis));
        }
        return min;
    }

    /** The boxes (stand-in-only). */
    public List<Cuboid> boxes() {
        return boxes;
    }

    /** The boxes as world boxes of the block at {@code pos} (stand-in-only). */
    public List<class_238> boxesAt(class_2338 pos) {
        return boxes.stream().map(b -> new class_238(
                pos.method_10263() + b.minX, pos.method_10264() + b.minY, pos.method_10260() + b.minZ,
                pos.method_10263() + b.maxX, pos.method_10264() + b.maxY, pos.method_10260() + b.maxZ)).toList();
    }

    /** Whether the shape covers the whole face of the block on {@code side} (stand-in-only). */
    public boolean coversFace(class_2350 side) {
        class_2350.class_2351 axis = side.method_10166();
        boolean positive = side.method_10148() + side.getOffsetY() + side.method_10165() > 0;
        class_2350.class_2351 u = axis == class_2350.class_2351.field_11048 ? class_2350.class_2351.field_11052 : class_2350.class_2351.field_11048;
        class_2350.class_2351 v = axis == class_2350.class_2351.field_11051 ? class_2350.class_2351.field_11052 : class_2350.class_2351.field_11051;
        // Samples the middle of each sixteenth of the face.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                double a = (i + 0.5) / 16.0;
                double b = (j + 0.5) / 16.0;
                boolean covered = false;
                for (Cuboid box : boxes) {
                    boolean onFace = positive ? box.max(axis) >= 1.0 : box.min(axis) <= 0.0;
                    if (onFace && box.min(u) <= a && a <= box.max(u) && box.min(v) <= b && b <= box.max(v)) {
                        covered = true;
                        break;
                    }
                }
                if (!covered) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The box enclosing every box; null for an empty shape (stand-in-only: getBoundingBox). */
    public Cuboid bounds() {
        if (boxes.isEmpty()) {
            return null;
        }
        return new Cuboid(getMin(class_2350.class_2351.field_11048), getMin(class_2350.class_2351.field_11052),
                getMin(class_2350.class_2351.field_11051), method_1105(class_2350.class_2351.field_11048),
                method_1105(class_2350.class_2351.field_11052), method_1105(class_2350.class_2351.field_11051));
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }

    /** One box of a shape, in block coordinates (stand-in-only). */
    public record Cuboid(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        public double min(class_2350.class_2351 axis) {
            return switch (axis) {
                case field_11048 -> minX;
                case field_11052 -> minY;
                case field_11051 -> minZ;
            };
        }

        public double max(class_2350.class_2351 axis) {
            return switch (axis) {
                case field_11048 -> maxX;
                case field_11052 -> maxY;
                case field_11051 -> maxZ;
            };
        }
    }
}
