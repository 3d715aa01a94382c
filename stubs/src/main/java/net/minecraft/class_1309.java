package net.minecraft;

/**
 * Stand-in for Minecraft's LivingEntity (class_1309): an entity with health, attributes, equipment
 * (whose item modifiers count toward its attributes), armor that soaks damage, death, sleeping in
 * beds, and head and body rotation.
 */

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;

import org.jetbrains.annotations.Nullable;

public abstract class class_1309 extends class_1297 {
    /** How far a living entity can see another (canSee). */
    private static final double SIGHT_RANGE = 128.0;

    /** bodyYaw */
    public float field_6283;
    private float headYaw;
    private float health;
    private boolean dead;
    private int deathTime;
    @Nullable
    private class_1309 lastAttacker;
    @Nullable
    private class_2338 sleepingPosition;

    private final Map<class_6880<class_1320>, class_1324> attributes;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** The modifiers the gear in each slot has put on the attributes, to take off when it changes. */
    private final Map<class_1304, List<Applied>> equipmentModifiers = new EnumMap<>(class_1304.class);

    private record Applied(class_6880<class_1320> attribute, class_2960 id) {
    }

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = defaultAttributes(type).createInstances();
        class_1324 maxHealth = this.attributes.get(class_5134.field_23716);
        this.health = maxHealth == null ? 20.0F : (float) maxHealth.value();
        this.field_6283 = this.method_36454();
        this.headYaw = this.method_36454();
    }

    private static class_5132 defaultAttributes(class_1299<?> type) {
        class_5132.class_5133 builder = FabricDefaultAttributeRegistry.get(type);
        if (builder == null) {
            builder = type.vanillaAttributes();
        }
        if (builder == null) {
            builder = createLivingAttributes();
        }
        return builder.build();
    }

    /** Stand-in-only: createLivingAttributes, the attributes every living entity has. */
    public static class_5132.class_5133 createLivingAttributes() {
        return class_5132.builder()
                .add(class_5134.field_23716)
                .add(class_5134.KNOCKBACK_RESISTANCE)
                .add(class_5134.field_23719)
                .add(class_5134.field_23724)
                .add(class_5134.field_23725);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    // -- Attributes

    /** getAttributeInstance: null when this entity lacks the attribute. */
    @Nullable
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        this.refreshEquipmentModifiers();
        return this.attributes.get(attribute);
    }

    /** Stand-in-only: getAttributeValue (0 when the entity lacks the attribute). */
    public double getAttributeValue(class_6880<class_1320> attribute) {
        class_1324 instance = this.method_5996(attribute);
        return instance == null ? 0.0 : instance.value();
    }

    /** Puts the attribute modifiers of the gear now worn on, taking off those of gear no longer worn. */
    private void refreshEquipmentModifiers() {
        for (class_1304 slot : class_1304.values()) {
            List<Applied> old = this.equipmentModifiers.remove(slot);
            if (old != null) {
                for (Applied applied : old) {
                    class_1324 instance = this.attributes.get(applied.attribute());
                    if (instance != null) {
                        instance.removeModifier(applied.id());
                    }
                }
            }
            class_1799 stack = this.method_6118(slot);
            if (stack.method_7960()) {
                continue;
            }
            List<Applied> now = new ArrayList<>();
            stack.method_57354(slot, (attribute, modifier) -> {
                class_1324 instance = this.attributes.get(attribute);
                if (instance != null) {
                    instance.addModifier(modifier);
                    now.add(new Applied(attribute, modifier.id()));
                }
            });
            this.equipmentModifiers.put(slot, now);
        }
    }

    // -- Health

    /** getHealth */
    public float method_6032() {
        return this.health;
    }

    /** setHealth: kept between 0 and the maximum. */
    public void method_6033(float health) {
        this.health = Math.max(0.0F, Math.min(this.method_6063(), health));
    }

    /** getMaxHealth */
    public float method_6063() {
        return (float) this.getAttributeValue(class_5134.field_23716);
    }

    /** heal: only while alive. */
    public void method_6025(float amount) {
        if (this.health > 0.0F) {
            this.method_6033(this.health + amount);
        }
    }

    /** Stand-in-only: isDead. */
    public boolean isDead() {
        return this.health <= 0.0F;
    }

    @Override
    public boolean method_5805() {
        return !this.method_31481() && this.health > 0.0F;
    }

    @Override
    public boolean method_5863() {
        return !this.method_31481();
    }

    /** Stand-in-only: the living entity that last hurt this one, or null. */
    @Nullable
    public class_1309 lastAttacker() {
        return this.lastAttacker;
    }

    /** Stand-in-only: canTakeDamage. */
    public boolean canTakeDamage() {
        return !this.isInvulnerable();
    }

    /** canTarget: whether this entity may pick the other as a target. */
    public boolean method_18395(class_1309 target) {
        return target.method_5805() && target.canTakeDamage();
    }

    /** canSee: another entity in the same world within sight range (walls are not checked). */
    public boolean method_6057(class_1297 entity) {
        return entity.method_37908() == this.method_37908() && this.method_5858(entity) < SIGHT_RANGE * SIGHT_RANGE;
    }

    // -- Damage and death

    /**
     * damage: refused when invulnerable, on a client, when already dead or when Fabric's
     * ALLOW_DAMAGE says no; otherwise armor takes its share and the rest comes off health, and a
     * blow that leaves none kills.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_5679(source) || this.method_37908().field_9236 || this.isDead()) {
            return false;
        }
        if (this.method_37908() instanceof class_3218
                && !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        if (this.method_6113()) {
            this.method_18400();
        }
        if (source.method_5529() instanceof class_1309 attacker) {
            this.lastAttacker = attacker;
        }
        float dealt = source.method_48789(class_8103.BYPASSES_ARMOR) ? amount : this.applyArmor(amount);
        this.method_6033(this.health - Math.max(0.0F, dealt));
        if (this.isDead()) {
            this.method_6078(source);
        }
        return true;
    }

    /** Vanilla's armor formula: armor (less against heavy blows, helped by toughness) takes up to 80%. */
    private float applyArmor(float amount) {
        float armor = (float) this.getAttributeValue(class_5134.field_23724);
        float toughness = (float) this.getAttributeValue(class_5134.field_23725);
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
        return amount * (1.0F - effective / 25.0F);
    }

    /**
     * onDeath: the entity credited with the kill hears of it (updateKilledAdvancementCriterion,
     * then onKilledOther), and the body drops its loot.
     */
    public void method_6078(class_1282 source) {
        if (this.method_31481() || this.dead) {
            return;
        }
        class_1297 attacker = source.method_5529();
        class_1309 adversary = attacker instanceof class_1309 living ? living : this.lastAttacker;
        if (adversary != null) {
            adversary.method_5716(this, 0, source);
        }
        if (this.method_6113()) {
            this.method_18400();
        }
        this.dead = true;
        if (this.method_37908() instanceof class_3218 world) {
            if (attacker != null) {
                attacker.onKilledOther(world, this);
            }
            this.dropLoot(world, source);
        }
    }

    /** Stand-in-only: what the body drops on death (mobs drop their gear). */
    protected void dropLoot(class_3218 world, class_1282 source) {
    }

    /** Stand-in-only: drops a stack at the entity's feet; null for an empty stack. */
    @Nullable
    public class_1542 dropStack(class_1799 stack) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23318(), this.method_23321(), stack);
        this.method_37908().method_8649(item);
        return item;
    }

    // -- Ticking

    /** tick: a dead body lies 20 ticks and is removed; a living one runs its AI. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (this.isDead()) {
            if (++this.deathTime >= 20 && !this.method_31481() && this.removeWhenDead()) {
                this.remove(class_5529.KILLED);
            }
            return;
        }
        if (this.sleepingPosition != null) {
            this.setPositionInBed(this.sleepingPosition);
        }
        this.tickAi();
    }

    /** Stand-in-only: whether a dead body leaves the world (players stay). */
    protected boolean removeWhenDead() {
        return true;
    }

    /** Stand-in-only: the entity's AI for one tick (mobs run their goals). */
    protected void tickAi() {
    }

    // -- Rotation

    @Override
    public float method_5791() {
        return this.headYaw;
    }

    @Override
    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    @Override
    public void method_5636(float bodyYaw) {
        this.field_6283 = bodyYaw;
    }

    // -- Equipment

    /** getEquippedStack: empty when nothing is worn there. */
    public class_1799 method_6118(class_1304 slot) {
        return this.equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (stack.method_7960()) {
            this.equipment.remove(slot);
        } else {
            this.equipment.put(slot, stack);
        }
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return this.method_6118(slotOf(hand));
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        this.method_5673(slotOf(hand), stack);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return this.method_6118(class_1304.field_6173);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return this.method_6118(class_1304.field_6171);
    }

    private static class_1304 slotOf(class_1268 hand) {
        return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171;
    }

    /** swingHand: only seen, never felt. */
    public void method_6104(class_1268 hand) {
    }

    /** tryAttack: a plain living entity does not attack. */
    public boolean method_6121(class_1297 target) {
        return false;
    }

    /** isFallFlying: nobody glides in the stand-in. */
    public boolean method_6128() {
        return false;
    }

    // -- Sleeping

    /** isSleeping */
    public boolean method_6113() {
        return this.sleepingPosition != null;
    }

    /** getSleepingPosition */
    public Optional<class_2338> method_18398() {
        return Optional.ofNullable(this.sleepingPosition);
    }

    /** sleep: lies down in the bed at the position and marks it occupied. */
    public void method_18403(class_2338 pos) {
        if (this.hasVehicle()) {
            this.method_5848();
        }
        this.setOccupied(pos, true);
        this.setPositionInBed(pos);
        this.sleepingPosition = pos;
        this.setVelocity(class_243.field_1353);
    }

    /** wakeUp: frees the bed and stands up on top of it. */
    public void method_18400() {
        class_2338 pos = this.sleepingPosition;
        if (pos == null) {
            return;
        }
        this.sleepingPosition = null;
        if (this.setOccupied(pos, false)) {
            this.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 1.1, pos.method_10260() + 0.5);
        }
    }

    /** Sets the OCCUPIED flag of the bed at the position; false if there is no bed there. */
    private boolean setOccupied(class_2338 pos, boolean occupied) {
        class_1937 world = this.method_37908();
        class_2680 state = world.method_8320(pos);
        if (!(state.method_26204() instanceof class_2244)) {
            return false;
        }
        world.method_8652(pos, state.method_11657(class_2244.field_9968, occupied), 3);
        return true;
    }

    private void setPositionInBed(class_2338 pos) {
        this.method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.6875, pos.method_10260() + 0.5);
    }

    // -- Riding

    /** Gets off at the spot the vehicle gives for dismounting. */
    @Override
    protected void onDismounted(class_1297 vehicle) {
        this.setPosition(vehicle.method_24829(this));
    }

    // -- NBT

    @Override
    public void method_5652(class_2487 nbt) {
        nbt.putFloat("Health", this.health);
        nbt.method_10569("DeathTime", this.deathTime);
        class_2487 bases = new class_2487();
        this.attributes.forEach((attribute, instance) ->
                bases.method_10549(attribute.comp_349().translationKey(), instance.method_6201()));
        nbt.method_10566("Attributes", bases);
        class_7225.class_7874 registries = this.method_37908().method_30349();
        class_2487 worn = new class_2487();
        this.equipment.forEach((slot, stack) -> worn.method_10566(slot.getName(), stack.method_57358(registries)));
        nbt.method_10566("Equipment", worn);
        if (this.sleepingPosition != null) {
            nbt.method_10569("SleepingX", this.sleepingPosition.method_10263());
            nbt.method_10569("SleepingY", this.sleepingPosition.method_10264());
            nbt.method_10569("SleepingZ", this.sleepingPosition.method_10260());
        }
    }

    @Override
    public void method_5749(class_2487 nbt) {
        class_2487 bases = nbt.method_10562("Attributes");
        this.attributes.forEach((attribute, instance) -> {
            String key = attribute.comp_349().translationKey();
            if (bases.method_10545(key)) {
                instance.method_6192(bases.method_10574(key));
            }
        });
        class_7225.class_7874 registries = this.method_37908().method_30349();
        class_2487 worn = nbt.method_10562("Equipment");
        for (class_1304 slot : class_1304.values()) {
            this.method_5673(slot, worn.method_10545(slot.getName())
                    ? class_1799.method_57360(registries, worn.method_10562(slot.getName())).orElse(class_1799.field_8037)
                    : class_1799.field_8037);
        }
        if (nbt.method_10545("Health")) {
            this.method_6033(nbt.getFloat("Health"));
        }
        this.deathTime = nbt.method_10550("DeathTime");
        this.sleepingPosition = nbt.method_10545("SleepingX")
                ? new class_2338(nbt.method_10550("SleepingX"), nbt.method_10550("SleepingY"), nbt.method_10550("SleepingZ"))
                : null;
    }
}
