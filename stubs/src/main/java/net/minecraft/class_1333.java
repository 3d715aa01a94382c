package net.minecraft;

/**
 * Stand-in for Minecraft's LookControl (class_1333): keeps the point a mob was asked to look at;
 * on its tick the mob turns its head toward it.
 */

import org.jetbrains.annotations.Nullable;

public class class_1333 {
    protected final class_1308 mob;
    @Nullable
    private class_243 lookTarget;
    private boolean active;

    public class_1333(class_1308 mob) {
        this.mob = mob;
    }

    /** lookAt: the entity's eyes (taken as 85% of its height). */
    public void method_6226(class_1297 entity, float maxYawChange, float maxPitchChange) {
        this.method_19615(new class_243(entity.method_23317(), entity.method_23323(0.85), entity.method_23321()));
    }

    /** lookAt */
    public void method_19615(class_243 target) {
        this.lookTarget = target;
        this.active = true;
    }

    /** Stand-in-only: one tick (the mob calls it from its AI tick); a request lasts one tick. */
    public void tick() {
        if (this.active && this.lookTarget != null) {
            this.mob.lookAt(this.lookTarget);
        }
        this.active = false;
    }
}
