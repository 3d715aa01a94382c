/*
 * Only the factory over every constant is offered here, while the game's EnumProperty can also be
 * built from a filter, an array or a collection of chosen constants.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Minecraft's EnumProperty (class_2754): a property over (some of) the constants of
 * an enum, written by their {@link class_3542} names.
 */
public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;
    private final Map<String, T> byName = new LinkedHashMap<>();

    protected class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("Property " + name + " has no values");
        }
        this.values = List.copyOf(values);
        for (T value : values) {
            if (byName.put(value.method_15434(), value) != null) {
                throw new IllegalArgumentException("Two values of " + name + " are named " + value.method_15434());
            }
        }
    }

    /** of: every constant of {@code type}. */
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type, List.of(type.getEnumConstants()));
    }

    @Override
    public List<T> getValues() {
        return values;
    }

    @Override
    public String method_11901(T value) {
        return value.method_15434();
    }

    @Override
    public Optional<T> method_11900(String name) {
        return Optional.ofNullable(byName.get(name));
    }
}
