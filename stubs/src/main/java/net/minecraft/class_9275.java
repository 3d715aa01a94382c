package net.minecraft;

import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's BlockStateComponent (class_9275): block state properties, by name, that a
 * block item carries and puts on the block it places.
 */
public record class_9275(Map<String, String> comp_2381) {
    /** No properties. */
    public static final class_9275 DEFAULT = new class_9275(Map.of());

    public class_9275 {
        comp_2381 = Map.copyOf(comp_2381);
    }

    /** The given state with every named property that it has set to the stored value. */
    public class_2680 applyToState(class_2680 state) {
        class_2680 result = state;
        for (class_2769<?> property : state.method_28501()) {
            String value = comp_2381.get(property.method_11899());
            if (value != null) {
                result = with(result, property, value);
            }
        }
        return result;
    }

    private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
        Optional<T> parsed = property.method_11900(value);
        return parsed.isPresent() ? (class_2680) state.method_11657(property, parsed.get()) : state;
    }

    public boolean isEmpty() {
        return comp_2381.isEmpty();
    }
}
