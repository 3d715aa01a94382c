package net.minecraft;

/** Stand-in for Minecraft's Position (class_2374): a point with double coordinates. */
public interface class_2374 {
    /** getX */
    double getX();

    /** getY */
    double getY();

    /** getZ */
    double getZ();
}
