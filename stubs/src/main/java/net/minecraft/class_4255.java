package net.minecraft;

/**
 * Stand-in for Minecraft's LongDoorInteractGoal (class_4255): opens doors a mob walks through and
 * shuts them behind it. The stand-in's straight walk passes doors without opening them, so the
 * goal never starts.
 */

public class class_4255 extends class_1352 {
    private final class_1308 mob;

    public class_4255(class_1308 mob, boolean delayedClose) {
        this.mob = mob;
    }

    @Override
    public boolean method_6264() {
        return false;
    }
}
