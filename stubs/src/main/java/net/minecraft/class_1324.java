package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance (class_1324): an entity's base value of one attribute, plus modifiers. */

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_6880<class_1320> attribute;
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** Stand-in-only: getAttribute. */
    public class_6880<class_1320> attribute() {
        return this.attribute;
    }

    /** getBaseValue */
    public double method_6201() {
        return this.baseValue;
    }

    /** setBaseValue */
    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
    }

    /** Stand-in-only: getValue, the base value plus every modifier, within the attribute's bounds. */
    public double value() {
        double value = this.baseValue;
        for (class_1322 modifier : this.modifiers.values()) {
            value += modifier.comp_2449();
        }
        return this.attribute.comp_349().clamp(value);
    }

    /** Stand-in-only: addTemporaryModifier, replacing any with the same id. */
    public void addModifier(class_1322 modifier) {
        this.modifiers.put(modifier.id(), modifier);
    }

    /** Stand-in-only: removeModifier. */
    public void removeModifier(class_2960 id) {
        this.modifiers.remove(id);
    }
}
