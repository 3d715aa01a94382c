package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's ShapeContext (class_3726): who a shape is asked for. The stand-in's
 * shapes don't depend on it.
 */
public interface class_3726 {

    /** The entity the shape is for, or null (stand-in-only). */
    @Nullable
    class_1297 entity();

    /** A context with no entity (stand-in-only: absent). */
    static class_3726 absent() {
        return () -> null;
    }

}
