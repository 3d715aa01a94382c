package net.minecraft;

/** Stand-in for Minecraft's Targeter (class_8152): something that may have a target. */

import org.jetbrains.annotations.Nullable;

public interface class_8152 {
    /** getTarget */
    @Nullable
    class_1309 method_5968();
}
