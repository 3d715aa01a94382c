package net.minecraft;

/** Stand-in for Minecraft's Heightmap (class_2902): which blocks count when finding a column's top. */
public final class class_2902 {

    private class_2902() {
    }

    /** Stand-in for Heightmap.Type (class_2903). */
    public enum class_2903 {
        /** MOTION_BLOCKING_NO_LEAVES: blocks that stop movement, leaves left out. */
        field_13203;

        /** Whether {@code state} counts as the top of a column for this type. */
        public boolean counts(class_2680 state) {
            if (state.method_26215() || !state.method_51366()) return false;
            return !class_7923.field_41175.method_10221(state.method_26204()).method_12832().endsWith("_leaves");
        }
    }
}
