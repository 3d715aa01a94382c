package net.minecraft;

/** Stand-in for Minecraft's ChestBlockEntity (class_2595): a chest with 27 slots. */
public class class_2595 extends class_2624 {

    private class_2371<class_1799> stacks = class_2371.method_10213(27, class_1799.field_8037);

    public class_2595(class_2338 pos, class_2680 state) {
        super(class_2591.CHEST, pos, state);
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("container.chest");
    }

    @Override
    protected class_2371<class_1799> method_11282() {
        return stacks;
    }

    @Override
    protected void method_11281(class_2371<class_1799> stacks) {
        this.stacks = stacks;
    }

    @Override
    protected class_1703 method_5465(int syncId, class_1661 playerInventory) {
        return class_1707.method_19245(syncId, playerInventory, this);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        this.stacks = class_2371.method_10213(method_5439(), class_1799.field_8037);
        // Unlike the game, which skips the items when the chest has a loot table, this stub has no
        // loot table and always reads them.
        class_1262.method_5429(nbt, stacks, registries);
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        class_1262.method_5426(nbt, stacks, registries);
    }
}
