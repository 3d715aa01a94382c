package net.minecraft;

/**
 * Stand-in for Minecraft's EntityAttributeModifier (class_1322): an amount added to an attribute,
 * known by its id.
 *
 * @param id        the modifier's id (a second modifier with the same id replaces the first)
 * @param comp_2449 value
 * @param comp_2450 operation
 */
public record class_1322(class_2960 id, double comp_2449, class_1322.class_1323 comp_2450) {

    /** Stand-in for EntityAttributeModifier.Operation (class_1323): how a modifier's value is applied. */
    public enum class_1323 {
        /** ADD_VALUE: added to the base value. */
        field_6328
    }
}
