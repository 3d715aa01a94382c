package net.minecraft;

/**
 * Stand-in for Minecraft's Entity (class_1297): anything that lives in a world, with a position,
 * rotation, velocity, UUID and id, a name, a data tracker, riding, removal and NBT save/load
 * through the subclass hooks.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

import org.jetbrains.annotations.Nullable;

public abstract class class_1297 implements class_1275, class_5568, class_9015, AttachmentTarget {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private class_1937 world;
    private int id;
    private UUID uuid;
    private final class_5819 random;

    /** noClip */
    public boolean field_5960;
    /** dataTracker */
    protected final class_2945 field_6011;
    /** age: ticks lived */
    public int field_6012;

    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    private boolean sneaking;
    private boolean invulnerable;
    private boolean glowing;
    private boolean customNameVisible;
    @Nullable
    private class_2561 customName;
    private int portalCooldown;

    @Nullable
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    @Nullable
    private class_5529 removalReason;

    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.id = NEXT_ID.getAndIncrement();
        this.random = class_5819.method_43049(0x5DEECE66DL * this.id + 11L);
        this.uuid = new UUID(this.random.method_43055() & ~0xF000L | 0x4000L,
                this.random.method_43055() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.build();
    }

    // -- Hooks for subclasses

    /** initDataTracker: subclasses add their tracked values with defaults. */
    protected abstract void method_5693(class_2945.class_9222 builder);

    /** readCustomDataFromNbt */
    protected abstract void method_5749(class_2487 nbt);

    /** writeCustomDataToNbt */
    protected abstract void method_5652(class_2487 nbt);

    // -- Identity

    public class_1299<?> getType() {
        return this.type;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return this.world;
    }

    /** Stand-in-only: moves the entity to another world (the caller updates the worlds' entity maps). */
    public void setWorld(class_1937 world) {
        this.world = world;
    }

    /** getId */
    @Override
    public int method_5628() {
        return this.id;
    }

    /** getUuid */
    @Override
    public UUID method_5667() {
        return this.uuid;
    }

    /** getRandom */
    public class_5819 method_59922() {
        return this.random;
    }

    /** Stand-in-only: Fabric attachment data kept on this entity (see {@link AttachmentTarget}). */
    @Override
    public Map<AttachmentType<?>, Object> attachments() {
        return this.attachments;
    }

    // -- Names

    /** getName: the custom name, or the entity type's name. */
    @Override
    public class_2561 method_5477() {
        return this.customName != null ? this.customName : this.type.name();
    }

    /** getDisplayName */
    @Override
    public class_2561 method_5476() {
        return this.method_5477();
    }

    /** getCustomName */
    @Override
    @Nullable
    public class_2561 method_5797() {
        return this.customName;
    }

    /** hasCustomName */
    @Override
    public boolean method_16914() {
        return this.customName != null;
    }

    /** setCustomName */
    public void method_5665(@Nullable class_2561 name) {
        this.customName = name;
    }

    /** setCustomNameVisible */
    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    // -- Position and rotation

    /** getX */
    public final double method_23317() {
        return this.x;
    }

    /** getY */
    public final double method_23318() {
        return this.y;
    }

    /** getZ */
    public final double method_23321() {
        return this.z;
    }

    /** getPos */
    public final class_243 method_19538() {
        return new class_243(this.x, this.y, this.z);
    }

    /** getBodyY: the height at the given fraction of the entity's height. */
    public double method_23323(double heightScale) {
        return this.y + this.type.height() * heightScale;
    }

    /** getBlockPos */
    @Override
    public class_2338 method_24515() {
        return class_2338.method_49637(this.x, this.y, this.z);
    }

    /** getBlockY */
    public int method_31478() {
        return (int) Math.floor(this.y);
    }

    /** getBlockZ */
    public int method_31479() {
        return (int) Math.floor(this.z);
    }

    /** getBoundingBox: the type's width and height around the position. */
    @Override
    public class_238 method_5829() {
        double half = this.type.width() / 2.0;
        return new class_238(this.x - half, this.y, this.z - half, this.x + half, this.y + this.type.height(), this.z + half);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Stand-in-only. */
    public void setPosition(class_243 pos) {
        this.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        this.method_5814(x, y, z);
        this.method_36456(yaw);
        this.setPitch(pitch);
    }

    /** refreshPositionAfterTeleport */
    public void method_24203(double x, double y, double z) {
        this.method_5814(x, y, z);
    }

    /** refreshPositionAfterTeleport */
    public void method_29495(class_243 pos) {
        this.method_24203(pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /** requestTeleport: moves at once, passengers along. */
    public void method_5859(double x, double y, double z) {
        this.method_5814(x, y, z);
        this.positionPassengers();
    }

    /** getYaw */
    public float method_36454() {
        return this.yaw;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        if (Float.isFinite(yaw)) {
            this.yaw = yaw;
        }
    }

    /** Stand-in-only. */
    public void setPitch(float pitch) {
        if (Float.isFinite(pitch)) {
            this.pitch = Math.max(-90.0F, Math.min(90.0F, pitch));
        }
    }

    /** getHeadYaw: a plain entity has no head. */
    public float method_5791() {
        return 0.0F;
    }

    /** setHeadYaw: a plain entity has no head. */
    public void method_5847(float headYaw) {
    }

    /** setBodyYaw: a plain entity has no body. */
    public void method_5636(float bodyYaw) {
    }

    /** getHorizontalFacing: the direction the yaw points to. */
    public class_2350 method_5735() {
        int quarter = (int) Math.floor(this.yaw / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> class_2350.field_11035;
            case 1 -> class_2350.field_11039;
            case 2 -> class_2350.field_11043;
            default -> class_2350.field_11034;
        };
    }

    /** Stand-in-only: turns yaw and pitch toward a point. */
    public void lookAt(class_243 target) {
        double dx = target.field_1352 - this.x;
        double dy = target.field_1351 - this.method_23323(0.85);
        double dz = target.field_1350 - this.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.setPitch((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        this.method_36456(yaw);
        this.method_5847(yaw);
    }

    // -- Movement

    /** Stand-in-only: getVelocity. */
    public class_243 getVelocity() {
        return this.velocity;
    }

    /** Stand-in-only: setVelocity. */
    public void setVelocity(class_243 velocity) {
        this.velocity = velocity;
    }

    /** Stand-in-only: moves straight by the given offset (no collision). */
    public void move(class_243 delta) {
        this.method_5814(this.x + delta.field_1352, this.y + delta.field_1351, this.z + delta.field_1350);
    }

    /** isOnGround */
    public boolean method_24828() {
        return this.onGround;
    }

    /** setOnGround */
    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    /** squaredDistanceTo */
    public double method_5707(class_243 pos) {
        double dx = this.x - pos.field_1352;
        double dy = this.y - pos.field_1351;
        double dz = this.z - pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        return this.method_5707(other.method_19538());
    }

    /** distanceTo */
    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(this.method_5858(other));
    }

    /** resetPortalCooldown */
    public void method_30229() {
        this.portalCooldown = 300;
    }

    // -- Ticking

    /** tick: ages the entity and moves it by its velocity. */
    public void method_5773() {
        this.field_6012++;
        if (this.portalCooldown > 0) {
            this.portalCooldown--;
        }
        if (this.vehicle == null && !this.velocity.equals(class_243.field_1353)) {
            this.move(this.velocity);
        }
        this.updateOnGround();
        this.positionPassengers();
    }

    /**
     * Stand-in-only: works out isOnGround each tick. With no gravity here, an entity counts as on
     * the ground when it rides nothing and the top of the collision box of the block under its
     * feet is at its feet (up to 0.1 below them, or sunk up to half a block into it).
     */
    protected void updateOnGround() {
        if (this.vehicle != null) {
            this.onGround = false;
            return;
        }
        class_2338 below = class_2338.method_49637(this.x, this.y - 1.0E-3, this.z);
        class_265 shape = this.world.method_8320(below).method_26220(this.world, below);
        if (shape.method_1110()) {
            this.onGround = false;
            return;
        }
        double top = below.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
        this.onGround = top >= this.y - 0.1 && top <= this.y + 0.5;
    }

    // -- Flags

    /** isSneaking */
    public boolean method_5715() {
        return this.sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** setGlowing */
    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** isTeammate: there is no scoreboard, so nobody is on a team. */
    public boolean method_5722(class_1297 other) {
        return false;
    }

    /** canHit */
    public boolean method_5863() {
        return false;
    }

    /** isAlive */
    public boolean method_5805() {
        return !this.method_31481();
    }

    /** playSound: nothing is heard in the stand-in. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    // -- Damage

    /** setInvulnerable */
    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** Stand-in-only. */
    public boolean isInvulnerable() {
        return this.invulnerable;
    }

    /** isInvulnerableTo: removed entities, and invulnerable ones unless the source bypasses that. */
    public boolean method_5679(class_1282 source) {
        return this.method_31481() || this.invulnerable && !source.method_48789(class_8103.field_42242);
    }

    /** damage: a plain entity takes no harm. */
    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    /** updateKilledAdvancementCriterion: called on the entity credited with a kill. */
    public void method_5716(class_1297 killed, int score, class_1282 source) {
    }

    /** Stand-in-only: onKilledOther, called on the killer after the victim died. */
    public boolean onKilledOther(class_3218 world, class_1309 other) {
        return true;
    }

    /** Stand-in-only: a player's right click on this entity (interact). */
    public class_1269 interact(class_1657 player, class_1268 hand) {
        return class_1269.field_5811;
    }

    // -- Riding

    /** getVehicle */
    @Nullable
    public class_1297 method_5854() {
        return this.vehicle;
    }

    /** getPassengerList */
    public List<class_1297> method_5685() {
        return List.copyOf(this.passengers);
    }

    /** Stand-in-only: hasVehicle. */
    public boolean hasVehicle() {
        return this.vehicle != null;
    }

    /** startRiding: mounts the vehicle, leaving any earlier one first. */
    public boolean method_5873(class_1297 entity, boolean force) {
        if (entity == this.vehicle || entity == this || this.method_31481() || entity.method_31481()) {
            return false;
        }
        for (class_1297 v = entity.vehicle; v != null; v = v.vehicle) {
            if (v == this) {
                return false;
            }
        }
        if (this.vehicle != null) {
            this.method_5848();
        }
        this.vehicle = entity;
        entity.passengers.add(this);
        entity.method_5865(this, class_1297::method_5814);
        return true;
    }

    /** stopRiding */
    public void method_5848() {
        class_1297 old = this.vehicle;
        if (old != null) {
            this.vehicle = null;
            old.passengers.remove(this);
            this.onDismounted(old);
        }
    }

    /** Stand-in-only: called after leaving a vehicle. */
    protected void onDismounted(class_1297 vehicle) {
    }

    /** removeAllPassengers */
    public void method_5772() {
        for (class_1297 passenger : List.copyOf(this.passengers)) {
            passenger.method_5848();
        }
    }

    /** Stand-in-only: puts every passenger where this vehicle holds it. */
    public void positionPassengers() {
        for (class_1297 passenger : List.copyOf(this.passengers)) {
            this.method_5865(passenger, class_1297::method_5814);
        }
    }

    /**
     * updatePassengerPosition: the passenger goes on top of this entity, its own vehicle
     * attachment point lowering it.
     */
    protected void method_5865(class_1297 passenger, class_4738 updater) {
        double attach = passenger.getType().vehicleAttachment().field_1351;
        updater.accept(passenger, this.x, this.y + this.type.height() - attach, this.z);
    }

    /** updatePassengerForDismount: where a passenger stands after getting off. */
    public class_243 method_24829(class_1309 passenger) {
        return new class_243(this.x, this.y + this.type.height(), this.z);
    }

    // -- Removal

    /** discard */
    public void method_31472() {
        this.remove(class_5529.DISCARDED);
    }

    /** Stand-in-only: remove with a reason; riders get off and the entity leaves its vehicle. */
    public void remove(class_5529 reason) {
        if (this.removalReason == null) {
            this.removalReason = reason;
        }
        this.method_5772();
        this.method_5848();
    }

    /** Stand-in-only (world): clears the removal when the entity's chunk is loaded again. */
    public void unsetRemoved() {
        this.removalReason = null;
    }

    /** isRemoved */
    public boolean method_31481() {
        return this.removalReason != null;
    }

    /** getRemovalReason */
    @Nullable
    public class_5529 method_35049() {
        return this.removalReason;
    }

    // -- NBT

    /** writeNbt: the common entity data, then the subclass's custom data. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10566("Pos", doubles(this.x, this.y, this.z));
        nbt.method_10566("Motion", doubles(this.velocity.field_1352, this.velocity.field_1351, this.velocity.field_1350));
        class_2499 rotation = new class_2499();
        rotation.add(class_2494.of(this.yaw));
        rotation.add(class_2494.of(this.pitch));
        nbt.method_10566("Rotation", rotation);
        nbt.method_10556("OnGround", this.onGround);
        nbt.method_10556("Invulnerable", this.invulnerable);
        nbt.method_10569("PortalCooldown", this.portalCooldown);
        nbt.method_25927("UUID", this.uuid);
        if (this.customName != null) {
            nbt.method_10582("CustomName", this.customName.getString());
        }
        if (this.customNameVisible) {
            nbt.method_10556("CustomNameVisible", true);
        }
        if (this.glowing) {
            nbt.method_10556("Glowing", true);
        }
        AttachmentTarget.writeAttachments(this, nbt);
        this.method_5652(nbt);
        return nbt;
    }

    /** readNbt: the common entity data, then the subclass's custom data. */
    public void method_5651(class_2487 nbt) {
        class_2499 pos = nbt.method_10554("Pos", class_2520.DOUBLE_TYPE);
        if (pos.size() == 3) {
            this.method_5814(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        }
        class_2499 motion = nbt.method_10554("Motion", class_2520.DOUBLE_TYPE);
        if (motion.size() == 3) {
            this.velocity = new class_243(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        }
        class_2499 rotation = nbt.method_10554("Rotation", class_2520.FLOAT_TYPE);
        if (rotation.size() == 2) {
            this.method_36456(rotation.getFloat(0));
            this.setPitch(rotation.getFloat(1));
        }
        this.method_5847(this.yaw);
        this.method_5636(this.yaw);
        this.onGround = nbt.method_10577("OnGround");
        this.invulnerable = nbt.method_10577("Invulnerable");
        this.portalCooldown = nbt.method_10550("PortalCooldown");
        if (nbt.method_25928("UUID")) {
            this.uuid = nbt.method_25926("UUID");
        }
        this.customName = nbt.method_10545("CustomName") ? class_2561.method_43470(nbt.method_10558("CustomName")) : null;
        this.customNameVisible = nbt.method_10577("CustomNameVisible");
        this.glowing = nbt.method_10577("Glowing");
        AttachmentTarget.readAttachments(this, nbt);
        this.method_5749(nbt);
    }

    private static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double value : values) {
            list.add(class_2489.of(value));
        }
        return list;
    }

    /**
     * Stand-in-only: saveNbt with the type's id under "id", so {@link class_1299#fromNbt} can
     * make the entity again. False (nothing written) for removed entities and unregistered types.
     */
    public boolean saveWithId(class_2487 nbt) {
        class_2960 typeId = this.type.id();
        if (this.method_31481() || typeId == null) {
            return false;
        }
        nbt.method_10582("id", typeId.toString());
        this.method_5647(nbt);
        return true;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "['" + this.method_5477().getString() + "'/" + this.id
                + ", x=" + this.x + ", y=" + this.y + ", z=" + this.z
                + (this.removalReason != null ? ", removed=" + this.removalReason : "") + "]";
    }

    /** Stand-in for Entity.PositionUpdater (class_4738): puts a passenger at a position. */
    @FunctionalInterface
    public interface class_4738 {
        void accept(class_1297 entity, double x, double y, double z);
    }

    /** Stand-in for Entity.RemovalReason (class_5529): why an entity left its world. */
    public enum class_5529 {
        /** Died. */
        KILLED,
        /** Discarded by code. */
        DISCARDED,
        /** UNLOADED_TO_CHUNK: its chunk was unloaded, with the entity saved in it. */
        field_27000,
        /** Went with a player that left. */
        UNLOADED_WITH_PLAYER,
        /** Moved to another world. */
        CHANGED_DIMENSION
    }
}
