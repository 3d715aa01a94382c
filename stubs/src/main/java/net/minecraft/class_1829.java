package net.minecraft;

/** Stand-in for Minecraft's SwordItem (class_1829): a sword; its attack values are attribute modifiers in its settings. */
public class class_1829 extends class_1792 {
    public class_1829(class_1792.class_1793 settings) {
        super(settings);
    }
}
