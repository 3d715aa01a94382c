package net.minecraft;

/**
 * Stand-in for Minecraft's MobEntity (class_1308): a living entity with AI (goals, navigation,
 * look and jump controls, a target), melee attacks from its attack-damage attribute, gear drop
 * chances and right-click handling.
 */

import java.util.EnumMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public abstract class class_1308 extends class_1309 implements class_9460, class_8152 {
    /** Horizontal reach of a melee attack beyond the attacker's own box (vanilla's sqrt(2.04) - 0.6). */
    private static final double ATTACK_REACH = Math.sqrt(2.04) - 0.6;
    /** The drop chance of gear a mob spawns with. */
    private static final float BASE_DROP_CHANCE = 0.085F;

    /** goalSelector */
    protected final class_1355 field_6201;
    /** Stand-in-only: targetSelector. */
    protected final class_1355 targetSelector;
    private final class_1408 navigation;
    private final class_1333 lookControl;
    private final class_1334 jumpControl;
    @Nullable
    private class_1309 target;
    private boolean aiDisabled;
    private boolean persistent;
    private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        this.field_6201 = new class_1355();
        this.targetSelector = new class_1355();
        this.navigation = this.createNavigation(world);
        this.lookControl = new class_1333(this);
        this.jumpControl = new class_1334(this);
        if (!world.field_9236) {
            this.method_5959();
        }
    }

    /** createMobAttributes */
    public static class_5132.class_5133 method_26828() {
        return createLivingAttributes()
                .add(class_5134.field_23717)
                .add(class_5134.ATTACK_KNOCKBACK);
    }

    /** Stand-in-only: createNavigation. */
    protected class_1408 createNavigation(class_1937 world) {
        return new class_1409(this, world);
    }

    /** initGoals: subclasses add their goals here (run once, from the constructor). */
    protected void method_5959() {
    }

    /** initialize: called when the mob is spawned into the world; passes the group data on. */
    @Nullable
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data) {
        return data;
    }

    // -- AI

    /** getNavigation */
    public class_1408 method_5942() {
        return this.navigation;
    }

    /** getLookControl */
    public class_1333 method_5988() {
        return this.lookControl;
    }

    /** getJumpControl */
    public class_1334 method_5993() {
        return this.jumpControl;
    }

    /** setAiDisabled */
    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    /** getTarget */
    @Override
    @Nullable
    public class_1309 method_5968() {
        return this.target;
    }

    /** setTarget */
    public void method_5980(@Nullable class_1309 target) {
        this.target = target;
    }

    /** Runs targets, goals, navigation, mobTick and the controls, unless the AI is off. */
    @Override
    protected void tickAi() {
        if (this.target != null && !this.target.method_5805()) {
            this.target = null;
        }
        if (this.aiDisabled) {
            return;
        }
        this.targetSelector.tick();
        this.field_6201.tick();
        this.navigation.tick();
        this.method_5958();
        this.lookControl.tick();
        this.jumpControl.tick();
    }

    /** mobTick: per-tick logic of a subclass, run after the goals. */
    protected void method_5958() {
    }

    /** setPersistent */
    public void method_5971() {
        this.persistent = true;
    }

    /** Stand-in-only: isPersistent. */
    public boolean isPersistent() {
        return this.persistent;
    }

    /** canImmediatelyDespawn */
    public boolean method_5974(double distanceSquared) {
        return true;
    }

    // -- Combat

    /** isInAttackRange: the target's box touches this mob's box widened by its reach. */
    public boolean method_42150(class_1309 target) {
        return this.method_5829().method_1009(ATTACK_REACH, 0.0, ATTACK_REACH).intersects(target.method_5829());
    }

    /** tryAttack: hits the target with the attack-damage attribute's value. */
    @Override
    public boolean method_6121(class_1297 target) {
        float damage = (float) this.getAttributeValue(class_5134.field_23721);
        return target.method_5643(this.method_37908().method_48963().method_48812(this), damage);
    }

    // -- Interaction

    @Override
    public class_1269 interact(class_1657 player, class_1268 hand) {
        return this.method_5805() ? this.method_5992(player, hand) : class_1269.field_5811;
    }

    /** interactMob: a player's right click; passes by default. */
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    // -- Gear and drops

    /** setEquipmentDropChance */
    @Override
    public void method_5946(class_1304 slot, float chance) {
        this.dropChances.put(slot, chance);
    }

    /** Stand-in-only: getDropChance. */
    public float dropChance(class_1304 slot) {
        return this.dropChances.getOrDefault(slot, BASE_DROP_CHANCE);
    }

    /** updateDropChances: gear handed to the mob is always dropped. */
    public void method_25939(class_1304 slot) {
        this.dropChances.put(slot, 2.0F);
    }

    /** Drops gear: always what is sure to drop, the rest only by chance and when a player killed it. */
    @Override
    protected void dropLoot(class_3218 world, class_1282 source) {
        boolean byPlayer = source.method_5529() instanceof class_1657;
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = this.method_6118(slot);
            float chance = this.dropChance(slot);
            if (!stack.method_7960() && (byPlayer || chance > 1.0F) && this.method_59922().method_43057() < chance) {
                this.method_5673(slot, class_1799.field_8037);
                this.dropStack(stack);
            }
        }
    }

    // -- NBT

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10556("PersistenceRequired", this.persistent);
        nbt.method_10556("NoAI", this.aiDisabled);
        class_2487 chances = new class_2487();
        this.dropChances.forEach((slot, chance) -> chances.putFloat(slot.getName(), chance));
        nbt.method_10566("DropChances", chances);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.persistent = nbt.method_10577("PersistenceRequired");
        this.aiDisabled = nbt.method_10577("NoAI");
        class_2487 chances = nbt.method_10562("DropChances");
        this.dropChances.clear();
        for (class_1304 slot : class_1304.values()) {
            if (chances.method_10545(slot.getName())) {
                this.dropChances.put(slot, chances.getFloat(slot.getName()));
            }
        }
    }
}
