package net.minecraft;

/** Stand-in for Minecraft's OrderedText (class_5481): text laid out for drawing; the stand-in keeps its string. */
@FunctionalInterface
public interface class_5481 {
    /** The empty text. */
    class_5481 EMPTY = () -> "";

    /** The plain characters, in order. */
    String asString();
}
