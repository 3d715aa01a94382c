package net.minecraft;

/** Stand-in for Minecraft's SlabType (class_2771): how a slab fills its block. */
public enum class_2771 implements class_3542 {
    /** TOP */
    field_12679("top"),
    /** BOTTOM (stand-in-only name) */
    BOTTOM("bottom"),
    /** DOUBLE */
    field_12682("double");

    private final String name;

    class_2771(String name) {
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
