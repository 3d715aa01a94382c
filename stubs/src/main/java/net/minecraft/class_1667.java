package net.minecraft;

/** Stand-in for Minecraft's ArrowEntity (class_1667): a plain arrow (see {@link class_1665}). */

public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }
}
