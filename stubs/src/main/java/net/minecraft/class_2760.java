package net.minecraft;

/** Stand-in for Minecraft's BlockHalf (class_2760): whether stairs or a trapdoor sit in the top or the bottom half of the block. */
public enum class_2760 implements class_3542 {
    /** TOP (stand-in-only name) */
    TOP("top"),
    /** BOTTOM */
    field_12617("bottom");

    private final String name;

    class_2760(String name) {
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
