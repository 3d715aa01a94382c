package net.minecraft;

/** Stand-in for Minecraft's DefaultAttributeContainer (class_5132): the attributes a kind of entity has, with base values. */

import java.util.LinkedHashMap;
import java.util.Map;


public class class_5132 {
    private final Map<class_6880<class_1320>, Double> baseValues;

    private class_5132(Map<class_6880<class_1320>, Double> baseValues) {
        this.baseValues = Map.copyOf(baseValues);
    }

    /** Stand-in-only: fresh attribute instances for an entity, one per attribute. */
    public Map<class_6880<class_1320>, class_1324> createInstances() {
        Map<class_6880<class_1320>, class_1324> instances = new LinkedHashMap<>();
        this.baseValues.forEach((attribute, base) -> instances.put(attribute, new class_1324(attribute, base)));
        return instances;
    }

    /** Stand-in-only: builder. */
    public static class_5133 builder() {
        return new class_5133();
    }

    /** Stand-in for DefaultAttributeContainer.Builder (class_5133). */
    public static class class_5133 {
        private final Map<class_6880<class_1320>, Double> baseValues = new LinkedHashMap<>();

        /** Stand-in-only: add with the attribute's default value. */
        public class_5133 add(class_6880<class_1320> attribute) {
            return this.method_26868(attribute, attribute.comp_349().defaultValue());
        }

        /** add: the attribute with the given base value (replacing an earlier one). */
        public class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) {
            this.baseValues.put(attribute, baseValue);
            return this;
        }

        /** Stand-in-only: build. */
        public class_5132 build() {
            return new class_5132(this.baseValues);
        }
    }
}
