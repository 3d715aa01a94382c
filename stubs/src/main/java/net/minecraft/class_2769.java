package net.minecraft;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Stand-in for Minecraft's Property (class_2769): a named block-state property with a fixed,
 * ordered list of values. Two properties are equal when name, value type and values agree.
 */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;
    private int hash;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** getName */
    public String method_11899() {
        return name;
    }

    /** The value type (stand-in-only). */
    public Class<T> getType() {
        return type;
    }

    /** Every value this property can take, in order; the first is the state manager's default. */
    public abstract List<T> getValues();

    /** name: the value as it is written in NBT and block-state strings. */
    public abstract String method_11901(T value);

    /** parse: the value written as {@code name}, or empty when this property has no such value. */
    public abstract Optional<T> method_11900(String name);

    /** The value after {@code value} in {@link #getValues()}, wrapping round (stand-in-only). */
    public T next(T value) {
        List<T> values = getValues();
        return values.get((values.indexOf(value) + 1) % values.size());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2769<?> other && name.equals(other.name)
                && type.equals(other.type) && getValues().equals(other.getValues());
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = Objects.hash(name, type, getValues());
        }
        return hash;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", values=" + getValues() + "}";
    }
}
