/*
 * Builds armor from a slot and plain protection, toughness and knockback numbers, where
 * Minecraft's ArmorItem takes an armor material entry and an armor type instead.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's ArmorItem (class_1738): armor worn in one slot. Its protection, toughness
 * and knockback resistance are attribute modifiers on the item (read through
 * {@code class_1799.method_57354}).
 */
public class class_1738 extends class_1792 implements class_5151 {
    private final class_1304 slot;

    public class_1738(class_1304 slot, int protection, float toughness, float knockbackResistance,
            class_1792.class_1793 settings) {
        super(settings.attributeModifiers(modifiers(slot, protection, toughness, knockbackResistance)));
        this.slot = slot;
    }

    private static class_9285 modifiers(class_1304 slot, int protection, float toughness, float knockbackResistance) {
        String piece = switch (slot) {
            case field_6169 -> "helmet";
            case field_6174 -> "chestplate";
            case field_6172 -> "leggings";
            case field_6166 -> "boots";
            default -> "body";
        };
        class_2960 id = class_2960.method_60656("armor." + piece);
        class_9285 modifiers = class_9285.DEFAULT
                .with(class_5134.field_23724, new class_1322(id, protection, class_1322.class_1323.field_6328), slot)
                .with(class_5134.field_23725, new class_1322(id, toughness, class_1322.class_1323.field_6328), slot);
        if (knockbackResistance > 0) {
            modifiers = modifiers.with(class_5134.KNOCKBACK_RESISTANCE,
                    new class_1322(id, knockbackResistance, class_1322.class_1323.field_6328), slot);
        }
        return modifiers;
    }

    /** getSlotType */
    @Override
    public class_1304 method_7685() {
        return slot;
    }
}
