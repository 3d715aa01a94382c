package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntity (class_2586): the extra data of a block at one position.
 * Saved and loaded through the subclass's {@link #method_11007}/{@link #method_11014} overrides.
 */

import org.jetbrains.annotations.Nullable;

public abstract class class_2586 {

    private final class_2591<?> type;
    /** pos */
    protected final class_2338 field_11867;
    private class_2680 cachedState;
    @Nullable
    private class_1937 world;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos.method_10062();
        this.cachedState = state;
    }

    /** The type this block entity was made by. */
    public class_2591<?> getType() {
        return type;
    }

    /** getWorld */
    @Nullable
    public class_1937 method_10997() {
        return world;
    }

    /** Sets the world the block entity lives in; done by the world when it is added. */
    public void setWorld(@Nullable class_1937 world) {
        this.world = world;
    }

    /** getPos */
    public class_2338 method_11016() {
        return field_11867;
    }

    /** getCachedState */
    public class_2680 method_11010() {
        return cachedState;
    }

    /** Takes the new state of its block; done by the world when the state changes but the entity stays. */
    public void setCachedState(class_2680 state) {
        this.cachedState = state;
    }

    /** isRemoved */
    public boolean method_11015() {
        return removed;
    }

    /** Marks the block entity gone from its world. */
    public void markRemoved() {
        this.removed = true;
    }

    /** Undoes {@link #markRemoved()}. */
    public void cancelRemoval() {
        this.removed = false;
    }

    /** writeNbt: the subclass's data; this base writes nothing. */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** readNbt: the subclass's data; this base reads nothing. */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** read: loads everything from {@code nbt}. */
    public final void method_58690(class_2487 nbt, class_7225.class_7874 registries) {
        method_11014(nbt, registries);
    }

    /** createNbt: the data as {@link #method_11007} writes it, without id or position. */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** toInitialChunkDataNbt: what a client gets when the chunk is sent; empty unless overridden. */
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    /** toUpdatePacket: the packet sent when the block entity changes; none unless overridden. */
    @Nullable
    public class_2596<class_2602> method_38235() {
        return null;
    }

    /** markDirty: the chunk would be saved again; nothing reads that here. */
    public void method_5431() {
    }
}
