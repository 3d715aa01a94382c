package net.minecraft;

/** Stand-in for Minecraft's PistonBehavior (class_3619): how a block reacts to being pushed. */
public enum class_3619 {
    /** Pushed and pulled. */
    NORMAL,
    /** Broken when pushed. */
    DESTROY,
    /** BLOCK: cannot be moved. */
    field_15972,
    /** Ignored by pistons. */
    IGNORE,
    /** Pushed but never pulled. */
    PUSH_ONLY
}
