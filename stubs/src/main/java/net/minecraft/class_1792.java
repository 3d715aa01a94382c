package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's Item (class_1792): one kind of item. Its settings become the data
 * components every stack of it starts with; the hooks below are what items override.
 */
public class class_1792 implements class_1935 {
    private final Map<class_9331<?>, Object> components;
    private String translationKey;

    public class_1792(class_1792.class_1793 settings) {
        this.components = Collections.unmodifiableMap(new LinkedHashMap<>(settings.components));
    }

    /** asItem */
    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** The default value of one component, or null. */
    @SuppressWarnings("unchecked")
    public <T> T defaultComponent(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** getDefaultStack */
    public class_1799 method_7854() {
        return new class_1799(this);
    }

    /** getMaxCount */
    public int method_7882() {
        Integer max = defaultComponent(class_9334.MAX_STACK_SIZE);
        return max == null ? 1 : max;
    }

    /** getTranslationKey: {@code item.<namespace>.<path>} from the registry id (kept once registered). */
    public String translationKey() {
        if (translationKey == null) {
            class_2960 id = class_7923.field_41178.method_10221(this);
            String key = "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
            if (class_7923.field_41178.method_10223(id) != this) {
                return key;
            }
            translationKey = key;
        }
        return translationKey;
    }

    /** getName */
    public class_2561 method_7848() {
        return class_2561.method_43471(translationKey());
    }

    /** The name a stack of this item shows when it has no custom name. */
    public class_2561 nameOf(class_1799 stack) {
        class_2561 itemName = stack.method_57824(class_9334.field_50239);
        return itemName != null ? itemName : method_7848();
    }

    /** useOnBlock: nothing happens by default. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** appendTooltip: no extra lines by default. */
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    /** Stand-in for Item.Settings (class_1792.class_1793): how an item is made, as default data components. */
    public static class class_1793 {
        private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

        public class_1793() {
            components.put(class_9334.MAX_STACK_SIZE, 64);
            components.put(class_9334.field_49632, class_9290.DEFAULT);
            components.put(class_9334.ENCHANTMENTS, class_9304.DEFAULT);
            components.put(class_9334.REPAIR_COST, 0);
            components.put(class_9334.ATTRIBUTE_MODIFIERS, class_9285.DEFAULT);
            components.put(class_9334.RARITY, class_1814.field_8906);
        }

        /** component: sets a default component ({@code null} removes it). */
        public <T> class_1793 method_57349(class_9331<T> type, T value) {
            if (value == null) {
                components.remove(type);
            } else {
                components.put(type, value);
            }
            return this;
        }

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            return method_57349(class_9334.MAX_STACK_SIZE, maxCount);
        }

        /** fireproof */
        public class_1793 method_24359() {
            return method_57349(class_9334.FIRE_RESISTANT, true);
        }

        /** rarity */
        public class_1793 method_7894(class_1814 rarity) {
            return method_57349(class_9334.RARITY, rarity);
        }

        /** maxDamage: a damageable item, one to a stack. */
        public class_1793 maxDamage(int maxDamage) {
            method_57349(class_9334.MAX_DAMAGE, maxDamage);
            method_57349(class_9334.MAX_STACK_SIZE, 1);
            return method_57349(class_9334.DAMAGE, 0);
        }

        /** food */
        public class_1793 food(class_4174 food) {
            return method_57349(class_9334.field_50075, food);
        }

        /** attributeModifiers */
        public class_1793 attributeModifiers(class_9285 modifiers) {
            return method_57349(class_9334.ATTRIBUTE_MODIFIERS, modifiers);
        }
    }

    /**
     * Stand-in for Item.TooltipContext (class_1792.class_9635): what a tooltip is built in (the world's
     * registries and maps); the stand-in's carries nothing.
     */
    public interface class_9635 {
        /** DEFAULT: a context with no world. */
        class_9635 DEFAULT = new class_9635() {
        };
    }
}
