package net.minecraft;

/** Stand-in for Minecraft's HeightLimitView (class_5539): the vertical extent of a world. */
public interface class_5539 {

    /** getBottomY: the lowest block y. */
    default int method_31607() {
        return -64;
    }

    /** getTopY: one above the highest block y. */
    default int method_31600() {
        return method_31607() + 384;
    }

    /** isOutOfHeightLimit */
    default boolean method_31601(int y) {
        return y < method_31607() || y >= method_31600();
    }

    /** isOutOfHeightLimit */
    default boolean method_31606(class_2338 pos) {
        return method_31601(pos.method_10264());
    }
}
