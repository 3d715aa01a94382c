package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandlerRegistry (class_2943): the kinds of values a data tracker holds. */

public final class class_2943 {
    private class_2943() {
    }

    /** BOOLEAN */
    public static final class_2941<Boolean> field_13323 = class_2941.of("boolean");
    /** BLOCK_POS */
    public static final class_2941<class_2338> field_13324 = class_2941.of("block_pos");
    /** INTEGER */
    public static final class_2941<Integer> field_13327 = class_2941.of("int");
}
