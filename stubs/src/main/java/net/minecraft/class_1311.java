package net.minecraft;

/** Stand-in for Minecraft's SpawnGroup (class_1311): the category an entity type spawns in. */

public enum class_1311 {
    /** Stand-in-only: MONSTER. */
    MONSTER,
    /** Stand-in-only: CREATURE. */
    CREATURE,
    /** MISC */
    field_17715
}
