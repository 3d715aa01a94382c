package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityUpdateS2CPacket (class_2622): a block entity's position, type
 * and update data, sent to the client.
 */
public class class_2622 implements class_2596<class_2602> {

    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2591<?> blockEntityType, class_2487 nbt) {
        this.pos = pos;
        this.nbt = nbt;
    }

    /** create: the packet with the block entity's initial chunk data. */
    public static class_2622 method_38585(class_2586 blockEntity) {
        class_1937 world = blockEntity.method_10997();
        class_2487 nbt = world == null ? new class_2487() : blockEntity.method_16887(world.method_30349());
        return new class_2622(blockEntity.method_11016(), blockEntity.getType(), nbt);
    }
}
