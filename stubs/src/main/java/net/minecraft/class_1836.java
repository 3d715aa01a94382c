package net.minecraft;

/** Stand-in for Minecraft's TooltipType (class_1836): how much a tooltip shows (basic or advanced). */
public interface class_1836 {
    /** The ordinary tooltip. */
    class_1836 BASIC = () -> false;
    /** The tooltip with advanced details (F3+H). */
    class_1836 ADVANCED = () -> true;

    /** Whether advanced details are shown. */
    boolean isAdvanced();
}
