package net.minecraft;

/**
 * Stand-in for Minecraft's EntityNavigation (class_1408): walks a mob along a {@link class_11}
 * path. There is no pathfinding: each tick the mob is moved straight toward the path's end (its
 * position set directly, through walls and all) by its movement speed times the speed asked for,
 * and the path counts as walked once the mob is within the path's reach of its end.
 */

import org.jetbrains.annotations.Nullable;

public abstract class class_1408 {
    /** Follow range used for mobs that lack the attribute. */
    private static final double DEFAULT_RANGE = 16.0;
    /** Movement speed used for mobs that lack the attribute. */
    private static final double DEFAULT_SPEED = 0.25;

    protected final class_1308 mob;
    protected final class_1937 world;
    @Nullable
    private class_11 path;
    private double speed;

    protected class_1408(class_1308 mob, class_1937 world) {
        this.mob = mob;
        this.world = world;
    }

    /**
     * findPathTo: a straight path ending within {@code distance} blocks of the block's bottom
     * centre; it reaches the target when that lies within the mob's follow range.
     */
    @Nullable
    public class_11 method_6348(class_2338 target, int distance) {
        return this.pathTo(class_243.method_24955(target), target.method_10062(), distance);
    }

    /** startMovingTo: walks to within a block of the point. */
    public boolean method_6337(double x, double y, double z, double speed) {
        return this.method_6334(this.pathTo(new class_243(x, y, z), class_2338.method_49637(x, y, z), 1), speed);
    }

    /** startMovingTo: walks to within a block of where the entity stands now. */
    public boolean method_6335(class_1297 entity, double speed) {
        return this.method_6334(this.pathTo(entity.method_19538(), entity.method_24515(), 1), speed);
    }

    /** startMovingAlong: follows the path at the speed (a multiplier of the mob's own); false for none. */
    public boolean method_6334(@Nullable class_11 path, double speed) {
        if (path == null) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speed = speed;
        return true;
    }

    /** stop */
    public void method_6340() {
        this.path = null;
    }

    /** isIdle: no path, or the path has been walked. */
    public boolean method_6357() {
        return this.path == null || this.path.isFinished();
    }

    private class_11 pathTo(class_243 end, class_2338 target, double reach) {
        double range = this.mob.getAttributeValue(class_5134.field_23717);
        if (range <= 0.0) {
            range = DEFAULT_RANGE;
        }
        boolean inRange = this.mob.method_5707(end) <= (range + reach) * (range + reach);
        return new class_11(end, target, reach, inRange);
    }

    /**
     * Stand-in-only: one tick of walking (the mob calls it from its AI tick). Mobs riding something
     * or asleep stay put.
     */
    public void tick() {
        class_11 current = this.path;
        if (current == null || current.isFinished() || this.mob.hasVehicle() || this.mob.method_6113()) {
            return;
        }
        class_243 end = current.end();
        double dx = end.field_1352 - this.mob.method_23317();
        double dy = end.field_1351 - this.mob.method_23318();
        double dz = end.field_1350 - this.mob.method_23321();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double left = distance - current.reach();
        if (left > 1.0E-6) {
            double step = Math.min(this.speed * this.movementSpeed(), left);
            double scale = step / distance;
            this.mob.method_5814(this.mob.method_23317() + dx * scale, this.mob.method_23318() + dy * scale,
                    this.mob.method_23321() + dz * scale);
            if (dx != 0.0 || dz != 0.0) {
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                this.mob.method_36456(yaw);
                this.mob.method_5636(yaw);
            }
            left -= step;
        }
        if (left <= 1.0E-6) {
            current.markFinished();
        }
    }

    /** The mob's movement-speed attribute: blocks walked per tick at a speed multiplier of 1. */
    private double movementSpeed() {
        double value = this.mob.getAttributeValue(class_5134.field_23719);
        return value > 0.0 ? value : DEFAULT_SPEED;
    }
}
