package net.minecraft;

/**
 * Stand-in for Minecraft's SwimGoal (class_1347): keeps a mob afloat in water. The stand-in has no
 * fluids to sink in, so the goal never needs to start.
 */

import java.util.EnumSet;

public class class_1347 extends class_1352 {
    private final class_1308 mob;

    public class_1347(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        return false;
    }

    @Override
    public void method_6268() {
        this.mob.method_5993().method_6233();
    }
}
