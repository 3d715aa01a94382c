package net.minecraft;

/** Stand-in for Minecraft's MathHelper (class_3532): small numeric helpers. */
public final class class_3532 {
    private class_3532() {}

    /** clamp */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** ceil */
    public static int method_15386(float value) {
        return (int) Math.ceil(value);
    }

    /** floorMod */
    public static int method_15387(int dividend, int divisor) {
        return Math.floorMod(dividend, divisor);
    }

    /** wrapDegrees: the same angle in [-180, 180). */
    public static float method_15393(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    /** nextInt: a value from min to max, both included (min when max is not above it). */
    public static int method_15395(class_5819 random, int min, int max) {
        return min >= max ? min : random.method_43048(max - min + 1) + min;
    }
}
