package net.minecraft;

/**
 * Stand-in for Minecraft's MobNavigation (class_1409): the navigation of walking mobs. The door
 * settings are not kept: the straight walk of {@link class_1408} goes through doors regardless.
 */

public class class_1409 extends class_1408 {

    public class_1409(class_1308 mob, class_1937 world) {
        super(mob, world);
    }

    /** setCanPathThroughDoors */
    public void method_6363(boolean canPathThroughDoors) {
    }

    /** setCanEnterOpenDoors */
    public void method_35139(boolean canEnterOpenDoors) {
    }
}
