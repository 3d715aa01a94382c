package net.minecraft;

/** Stand-in for Minecraft's ItemScatterer (class_1264): drops stacks into the world as item entities. */
public final class class_1264 {
    private class_1264() {
    }

    /** spawn: every stack of {@code inventory}, dropped at {@code pos}. */
    public static void method_5451(class_1937 world, class_2338 pos, class_1263 inventory) {
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            method_5449(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), inventory.method_5438(slot));
        }
    }

    /** spawn: {@code stack} dropped in handfuls of 10 to 30 items around the block at {@code (x, y, z)}. */
    public static void method_5449(class_1937 world, double x, double y, double z, class_1799 stack) {
        class_5819 random = world.field_9229;
        double size = 0.25;
        double spread = 1.0 - size;
        while (!stack.method_7960()) {
            double dx = Math.floor(x) + random.method_43058() * spread + size / 2;
            double dy = Math.floor(y) + random.method_43058() * spread;
            double dz = Math.floor(z) + random.method_43058() * spread + size / 2;
            class_1542 item = new class_1542(world, dx, dy, dz, stack.method_7971(random.method_43048(21) + 10));
            world.method_8649(item);
        }
    }

    /**
     * onStateReplaced: when a block gives way to another block, drops the contents of its block entity's
     * inventory.
     */
    public static void method_54291(class_2680 state, class_2680 newState, class_1937 world, class_2338 pos) {
        if (!state.method_27852(newState.method_26204())) {
            if (world.method_8321(pos) instanceof class_1263 inventory) {
                method_5451(world, pos, inventory);
            }
        }
    }
}
