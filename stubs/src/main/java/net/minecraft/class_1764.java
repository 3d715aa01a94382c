package net.minecraft;

/** Stand-in for Minecraft's CrossbowItem (class_1764): a crossbow, a ranged weapon that shoots arrows. */
public class class_1764 extends class_1792 {
    public class_1764(class_1792.class_1793 settings) {
        super(settings);
    }
}
