package net.minecraft;

/**
 * Stand-in for Minecraft's ItemEntity (class_1542): an item stack lying in the world. It despawns
 * after five minutes unless told never to, and is destroyed by enough damage.
 */

public class class_1542 extends class_1297 {
    /** Ticks an item lies before it despawns. */
    private static final int DESPAWN_AGE = 6000;
    /** The age that marks an item that never despawns. */
    private static final int NEVER_DESPAWN_AGE = -32768;

    private class_1799 stack = class_1799.field_8037;
    private int itemAge;
    private int pickupDelay;
    private float health = 5.0F;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.ITEM, world);
        this.method_5814(x, y, z);
        this.stack = stack;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** getStack */
    public class_1799 method_6983() {
        return this.stack;
    }

    /** setNeverDespawn */
    public void method_35190() {
        this.itemAge = NEVER_DESPAWN_AGE;
    }

    /** Stand-in-only: whether setNeverDespawn was called. */
    public boolean neverDespawns() {
        return this.itemAge == NEVER_DESPAWN_AGE;
    }

    /** Stand-in-only: setPickupDelay. */
    public void setPickupDelay(int ticks) {
        this.pickupDelay = ticks;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (this.pickupDelay > 0) {
            this.pickupDelay--;
        }
        if (this.itemAge != NEVER_DESPAWN_AGE) {
            this.itemAge++;
        }
        if (this.stack.method_7960() || this.itemAge >= DESPAWN_AGE) {
            this.method_31472();
        }
    }

    /** damage: enough of it destroys the item. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_5679(source)) {
            return false;
        }
        this.health -= amount;
        if (this.health <= 0.0F) {
            this.method_31472();
        }
        return true;
    }

    @Override
    public class_2561 method_5477() {
        return this.method_16914() ? super.method_5477() : this.stack.method_7964();
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.putShort("Health", (short) this.health);
        nbt.putShort("Age", (short) this.itemAge);
        nbt.putShort("PickupDelay", (short) this.pickupDelay);
        if (!this.stack.method_7960()) {
            nbt.method_10566("Item", this.stack.method_57358(this.method_37908().method_30349()));
        }
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        this.health = nbt.getShort("Health");
        this.itemAge = nbt.getShort("Age");
        this.pickupDelay = nbt.getShort("PickupDelay");
        this.stack = nbt.method_10545("Item")
                ? class_1799.method_57360(this.method_37908().method_30349(), nbt.method_10562("Item")).orElse(class_1799.field_8037)
                : class_1799.field_8037;
        if (this.stack.method_7960()) {
            this.method_31472();
        }
    }
}
