package net.minecraft;

/** Stand-in for Minecraft's Clearable (class_3829): something whose contents can be emptied at once. */
public interface class_3829 {
    /** clear */
    void method_5448();
}
