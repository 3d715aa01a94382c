package net.minecraft;

/**
 * Stand-in for Minecraft's LookAroundGoal (class_1376): now and then an idle mob looks off in a
 * random direction for a second or two.
 */

import java.util.EnumSet;

public class class_1376 extends class_1352 {
    /** The chance each tick of looking round. */
    private static final float CHANCE = 0.02F;

    private final class_1308 mob;
    private double deltaX;
    private double deltaZ;
    private int lookTime;

    public class_1376(class_1308 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        return this.mob.method_59922().method_43057() < CHANCE;
    }

    @Override
    public boolean method_6266() {
        return this.lookTime >= 0;
    }

    @Override
    public void method_6269() {
        double angle = Math.PI * 2.0 * this.mob.method_59922().method_43058();
        this.deltaX = Math.cos(angle);
        this.deltaZ = Math.sin(angle);
        this.lookTime = 20 + this.mob.method_59922().method_43048(20);
    }

    @Override
    public void method_6268() {
        this.lookTime--;
        this.mob.method_5988().method_19615(new class_243(this.mob.method_23317() + this.deltaX,
                this.mob.method_23323(0.85), this.mob.method_23321() + this.deltaZ));
    }
}
