package net.minecraft;

import java.util.Map;

/**
 * Stand-in for Minecraft's Enchantment (class_1887). Enchantments are data: each one lives in the
 * enchantment registry (reached through registry entries) and has effects keyed by
 * {@link class_9701} effect component types, each effect turning a value (damage taken by an item,
 * durability repaired by experience) into another for a given level.
 */
public final class class_1887 {
    private final class_2960 id;
    private final Map<class_9331<Effect>, Effect> effects;

    /** One effect: the new value for {@code value} at {@code level}. */
    @FunctionalInterface
    public interface Effect {
        float apply(int level, class_5819 random, float value, class_1799 stack);
    }

    public class_1887(class_2960 id, int maxLevel, Map<class_9331<Effect>, Effect> effects) {
        this.id = id;
        this.effects = Map.copyOf(effects);
    }

    public class_2960 id() {
        return id;
    }

    /** Whether this enchantment has an effect of {@code type}. */
    public boolean hasEffect(class_9331<?> type) {
        return effects.containsKey(type);
    }

    /** {@code value} after this enchantment's effect of {@code type} at {@code level}; unchanged without one. */
    public float modify(class_9331<Effect> type, int level, class_5819 random, float value, class_1799 stack) {
        Effect effect = effects.get(type);
        return effect == null ? value : effect.apply(level, random, value, stack);
    }

    @Override
    public String toString() {
        return "Enchantment " + id;
    }
}
