package net.minecraft;

/** Stand-in for Minecraft's Vec3i (class_2382): an immutable vector of three ints. */
public class class_2382 implements Comparable<class_2382> {
    /** ZERO */
    public static final class_2382 field_11176 = new class_2382(0, 0, 0);

    /**
     * Final here, so a vector never changes, unlike Minecraft's Vec3i, whose protected setters let
     * BlockPos.Mutable change it.
     */
    private final int x;
    private final int y;
    private final int z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int method_10263() {
        return x;
    }

    /** getY */
    public int method_10264() {
        return y;
    }

    /** getZ */
    public int method_10260() {
        return z;
    }

    /** subtract */
    public class_2382 method_35852(class_2382 other) {
        return new class_2382(x - other.x, y - other.y, z - other.z);
    }

    /** getSquaredDistance: between the two points. */
    public double method_10262(class_2382 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isWithinDistance: strictly closer than {@code distance}. */
    public boolean method_19771(class_2382 other, double distance) {
        return method_10262(other) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(class_2382 other) {
        if (y != other.y) {
            return Integer.compare(y, other.y);
        }
        if (z != other.z) {
            return Integer.compare(z, other.z);
        }
        return Integer.compare(x, other.x);
    }

    @Override
    public String toString() {
        // Prints "[x, y, z]", unlike Minecraft, which prints "Vec3i{x=…, y=…, z=…}".
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
