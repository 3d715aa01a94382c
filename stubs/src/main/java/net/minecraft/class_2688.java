package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for Minecraft's State (class_2688): one combination of property values of an owner
 * (a block). States are interned by their {@link class_2689} state manager, so {@code with}
 * hands back the one state object for the new combination.
 *
 * @param <O> the owner type
 * @param <S> the state type itself
 */
public abstract class class_2688<O, S> {
    protected final O owner;
    /** Property values, ordered as the owner's state manager orders its properties. */
    private final Map<class_2769<?>, Comparable<?>> entries;
    /** Every state of the owner, by its property values; set by the state manager. */
    private Map<Map<class_2769<?>, Comparable<?>>, S> siblings;

    protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
        this.owner = owner;
        this.entries = entries;
    }

    /** Hands the state every state of its owner, so {@code with} can find them (stand-in-only). */
    void setSiblings(Map<Map<class_2769<?>, Comparable<?>>, S> siblings) {
        this.siblings = siblings;
    }

    /** get: the value of {@code property}; throws if this state has no such property. */
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> value = entries.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getType().cast(value);
    }

    /** with: the state with {@code property} set to {@code value}; throws if either is unknown. */
    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
        Comparable<?> current = entries.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) {
            return self();
        }
        Map<class_2769<?>, Comparable<?>> wanted = new HashMap<>(entries);
        wanted.put(property, value);
        S state = siblings.get(wanted);
        if (state == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        return state;
    }

    /** The state with {@code property} moved on to its next value, wrapping round (stand-in-only: cycle). */
    public <T extends Comparable<T>> S cycle(class_2769<T> property) {
        return method_11657(property, property.next(method_11654(property)));
    }

    /** contains */
    public boolean method_28498(class_2769<?> property) {
        return entries.containsKey(property);
    }

    /** getProperties */
    public Collection<class_2769<?>> method_28501() {
        return entries.keySet();
    }

    @SuppressWarnings("unchecked")
    private S self() {
        return (S) this;
    }

    @Override
    public String toString() {
        if (entries.isEmpty()) {
            return String.valueOf(owner);
        }
        return owner + entries.entrySet().stream()
                .map(e -> e.getKey().method_11899() + "=" + nameOf(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String nameOf(class_2769<T> property, Comparable<?> value) {
        return property.method_11901((T) value);
    }
}
