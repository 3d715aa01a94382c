package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's PlayerInventory (class_1661): a player's 36 main slots (the first 9 are the
 * hotbar), 4 armor slots and the off hand, numbered 0-35, 36-39 (feet to head) and 40.
 */
public class class_1661 implements class_1263, class_1275 {
    /** Number of main slots. */
    public static final int MAIN_SIZE = 36;
    /** Slot number of the off hand. */
    public static final int OFF_HAND_SLOT = 40;

    /** main */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(MAIN_SIZE, class_1799.field_8037);
    /** The armor slots, feet to head. */
    public final class_2371<class_1799> armor = class_2371.method_10213(4, class_1799.field_8037);
    /** The off-hand slot. */
    public final class_2371<class_1799> offHand = class_2371.method_10213(1, class_1799.field_8037);
    private final List<class_2371<class_1799>> combined = List.of(field_7547, armor, offHand);
    /** The selected hotbar slot. */
    public int selectedSlot;
    /** The player owning this inventory. */
    public final class_1657 player;
    private int changeCount;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    @Override
    public int method_5439() {
        return field_7547.size() + armor.size() + offHand.size();
    }

    @Override
    public boolean method_5442() {
        for (List<class_1799> list : combined) {
            for (class_1799 stack : list) {
                if (!stack.method_7960()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        for (List<class_1799> list : combined) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (List<class_1799> list : combined) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        for (List<class_1799> list : combined) {
            if (slot < list.size()) {
                return class_1262.method_5430(list, slot, amount);
            }
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public class_1799 method_5441(int slot) {
        for (List<class_1799> list : combined) {
            if (slot < list.size()) {
                return class_1262.method_5428(list, slot);
            }
            slot -= list.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5431() {
        changeCount++;
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return !this.player.method_31481() && player.method_5858(this.player) <= 64.0;
    }

    @Override
    public void method_5448() {
        for (List<class_1799> list : combined) {
            list.clear();
        }
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43471("container.inventory");
    }

    /**
     * insertStack: moves as much of {@code stack} as fits into the main slots, topping up matching stacks
     * first (held, off hand, then in slot order) and then empty slots; a damaged item goes whole into an
     * empty slot. In creative mode the stack always counts as taken. True when anything was taken.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        boolean creative = player != null && player.method_7337();
        if (stack.method_7963() && stack.method_7919() > 0) {
            int slot = emptySlot();
            if (slot >= 0) {
                field_7547.set(slot, stack.method_7972());
                stack.method_7939(0);
                return true;
            }
            if (creative) {
                stack.method_7939(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.method_7947();
            stack.method_7939(addStack(stack));
        } while (!stack.method_7960() && stack.method_7947() < before);
        if (stack.method_7947() == before && creative) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < before;
    }

    /** offerOrDrop: puts the stack into the inventory and drops what does not fit at the player's feet. */
    public void method_7398(class_1799 stack) {
        while (!stack.method_7960()) {
            int slot = slotWithRoomFor(stack);
            if (slot == -1) {
                slot = emptySlot();
            }
            if (slot == -1) {
                player.method_7328(stack, false);
                return;
            }
            stack.method_7939(addStack(slot, stack));
        }
    }

    /** Adds what fits of {@code stack} to one slot; returns how many are left over. */
    private int addStack(class_1799 stack) {
        int slot = slotWithRoomFor(stack);
        if (slot == -1) {
            slot = emptySlot();
        }
        return slot == -1 ? stack.method_7947() : addStack(slot, stack);
    }

    private int addStack(int slot, class_1799 stack) {
        int count = stack.method_7947();
        class_1799 there = method_5438(slot);
        if (there.method_7960()) {
            there = stack.method_46651(0);
            method_5447(slot, there);
        }
        int moved = Math.min(count, roomIn(there));
        if (moved <= 0) {
            return count;
        }
        there.method_7933(moved);
        return count - moved;
    }

    private int roomIn(class_1799 stack) {
        return Math.min(method_5444(), stack.method_7914()) - stack.method_7947();
    }

    /** getOccupiedSlotWithRoomForStack: the held slot, the off hand, then main slots in order; -1 if none. */
    private int slotWithRoomFor(class_1799 stack) {
        if (canStackAddMore(method_5438(selectedSlot), stack)) {
            return selectedSlot;
        }
        if (canStackAddMore(method_5438(OFF_HAND_SLOT), stack)) {
            return OFF_HAND_SLOT;
        }
        for (int slot = 0; slot < field_7547.size(); slot++) {
            if (canStackAddMore(field_7547.get(slot), stack)) {
                return slot;
            }
        }
        return -1;
    }

    private boolean canStackAddMore(class_1799 existing, class_1799 stack) {
        return !existing.method_7960() && class_1799.method_31577(existing, stack) && existing.method_7914() > 1
                && roomIn(existing) > 0;
    }

    /** getEmptySlot: the first empty main slot, or -1. */
    private int emptySlot() {
        for (int slot = 0; slot < field_7547.size(); slot++) {
            if (field_7547.get(slot).method_7960()) {
                return slot;
            }
        }
        return -1;
    }
}
