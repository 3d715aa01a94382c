package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's Inventories (class_1262): helpers for lists of stacks and their NBT. */
public final class class_1262 {
    private class_1262() {
    }

    /** splitStack: up to {@code amount} items taken off the stack in {@code slot} (empty when out of range). */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).method_7960() && amount > 0
                ? stacks.get(slot).method_7971(amount) : class_1799.field_8037;
    }

    /** removeStack: the stack in {@code slot}, leaving the slot empty (empty when out of range). */
    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.set(slot, class_1799.field_8037) : class_1799.field_8037;
    }

    /**
     * writeNbt: the non-empty stacks under {@code Items}, each with its {@code Slot} number; the list is
     * written even when it is empty.
     */
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 items = new class_2499();
        for (int slot = 0; slot < stacks.size(); slot++) {
            class_1799 stack = stacks.get(slot);
            if (!stack.method_7960()) {
                class_2487 entry = (class_2487) stack.method_57358(registries);
                entry.putByte("Slot", (byte) slot);
                items.add(entry);
            }
        }
        nbt.method_10566("Items", items);
        return nbt;
    }

    /** readNbt: fills {@code stacks} from {@code Items}; slots out of range and unreadable stacks are skipped. */
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 items = nbt.method_10554("Items", class_2520.COMPOUND_TYPE);
        for (int i = 0; i < items.size(); i++) {
            class_2487 entry = items.method_10602(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < stacks.size()) {
                stacks.set(slot, class_1799.method_57360(registries, entry).orElse(class_1799.field_8037));
            }
        }
    }
}
