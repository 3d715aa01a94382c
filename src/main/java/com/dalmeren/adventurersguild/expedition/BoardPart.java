package com.dalmeren.adventurersguild.expedition;

import net.minecraft.class_2350;
import net.minecraft.class_3542;

/** Which quarter of the four-block board a part is, and which way its notes point. */
public enum BoardPart implements class_3542 {
    BOTTOM_LEFT("bottom_left", true, true),
    BOTTOM_RIGHT("bottom_right", true, false),
    TOP_LEFT("top_left", false, true),
    TOP_RIGHT("top_right", false, false);

    private final String name;
    private final boolean bottom;
    private final boolean left;

    BoardPart(String name, boolean bottom, boolean left) {
        this.name = name;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /** Which way the notes on this part point: sideways when posted upright. */
    public class_2350 sideways(class_2350 facing) {
        class_2350 right = rightOf(facing);
        // Left parts point clockwise of facing and right parts point the opposite way, so the two
        // halves mirror each other.
        return left ? right : right.method_10153();
    }

    /** Which way the notes on this part point: toward the centre when laid flat. */
    public class_2350 vertical() {
        // Bottom and top parts get opposite directions, so both point toward the middle of the
        // board.
        return bottom ? class_2350.field_11036 : class_2350.field_11033;
    }

    /** The direction clockwise of {@code facing}. */
    public static class_2350 rightOf(class_2350 facing) {
        return facing.method_10160();
    }
}
