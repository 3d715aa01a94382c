package net.minecraft;

/**
 * Stand-in for Minecraft's LookAtEntityGoal (class_1361): now and then a mob looks at the nearest
 * entity of a kind within range for a couple of seconds.
 */

import java.util.Comparator;
import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

public class class_1361 extends class_1352 {
    /** The chance each tick of looking round for someone. */
    private static final float CHANCE = 0.02F;

    protected final class_1308 mob;
    protected final Class<? extends class_1309> targetType;
    protected final float range;
    @Nullable
    protected class_1309 target;
    private int lookTime;

    public class_1361(class_1308 mob, Class<? extends class_1309> targetType, float range) {
        this.mob = mob;
        this.targetType = targetType;
        this.range = range;
        this.method_6265(EnumSet.of(class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (this.mob.method_59922().method_43057() >= CHANCE) {
            return false;
        }
        // Unlike Minecraft's goal, which looks at the mob's attack target when it has one, this
        // stub always picks the nearest living entity of the type within range.
        class_238 area = this.mob.method_5829().method_1009(this.range, 3.0, this.range);
        this.target = this.mob.method_37908().method_8390(this.targetType, area,
                        other -> other != this.mob && other.method_5805()
                                && this.mob.method_5858(other) <= (double) this.range * this.range).stream()
                .min(Comparator.comparingDouble(this.mob::method_5858))
                .orElse(null);
        return this.target != null;
    }

    @Override
    public boolean method_6266() {
        return this.target != null && this.target.method_5805() && this.lookTime > 0
                && this.mob.method_5858(this.target) <= (double) this.range * this.range;
    }

    @Override
    public void method_6269() {
        this.lookTime = 40 + this.mob.method_59922().method_43048(40);
    }

    @Override
    public void method_6270() {
        this.target = null;
    }

    @Override
    public void method_6268() {
        if (this.target != null) {
            this.mob.method_5988().method_6226(this.target, 10.0F, 10.0F);
        }
        this.lookTime--;
    }
}
