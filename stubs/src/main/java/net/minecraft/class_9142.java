package net.minecraft;

/** Stand-in for Minecraft's PacketEncoder (class_9142): writes a value to a buffer (buffer first). */
@FunctionalInterface
public interface class_9142<O, T> {
    /** encode */
    void encode(O buf, T value);
}
