package net.minecraft;

/** Stand-in for Minecraft's BlockRenderType (class_2464): how a block state is drawn. */
public enum class_2464 {
    /** Not drawn (air, fluids, which draw apart). */
    INVISIBLE,
    /** Drawn by its block entity's renderer (chests, beds, signs, heads). */
    ENTITYBLOCK_ANIMATED,
    /** MODEL: drawn from its block model. */
    field_11458
}
