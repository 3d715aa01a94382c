package net.minecraft;

/** Stand-in for Minecraft's GameMode (class_1934): how a player plays. */

public enum class_1934 {
    /** SURVIVAL */
    field_9215,
    /** CREATIVE */
    field_9220
}
