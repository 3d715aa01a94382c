package net.minecraft;

/**
 * Stand-in for Minecraft's MatrixStack (class_4587): a stack of transforms. Nothing is drawn in the
 * stand-in, so it only keeps the pushes and pops matched.
 */
public class class_4587 {
    private int depth;

    /** push */
    public void method_22903() {
        depth++;
    }

    /** pop */
    public void method_22909() {
        if (depth == 0) {
            throw new IllegalStateException("pop without a matching push");
        }
        depth--;
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
    }
}
