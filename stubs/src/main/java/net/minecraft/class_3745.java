package net.minecraft;

/** Stand-in for Minecraft's CrossbowUser (class_3745): a mob that shoots a crossbow at its target. */

import org.jetbrains.annotations.Nullable;

public interface class_3745 {
    /** getTarget */
    @Nullable
    class_1309 method_5968();
}
