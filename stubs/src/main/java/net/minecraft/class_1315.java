package net.minecraft;

/** Stand-in for Minecraft's EntityData (class_1315): data a mob's initialize passes on between spawns of a group. */

public interface class_1315 {
}
