package net.minecraft;

/** Stand-in for Minecraft's LootableInventory (class_8934): an inventory at a block that may be filled from a loot table. */
public interface class_8934 extends class_1263 {
    /** getWorld */
    class_1937 method_10997();

    /** getPos */
    class_2338 method_11016();
}
