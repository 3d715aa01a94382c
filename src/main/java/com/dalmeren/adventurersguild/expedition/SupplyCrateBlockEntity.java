/*
 * A fixed 27-slot container: it holds its stacks in a list, opens a standard three-row chest menu
 * and writes the list to the saved tag and reads it back.
 */
package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.registry.ModBlockEntities;

import net.minecraft.class_1262;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2624;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class SupplyCrateBlockEntity extends class_2624 {

    /**
     * 27 matches the three rows of 9 in the menu built by method_19245.
     */
    private static final int SIZE = 27;

    /**
     * Replaced as a whole by method_11281 and when loading.
     */
    private class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);

    public SupplyCrateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SUPPLY_CRATE.get(), pos, state);
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("block.adventurersguild.expedition_supply_crate");
    }

    @Override
    protected class_2371<class_1799> method_11282() {
        return items;
    }

    @Override
    protected void method_11281(class_2371<class_1799> items) {
        this.items = items;
    }

    @Override
    protected class_1703 method_5465(int containerId, class_1661 inventory) {
        return class_1707.method_19245(containerId, inventory, this);
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        class_1262.method_5426(tag, items, registries);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Loading allocates a fresh list of the current size, 27, so slots missing from the tag
        // end up empty instead of keeping older stacks.
        this.items = class_2371.method_10213(method_5439(), class_1799.field_8037);
        class_1262.method_5429(tag, items, registries);
    }
}
