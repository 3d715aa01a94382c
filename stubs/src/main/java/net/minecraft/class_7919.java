package net.minecraft;

/** Stand-in for Minecraft's Tooltip (class_7919): the text shown while hovering a widget. */
public final class class_7919 {

    private class_7919(class_2561 text) {
    }

    /** of */
    public static class_7919 method_47407(class_2561 text) {
        return new class_7919(text);
    }
}
