package net.minecraft;

/**
 * Stand-in for Minecraft's HostileEntity (class_1588): a monster. It goes for its target, the
 * last one to hurt it, or else the nearest player in range, walks up and strikes when close. It
 * also stands in for every vanilla hostile mob that has no class of its own here (skeletons,
 * spiders, illagers and the like), all fighting the same way.
 */

import java.util.Comparator;
import java.util.EnumSet;

import org.jetbrains.annotations.Nullable;

public class class_1588 extends class_1314 implements class_1569 {
    public class_1588(class_1299<? extends class_1588> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new MeleeGoal(this));
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(8, new class_1376(this));
    }

    /** Stand-in-only: whether it seeks out players on its own; neutral mobs wait to be provoked. */
    protected boolean huntsPlayers() {
        return true;
    }

    /**
     * Stand-in-only: a plain melee attack. Picks a target (the mob's own, the last living entity
     * to hurt it, or the nearest player within 16 blocks), walks at it, renewing the route every
     * 10 ticks, and strikes when in reach, once a second; gives up beyond 32 blocks.
     */
    public static class MeleeGoal extends class_1352 {
        private static final double SEEK_RANGE = 16.0;
        private static final double GIVE_UP_RANGE = 32.0;
        private static final int ATTACK_COOLDOWN = 20;
        private static final int REPATH = 10;

        private final class_1588 mob;
        private int cooldown;
        private int repath;

        public MeleeGoal(class_1588 mob) {
            this.mob = mob;
            this.method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
        }

        @Override
        public boolean method_6264() {
            class_1309 target = this.pickTarget();
            if (target != this.mob.method_5968()) {
                this.mob.method_5980(target);
            }
            return target != null;
        }

        @Nullable
        private class_1309 pickTarget() {
            if (this.fair(this.mob.method_5968())) {
                return this.mob.method_5968();
            }
            if (this.fair(this.mob.lastAttacker())) {
                return this.mob.lastAttacker();
            }
            if (!this.mob.huntsPlayers()) {
                return null;
            }
            return this.mob.method_37908().method_8390(class_1657.class, this.mob.method_5829().method_1014(SEEK_RANGE),
                            player -> this.fair(player) && this.mob.method_5858(player) <= SEEK_RANGE * SEEK_RANGE).stream()
                    .min(Comparator.comparingDouble(this.mob::method_5858))
                    .orElse(null);
        }

        /** A living target in this world within range that may be fought (no spectators or creative players). */
        private boolean fair(@Nullable class_1309 target) {
            return target != null && target != this.mob && target.method_5805() && !target.method_7325()
                    && !(target instanceof class_1657 player && player.method_7337())
                    && target.method_37908() == this.mob.method_37908()
                    && this.mob.method_18395(target)
                    && this.mob.method_5858(target) <= GIVE_UP_RANGE * GIVE_UP_RANGE;
        }

        @Override
        public boolean method_6266() {
            return this.fair(this.mob.method_5968());
        }

        @Override
        public void method_6269() {
            this.cooldown = 0;
            this.repath = 0;
        }

        @Override
        public void method_6270() {
            if (!this.fair(this.mob.method_5968())) {
                this.mob.method_5980(null);
            }
            this.mob.method_5942().method_6340();
        }

        @Override
        public void method_6268() {
            class_1309 target = this.mob.method_5968();
            if (target == null) {
                return;
            }
            this.mob.method_5988().method_6226(target, 30.0F, 30.0F);
            if (--this.repath <= 0) {
                this.repath = REPATH;
                this.mob.method_5942().method_6335(target, 1.0);
            }
            if (this.cooldown > 0) {
                this.cooldown--;
            }
            if (this.cooldown == 0 && this.mob.method_42150(target)) {
                this.mob.method_6104(class_1268.field_5808);
                this.mob.method_6121(target);
                this.cooldown = ATTACK_COOLDOWN;
            }
        }
    }
}
