package net.minecraft;

/** Stand-in for Minecraft's Rarity (class_1814): how rare an item is, which colours its name. */
public enum class_1814 {
    /** COMMON */
    field_8906,
    /** UNCOMMON */
    field_8907,
    /** RARE */
    field_8903,
    /** EPIC */
    field_8904
}
