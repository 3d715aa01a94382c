package net.minecraft;

/** Stand-in for Minecraft's SynchronousResourceReloader (class_4013): reloads in one step. */

@FunctionalInterface
public interface class_4013 {
    /** reload */
    void method_14491(class_3300 manager);
}
