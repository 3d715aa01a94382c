package net.minecraft;

/** Stand-in for Minecraft's Packet (class_2596): a packet handled by a listener of type {@code T}. */
public interface class_2596<T> {
}
