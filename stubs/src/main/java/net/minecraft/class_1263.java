package net.minecraft;

/** Stand-in for Minecraft's Inventory (class_1263): numbered slots of item stacks. */
public interface class_1263 extends class_3829 {
    /** The usual most items a slot holds. */
    int MAX_COUNT_PER_STACK = 64;

    /** size */
    int method_5439();

    /** isEmpty */
    boolean method_5442();

    /** getStack */
    class_1799 method_5438(int slot);

    /** removeStack: up to {@code amount} items taken from the slot. */
    class_1799 method_5434(int slot, int amount);

    /** removeStack: the whole slot taken out. */
    class_1799 method_5441(int slot);

    /** setStack */
    void method_5447(int slot, class_1799 stack);

    /** getMaxCountPerStack */
    default int method_5444() {
        return MAX_COUNT_PER_STACK;
    }

    /** markDirty */
    void method_5431();

    /** canPlayerUse */
    boolean method_5443(class_1657 player);

    /** count: how many of {@code item} all slots hold together. */
    default int method_18861(class_1792 item) {
        int total = 0;
        for (int slot = 0; slot < method_5439(); slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7909() == item) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * canPlayerUse: whether {@code player} may use the block entity's inventory: it is still in its world
     * at its position and the player is within reach of it.
     */
    static boolean method_49105(class_2586 blockEntity, class_1657 player) {
        class_1937 world = blockEntity.method_10997();
        class_2338 pos = blockEntity.method_11016();
        if (world == null || world.method_8321(pos) != blockEntity) {
            return false;
        }
        double reach = 4.5 + 4.0;
        return player.method_5707(class_243.method_24953(pos)) <= reach * reach;
    }
}
