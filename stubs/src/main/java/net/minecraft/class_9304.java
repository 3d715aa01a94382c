package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304): the enchantments on a stack and their
 * levels. Entries count as the same enchantment when they hold the same value.
 */
public final class class_9304 {
    /** No enchantments. */
    public static final class_9304 DEFAULT = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    public class_9304(Map<class_6880<class_1887>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    /** The same enchantments with {@code enchantment} at least at {@code level}. */
    public class_9304 with(class_6880<class_1887> enchantment, int level) {
        Map<class_6880<class_1887>, Integer> changed = new LinkedHashMap<>();
        boolean found = false;
        for (Map.Entry<class_6880<class_1887>, Integer> entry : levels.entrySet()) {
            if (entry.getKey().comp_349() == enchantment.comp_349()) {
                changed.put(entry.getKey(), Math.max(entry.getValue(), level));
                found = true;
            } else {
                changed.put(entry.getKey(), entry.getValue());
            }
        }
        if (!found && level > 0) {
            changed.put(enchantment, level);
        }
        return new class_9304(changed);
    }

    /** Every enchantment with its level. */
    public Set<Map.Entry<class_6880<class_1887>, Integer>> entries() {
        return levels.entrySet();
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return "Enchantments" + levels.values();
    }
}
