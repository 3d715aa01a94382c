package net.minecraft;

/**
 * Stand-in for Minecraft's Angerable (class_5354): a neutral mob that turns on those who anger it
 * and stays angry for a while.
 */

import org.jetbrains.annotations.Nullable;

public interface class_5354 {
    /** hasAngerTime: whether it is angry now. */
    boolean method_29511();

    /** getTarget */
    @Nullable
    class_1309 method_5968();

    /** setTarget */
    void method_5980(@Nullable class_1309 target);

    /** canTarget */
    boolean method_18395(class_1309 target);
}
