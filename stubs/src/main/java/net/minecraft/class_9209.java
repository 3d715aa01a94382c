package net.minecraft;

/** Stand-in for Minecraft's MapIdComponent (class_9209): which map a filled map item shows. */
public record class_9209(int id) {
}
