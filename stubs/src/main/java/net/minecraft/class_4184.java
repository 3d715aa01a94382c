package net.minecraft;

/** Stand-in for Minecraft's Camera (class_4184): where the world is viewed from. */
public class class_4184 {
    private class_243 pos = class_243.field_1353;

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }
}
