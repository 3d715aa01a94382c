package net.minecraft;

/** Stand-in for Minecraft's Profiler (class_3695): nothing is measured here. */

public interface class_3695 {
    /** Stand-in-only: the profiler that records nothing. */
    class_3695 NONE = new class_3695() {};
}
