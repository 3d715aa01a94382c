package net.minecraft;

/** Stand-in for Minecraft's Equipment (class_5151): an item worn in one equipment slot. */
public interface class_5151 {
    /** getSlotType */
    class_1304 method_7685();
}
