package net.minecraft;

/**
 * Stand-in for Minecraft's LootContextParameterSet (class_8567): the world and the parameters a loot
 * table is rolled with.
 */

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class class_8567 {
    private final class_3218 world;
    private final Map<class_169<?>, Object> parameters;

    private class_8567(class_3218 world, Map<class_169<?>, Object> parameters) {
        this.world = world;
        this.parameters = Map.copyOf(parameters);
    }

    /** Stand-in-only (getWorld) */
    public class_3218 world() {
        return world;
    }

    /** Stand-in-only (getOptional): the parameter's value, or null. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(class_169<T> parameter) {
        return (T) parameters.get(parameter);
    }

    /** LootContextParameterSet.Builder: collects the parameters. */
    public static final class class_8568 {
        private final class_3218 world;
        private final Map<class_169<?>, Object> parameters = new HashMap<>();

        /** Stand-in-only: a builder for a roll in this world. */
        public class_8568(class_3218 world) {
            this.world = world;
        }

        /** Stand-in-only (add): sets a parameter; a null value leaves it out. */
        public <T> class_8568 add(class_169<T> parameter, @Nullable T value) {
            if (value == null) {
                parameters.remove(parameter);
            } else {
                parameters.put(parameter, value);
            }
            return this;
        }

        /** getOptional: the parameter's value, or null. */
        @SuppressWarnings("unchecked")
        public <T> @Nullable T method_51876(class_169<T> parameter) {
            return (T) parameters.get(parameter);
        }

        /** Stand-in-only (getWorld) */
        public class_3218 world() {
            return world;
        }

        /** Stand-in-only (build) */
        public class_8567 build() {
            return new class_8567(world, parameters);
        }
    }
}
