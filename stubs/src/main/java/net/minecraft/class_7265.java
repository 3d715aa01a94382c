package net.minecraft;

/** Stand-in for Minecraft's VehicleInventory (class_7265): an inventory carried by an entity (chest boats, minecarts). */
public interface class_7265 extends class_1263 {
    /** getPos */
    class_243 method_19538();

    /** isRemoved */
    boolean method_31481();

    /** getWorld */
    class_1937 method_37908();

    /** getBoundingBox */
    class_238 method_5829();
}
