package net.minecraft;

/** Stand-in for Minecraft's PlayerAbilities (class_1656): what a player's game mode lets them do. */

public class class_1656 {
    /** flying */
    public boolean field_7479;
    /** Stand-in-only: invulnerable. */
    public boolean invulnerable;
    /** Stand-in-only: creativeMode. */
    public boolean creativeMode;
}
