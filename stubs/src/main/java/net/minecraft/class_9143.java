package net.minecraft;

/** Stand-in for Minecraft's ValueFirstEncoder (class_9143): writes a value to a buffer (value first). */
@FunctionalInterface
public interface class_9143<O, T> {
    /** encode */
    void encode(T value, O buf);
}
