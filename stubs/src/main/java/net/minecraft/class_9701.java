package net.minecraft;

/** Stand-in for Minecraft's EnchantmentEffectComponentTypes (class_9701): the kinds of effect an enchantment can have. */
public final class class_9701 {
    private class_9701() {
    }

    /** REPAIR_WITH_XP: durability repaired by the experience picked up (Mending). */
    public static final class_9331<class_1887.Effect> field_51652 = class_9331.transientType("repair_with_xp");

    /** Item damage actually taken out of the damage dealt to the item (Unbreaking). */
    public static final class_9331<class_1887.Effect> ITEM_DAMAGE = class_9331.transientType("item_damage");
}
