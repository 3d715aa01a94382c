package net.minecraft;

/** Stand-in for Minecraft's SpawnReason (class_3730): why a mob is being spawned. */

public enum class_3730 {
    /** Stand-in-only: NATURAL. */
    NATURAL,
    /** Stand-in-only: COMMAND. */
    COMMAND,
    /** EVENT: spawned by something happening in the game. */
    field_16467
}
