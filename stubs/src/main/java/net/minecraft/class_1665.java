package net.minecraft;

/**
 * Stand-in for Minecraft's PersistentProjectileEntity (class_1665): an arrow-like projectile. Each
 * tick it flies on by its velocity, then slows a little and drops under gravity; the first living
 * entity (other than its owner) whose box it passes through takes damage credited to the owner,
 * and the arrow is gone. It is also gone when it meets a block's collision box, or after a minute.
 */

import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_1665 extends class_1676 {
    private static final double GRAVITY = 0.05;
    private static final double DRAG = 0.99;
    /** Length of the steps a flight segment is checked in. */
    private static final double STEP = 0.2;
    /** How much wider than an entity's box a hit counts (half the arrow's width). */
    private static final double MARGIN = 0.25;
    private static final int MAX_LIFE = 1200;

    /** pickupType */
    public class_1666 field_7572 = class_1666.field_7592;
    private double damage = 2.0;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    /** Stand-in-only: setDamage, the damage per block of speed. */
    public void setDamage(double damage) {
        this.damage = damage;
    }

    /** Stand-in-only: getDamage. */
    public double damage() {
        return this.damage;
    }

    @Override
    public void method_5773() {
        class_243 from = this.method_19538();
        class_243 velocity = this.getVelocity();
        // Entity's tick ages it and moves it by its velocity.
        super.method_5773();
        if (this.method_31481()) {
            return;
        }
        class_243 to = this.method_19538();
        if (this.flyFrom(from, to, velocity)) {
            this.method_31472();
            return;
        }
        this.setVelocity(new class_243(velocity.field_1352 * DRAG, velocity.field_1351 * DRAG - GRAVITY, velocity.field_1350 * DRAG));
        if (this.field_6012 > MAX_LIFE || this.method_23318() < this.method_37908().method_31607() - 64) {
            this.method_31472();
        }
    }

    /** Checks the segment flown this tick in short steps; true if it ended on an entity or a block. */
    private boolean flyFrom(class_243 from, class_243 to, class_243 velocity) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / STEP));
        class_238 swept = new class_238(from.field_1352, from.field_1351, from.field_1350,
                to.field_1352, to.field_1351, to.field_1350).method_1014(1.0);
        class_1297 owner = this.owner();
        List<class_1309> candidates = this.method_37908().method_8390(class_1309.class, swept,
                living -> living != owner && living.method_5805() && !living.method_7325() && living.method_5863());
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 at = new class_243(from.field_1352 + dx * t, from.field_1351 + dy * t, from.field_1350 + dz * t);
            class_1309 hit = candidates.stream()
                    .filter(living -> living.method_5829().method_1014(MARGIN).method_1006(at))
                    .min(Comparator.comparingDouble(living -> living.method_5707(from)))
                    .orElse(null);
            if (hit != null) {
                this.hit(hit, velocity);
                return true;
            }
            if (this.inBlock(at)) {
                return true;
            }
        }
        return false;
    }

    private boolean inBlock(class_243 at) {
        class_2338 pos = class_2338.method_49637(at.field_1352, at.field_1351, at.field_1350);
        class_2680 state = this.method_37908().method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        return state.method_26220(this.method_37908(), pos).boxesAt(pos).stream().anyMatch(box -> box.method_1006(at));
    }

    /** Deals the damage: the speed times the damage per block, rounded up, credited to the owner. */
    private void hit(class_1309 target, class_243 velocity) {
        double speed = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1351 * velocity.field_1351
                + velocity.field_1350 * velocity.field_1350);
        float amount = (float) Math.ceil(Math.max(0.0, speed * this.damage));
        @Nullable class_1297 owner = this.owner();
        target.method_5643(this.method_37908().method_48963().arrow(this, owner), amount);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10549("damage", this.damage);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        if (nbt.method_10545("damage")) {
            this.damage = nbt.method_10574("damage");
        }
    }

    /** Stand-in for PersistentProjectileEntity.PickupPermission (class_1666): who may pick the arrow up. */
    public enum class_1666 {
        /** DISALLOWED: nobody; a mob's shot. */
        field_7592
    }
}
