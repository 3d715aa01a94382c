package net.fabricmc.fabric.api.transfer.v1.item;

/** Stand-in for Fabric's ItemVariant: an item together with its components, without a count. */

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;

public final class ItemVariant {
    /** A one-item stack holding the item and components. */
    private final class_1799 stack;

    private ItemVariant(class_1799 stack) {
        this.stack = stack;
    }

    /** The variant of an item with its default components. */
    public static ItemVariant of(class_1935 item) {
        return new ItemVariant(new class_1799(item));
    }

    public boolean isBlank() {
        return stack.method_7960();
    }

    public class_1792 getItem() {
        return isBlank() ? class_1802.field_8162 : stack.method_7909();
    }

    /** Whether a stack holds this item with these components. */
    public boolean matches(class_1799 other) {
        return class_1799.method_31577(stack, other);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemVariant other && (isBlank() ? other.isBlank() : matches(other.stack));
    }

    @Override
    public int hashCode() {
        return getItem().hashCode();
    }

    @Override
    public String toString() {
        return "ItemVariant[" + stack + "]";
    }
}
