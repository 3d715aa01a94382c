package net.minecraft;

/** Stand-in for Minecraft's TridentItem (class_1835): a trident (a thrown and melee weapon); its attack values are attribute modifiers in its settings. */
public class class_1835 extends class_1792 {
    public class_1835(class_1792.class_1793 settings) {
        super(settings);
    }
}
