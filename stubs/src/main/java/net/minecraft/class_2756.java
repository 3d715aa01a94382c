package net.minecraft;

/** Stand-in for Minecraft's DoubleBlockHalf (class_2756): which half of a two-block-tall block (door, tall plant) a block is. */
public enum class_2756 implements class_3542 {
    /** UPPER */
    field_12609("upper"),
    /** LOWER */
    field_12607("lower");

    private final String name;

    class_2756(String name) {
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
