package net.minecraft;

/**
 * Stand-in for Minecraft's HopperBlockEntity (class_2614): five slots; every eight ticks after a
 * move it pushes one item into the container it faces and pulls one from the container above.
 */

import org.jetbrains.annotations.Nullable;

public class class_2614 extends class_2624 {

    /** Ticks to wait after a move. */
    private static final int COOLDOWN = 8;

    private class_2371<class_1799> stacks = class_2371.method_10213(5, class_1799.field_8037);
    private int cooldown = -1;

    public class_2614(class_2338 pos, class_2680 state) {
        super(class_2591.HOPPER, pos, state);
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("container.hopper");
    }

    @Override
    protected class_2371<class_1799> method_11282() {
        return stacks;
    }

    @Override
    protected void method_11281(class_2371<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** The hopper's own screen is not part of the stand-in. */
    @Nullable
    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return null;
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        this.stacks = class_2371.method_10213(method_5439(), class_1799.field_8037);
        class_1262.method_5429(nbt, stacks, registries);
        this.cooldown = nbt.method_10550("TransferCooldown");
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_1262.method_5426(nbt, stacks, registries);
        nbt.method_10569("TransferCooldown", cooldown);
    }

    /** The hopper's ticker: a push and a pull once the cooldown has run out. */
    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, class_2614 hopper) {
        hopper.cooldown--;
        if (hopper.cooldown > 0) return;
        hopper.cooldown = 0;
        boolean moved = !hopper.method_5442() && hopper.push(world, pos, state);
        if (!hopper.isFull()) moved |= hopper.pull(world, pos);
        if (moved) {
            hopper.cooldown = COOLDOWN;
            hopper.method_5431();
        }
    }

    /** Moves one item into the container the hopper faces. */
    private boolean push(class_1937 world, class_2338 pos, class_2680 state) {
        class_2350 facing = facing(state);
        if (!(world.method_8321(pos.method_10093(facing)) instanceof class_1263 target) || target == this) return false;
        for (int slot = 0; slot < method_5439(); slot++) {
            class_1799 stack = method_5438(slot);
            if (stack.method_7960()) continue;
            class_1799 before = stack.method_7972();
            class_1799 rest = method_11260(this, target, method_5434(slot, 1), facing.method_10153());
            if (rest.method_7960()) {
                target.method_5431();
                return true;
            }
            method_5447(slot, before);
        }
        return false;
    }

    /** Moves one item out of the container above. */
    private boolean pull(class_1937 world, class_2338 pos) {
        if (!(world.method_8321(pos.method_10084()) instanceof class_1263 source) || source == this) return false;
        for (int slot = 0; slot < source.method_5439(); slot++) {
            class_1799 stack = source.method_5438(slot);
            if (stack.method_7960()) continue;
            class_1799 before = stack.method_7972();
            class_1799 rest = method_11260(source, this, source.method_5434(slot, 1), class_2350.field_11033);
            if (rest.method_7960()) {
                source.method_5431();
                return true;
            }
            source.method_5447(slot, before);
        }
        return false;
    }

    private boolean isFull() {
        for (class_1799 stack : stacks) {
            if (stack.method_7960() || stack.method_7947() < stack.method_7914()) return false;
        }
        return true;
    }

    /** The direction the hopper's state faces: its direction-valued property, down when it has none. */
    private static class_2350 facing(class_2680 state) {
        for (class_2769<?> property : state.method_28501()) {
            if (state.method_11654(property) instanceof class_2350 direction) return direction;
        }
        return class_2350.field_11033;
    }

    /**
     * transfer: puts as much of {@code stack} as fits into {@code to}, filling matching stacks and
     * empty slots in slot order; returns what is left.
     */
    public static class_1799 method_11260(@Nullable class_1263 from, class_1263 to, class_1799 stack,
                                          @Nullable class_2350 side) {
        for (int slot = 0; slot < to.method_5439() && !stack.method_7960(); slot++) {
            stack = insert(to, stack, slot);
        }
        return stack;
    }

    private static class_1799 insert(class_1263 to, class_1799 stack, int slot) {
        class_1799 there = to.method_5438(slot);
        int limit = Math.min(to.method_5444(), stack.method_7914());
        if (there.method_7960()) {
            int moved = Math.min(stack.method_7947(), limit);
            to.method_5447(slot, stack.method_46651(moved));
            stack.method_7934(moved);
            to.method_5431();
        } else if (class_1799.method_31577(there, stack)) {
            int moved = Math.min(stack.method_7947(), limit - there.method_7947());
            if (moved > 0) {
                there.method_7933(moved);
                stack.method_7934(moved);
                to.method_5431();
            }
        }
        return stack;
    }
}
