package net.minecraft;

/** Stand-in for Minecraft's ScoreHolder (class_9015): something a scoreboard can name. */

public interface class_9015 {
    /** getDisplayName */
    class_2561 method_5476();
}
