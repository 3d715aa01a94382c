package net.minecraft;

/** Stand-in for Minecraft's StringVisitable (class_5348): text that can be read as a plain string. */
public interface class_5348 {
    /** getString: the plain text, translated. */
    String getString();
}
