package net.minecraft;

/** Stand-in for Minecraft's Element (class_364): something on a screen that takes mouse and key input. */
public interface class_364 {

    /** mouseScrolled: whether the scroll was used. */
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }
}
