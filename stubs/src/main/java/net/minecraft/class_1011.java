package net.minecraft;

/** Stand-in for Minecraft's NativeImage (class_1011): an image in memory; the stand-in keeps its pixels in an array. */
public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setColor: the pixel at (x, y), packed as the game packs it (ABGR). */
    public void method_4305(int x, int y, int color) {
        checkBounds(x, y);
        pixels[x + y * width] = color;
    }

    private void checkBounds(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") is outside " + width + "x" + height);
        }
    }
}
