package net.minecraft;

/** Stand-in for Minecraft's EquipmentHolder (class_9460): something that wears items in equipment slots. */

public interface class_9460 {
    /** equipStack */
    void method_5673(class_1304 slot, class_1799 stack);

    /** getEquippedStack */
    class_1799 method_6118(class_1304 slot);

    /** setEquipmentDropChance */
    void method_5946(class_1304 slot, float chance);
}
