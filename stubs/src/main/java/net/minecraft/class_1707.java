/*
 * Adds no slots and ignores the player inventory, unlike Minecraft's screen handler.
 */
package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler (class_1707): a chest-like screen of 9-slot rows. */

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        if (inventory.method_5439() < rows * 9) {
            throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than " + rows * 9);
        }
        this.inventory = inventory;
    }

    /** createGeneric9x3 */
    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(class_3917.field_17326, syncId, playerInventory, inventory, 3);
    }
}
