package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's EnchantmentHelper (class_1890): what a stack's enchantments do to values. */
public final class class_1890 {
    private class_1890() {
    }

    /** getItemDamage: how much of {@code baseItemDamage} the stack really takes (Unbreaking lowers it). */
    public static int method_60117(class_3218 world, class_1799 stack, int baseItemDamage) {
        return (int) apply(class_9701.ITEM_DAMAGE, world, stack, baseItemDamage);
    }

    /** getRepairWithXp: durability repaired by {@code experience} points (Mending doubles it). */
    public static int method_60168(class_3218 world, class_1799 stack, int experience) {
        return Math.max(0, (int) apply(class_9701.field_51652, world, stack, experience));
    }

    /** hasAnyEnchantmentsWith: whether an enchantment on the stack has an effect of {@code type}. */
    public static boolean method_60142(class_1799 stack, class_9331<?> type) {
        for (Map.Entry<class_6880<class_1887>, Integer> entry : enchantments(stack).entries()) {
            if (entry.getKey().comp_349().hasEffect(type)) {
                return true;
            }
        }
        return false;
    }

    /** The enchantments on a stack (never null). */
    public static class_9304 enchantments(class_1799 stack) {
        class_9304 enchantments = stack.method_57824(class_9334.ENCHANTMENTS);
        return enchantments == null ? class_9304.DEFAULT : enchantments;
    }

    private static float apply(class_9331<class_1887.Effect> type, class_3218 world, class_1799 stack, float value) {
        float result = value;
        for (Map.Entry<class_6880<class_1887>, Integer> entry : enchantments(stack).entries()) {
            result = entry.getKey().comp_349().modify(type, entry.getValue(), world.field_9229, result, stack);
        }
        return result;
    }
}
