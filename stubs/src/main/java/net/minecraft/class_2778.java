package net.minecraft;

/** Stand-in for Minecraft's StairShape (class_2778): how stairs join the stairs beside them. */
public enum class_2778 implements class_3542 {
    /** STRAIGHT */
    field_12710("straight"),
    /** INNER_LEFT (stand-in-only name) */
    INNER_LEFT("inner_left"),
    /** INNER_RIGHT (stand-in-only name) */
    INNER_RIGHT("inner_right"),
    /** OUTER_LEFT (stand-in-only name) */
    OUTER_LEFT("outer_left"),
    /** OUTER_RIGHT (stand-in-only name) */
    OUTER_RIGHT("outer_right");

    private final String name;

    class_2778(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
