package net.minecraft;

import java.util.Map;

/**
 * Stand-in for Minecraft's Enchantments (class_1893): the keys of the vanilla enchantments the mod
 * uses. Loading this class puts their definitions into the enchantment registry
 * ({@code class_7923.registryOf(class_7924.field_41265)}, the one worlds hand out).
 */
public final class class_1893 {
    private class_1893() {
    }

    /** MENDING */
    public static final class_5321<class_1887> field_9101 = key("mending");
    /** UNBREAKING */
    public static final class_5321<class_1887> field_9119 = key("unbreaking");

    static {
        class_2378<class_1887> registry = registry();
        // Mending: each point of experience repairs two points of durability.
        register(registry, field_9101, 1, Map.of(class_9701.field_51652, (level, random, value, stack) -> value * 2.0F));
        // Unbreaking: each point of damage is ignored with chance level / (level + 1); for armor
        // that chance is only 40% as large.
        register(registry, field_9119, 3, Map.of(class_9701.ITEM_DAMAGE, (level, random, value, stack) -> {
            float chance = (float) level / (level + 1);
            if (stack.method_7909() instanceof class_1738) {
                chance *= 0.4F;
            }
            int taken = 0;
            for (int i = 0; i < (int) value; i++) {
                if (random.method_43057() >= chance) {
                    taken++;
                }
            }
            return taken;
        }));
    }

    private static class_5321<class_1887> key(String path) {
        return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(path));
    }

    private static class_2378<class_1887> registry() {
        return class_7923.registryOf(class_7924.field_41265);
    }

    private static void register(class_2378<class_1887> registry, class_5321<class_1887> key, int maxLevel,
            Map<class_9331<class_1887.Effect>, class_1887.Effect> effects) {
        class_2378.method_10230(registry, key.method_29177(), new class_1887(key.method_29177(), maxLevel, effects));
    }

    /** The registered enchantment with this id, or null when there is none. */
    public static class_6880<class_1887> entryById(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        if (parsed == null) {
            return null;
        }
        return registry().method_40264(class_5321.method_29179(class_7924.field_41265, parsed)).orElse(null);
    }
}
