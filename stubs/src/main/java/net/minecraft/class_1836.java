package net.minecraft;

/** Stand-in for Minecraft's TooltipType (class_1836): how much a tooltip shows (basic or advanced). */
public interface class_1836 {
}
