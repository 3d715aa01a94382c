package net.minecraft;

/** Stand-in for Minecraft's BedPart (class_2742): which half of a bed a block is. */
public enum class_2742 implements class_3542 {
    /** HEAD (stand-in-only name) */
    HEAD("head"),
    /** FOOT */
    field_12560("foot");

    private final String name;

    class_2742(String name) {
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
