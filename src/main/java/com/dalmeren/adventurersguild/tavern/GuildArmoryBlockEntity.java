package com.dalmeren.adventurersguild.tavern;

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

/**
 * Stores the 27-slot item list behind a GuildArmoryBlock lower half and exposes it through the
 * class_2624 hooks, with a menu from class_1707.method_19245. Items are saved and loaded through
 * class_1262 after the superclass's own data. method_5439 reports the current list size, and
 * loading uses it to size the new list.
 */
public class GuildArmoryBlockEntity extends class_2624 {
    /**
     * Starts as 27 slots of class_1799.field_8037. method_11281 can replace the whole list, so
     * other code must not keep a reference to it.
     */
    private class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);

    public GuildArmoryBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.GUILD_ARMORY.get(), pos, state);
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("block.adventurersguild.guild_armory");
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
        // The superclass writes its data first, then the items are added to the same tag.
        class_1262.method_5426(tag, items, registries);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A fresh list is built before reading, so slots absent from the tag stay at
        // class_1799.field_8037 instead of keeping earlier contents.
        items = class_2371.method_10213(method_5439(), class_1799.field_8037);
        class_1262.method_5429(tag, items, registries);
    }
}
