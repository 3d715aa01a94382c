package net.minecraft;

/** Stand-in for Minecraft's Vec3d (class_243): an immutable vector of three doubles. */
public class class_243 implements class_2374 {
    /** ZERO */
    public static final class_243 field_1353 = new class_243(0.0, 0.0, 0.0);

    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** ofCenter: the middle of the block. */
    public static class_243 method_24953(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    /** ofBottomCenter: the middle of the block's bottom face. */
    public static class_243 method_24955(class_2382 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /** add */
    public class_243 method_1031(double dx, double dy, double dz) {
        return new class_243(field_1352 + dx, field_1351 + dy, field_1350 + dz);
    }

    /** squaredDistanceTo */
    public double method_1025(class_243 other) {
        double dx = other.field_1352 - field_1352;
        double dy = other.field_1351 - field_1351;
        double dz = other.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public double getX() {
        return field_1352;
    }

    @Override
    public double getY() {
        return field_1351;
    }

    @Override
    public double getZ() {
        return field_1350;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 other && Double.compare(field_1352, other.field_1352) == 0
                && Double.compare(field_1351, other.field_1351) == 0 && Double.compare(field_1350, other.field_1350) == 0;
    }

    @Override
    public int hashCode() {
        // Hash values differ from Minecraft's Vec3d, which mixes the doubles' bits starting from
        // x's hash, not from 1; equal vectors still hash alike.
        return java.util.Objects.hash(field_1352, field_1351, field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
