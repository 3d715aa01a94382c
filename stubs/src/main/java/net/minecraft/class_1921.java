package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (class_1921): a named way of drawing geometry; the stand-in keeps only the name. */
public class class_1921 {
    private static final class_1921 TRANSLUCENT = new class_1921("translucent");
    private static final class_1921 LINES = new class_1921("lines");

    private final String name;

    protected class_1921(String name) {
        this.name = name;
    }

    /** getTranslucent */
    public static class_1921 method_23583() {
        return TRANSLUCENT;
    }

    /** getLines */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** Stand-in-only: the layer's name. */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
