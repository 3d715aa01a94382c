package net.minecraft;

/**
 * Stand-in for Minecraft's ProjectileEntity (class_1676): something thrown or shot, with the
 * entity that shot it (its owner, credited with what it hits).
 */

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public abstract class class_1676 extends class_1297 {
    @Nullable
    private class_1297 owner;
    @Nullable
    private UUID ownerUuid;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    /** Stand-in-only: setOwner. */
    public void setOwner(@Nullable class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    /** Stand-in-only: getOwner, found again by UUID after loading. */
    @Nullable
    public class_1297 owner() {
        if (this.owner == null && this.ownerUuid != null && this.method_37908() instanceof class_3218 world) {
            this.owner = world.method_14190(this.ownerUuid);
        }
        return this.owner;
    }

    /**
     * setVelocity: sets off along the direction at the speed, the direction spread a little at
     * random by the divergence, and faces that way.
     */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0.0) {
            return;
        }
        class_5819 random = this.method_59922();
        double spread = 0.0172275 * divergence;
        double dx = x / length + spread * (random.method_43058() - random.method_43058());
        double dy = y / length + spread * (random.method_43058() - random.method_43058());
        double dz = z / length + spread * (random.method_43058() - random.method_43058());
        this.setVelocity(new class_243(dx * speed, dy * speed, dz * speed));
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        this.method_36456((float) Math.toDegrees(Math.atan2(dx, dz)));
        this.setPitch((float) Math.toDegrees(Math.atan2(dy, horizontal)));
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (this.ownerUuid != null) {
            nbt.method_25927("Owner", this.ownerUuid);
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.owner = null;
        this.ownerUuid = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }
}
