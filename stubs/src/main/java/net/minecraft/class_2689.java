package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Minecraft's StateManager (class_2689): the properties of an owner (a block) and
 * every state they make, one per combination of values. The default state is the one with every
 * property at its first value.
 *
 * @param <O> the owner type
 * @param <S> the state type
 */
public class class_2689<O, S extends class_2688<O, S>> {
    private final List<S> states;

    private class_2689(O owner, Map<String, class_2769<?>> properties, Factory<O, S> factory) {
        // Properties are ordered by name, as in the game.
        List<Map<class_2769<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (class_2769<?> property : new TreeMap<>(properties).values()) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getValues()) {
                    Map<class_2769<?>, Comparable<?>> combination = new LinkedHashMap<>(partial);
                    combination.put(property, value);
                    next.add(combination);
                }
            }
            combinations = next;
        }
        List<S> all = new ArrayList<>(combinations.size());
        Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();
        for (Map<class_2769<?>, Comparable<?>> combination : combinations) {
            S state = factory.create(owner, Collections.unmodifiableMap(combination));
            all.add(state);
            byValues.put(combination, state);
        }
        for (S state : all) {
            state.setSiblings(byValues);
        }
        this.states = List.copyOf(all);
    }

    /** getDefaultState: every property at its first value. */
    public S method_11664() {
        return states.get(0);
    }

    /** Every state, the default first (stand-in-only: getStates). */
    public List<S> getStates() {
        return states;
    }

    /** Makes the state for one combination of property values (stand-in-only). */
    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> entries);
    }

    /** Stand-in for StateManager.Builder (class_2689.class_2690): collects an owner's properties. */
    public static class class_2690<O, S extends class_2688<O, S>> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new HashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /** add */
        public class_2690<O, S> method_11667(class_2769<?>... properties) {
            for (class_2769<?> property : properties) {
                if (this.properties.containsKey(property.method_11899())) {
                    throw new IllegalArgumentException(owner + " has two properties named " + property.method_11899());
                }
                this.properties.put(property.method_11899(), property);
            }
            return this;
        }

        /** Makes the state manager with every state (stand-in-only: build). */
        public class_2689<O, S> build(Factory<O, S> factory) {
            return new class_2689<>(owner, properties, factory);
        }
    }
}
