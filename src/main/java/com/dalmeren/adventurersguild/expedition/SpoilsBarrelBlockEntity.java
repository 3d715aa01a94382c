/*
 * Keeps the barrel's stacks in a list whose length comes from the block state's tier. It opens a
 * vanilla chest menu with the matching number of rows and saves and loads the list. When the tier
 * rises, resize copies the existing stacks into a larger list. Loading rebuilds the list at the
 * size the current state gives before reading the saved stacks into it.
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
import net.minecraft.class_3917;
import net.minecraft.class_7225;

/** Spoils barrel storage. Slot count follows the barrel tier. */
public class SpoilsBarrelBlockEntity extends class_2624 {

    /**
     * Not final, because resize, method_11281 and loading each replace the whole list.
     */
    private class_2371<class_1799> items;

    public SpoilsBarrelBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.SPOILS_BARREL.get(), pos, state);
        this.items = class_2371.method_10213(slotsFor(state), class_1799.field_8037);
    }

    private static int slotsFor(class_2680 state) {
        // Treats a state without TIER as tier 0, which gives 27 slots.
        return SpoilsBarrelBlock.slotsFor(state.method_28498(SpoilsBarrelBlock.TIER) ? state.method_11654(SpoilsBarrelBlock.TIER) : 0);
    }

    /** Tier upgrades resize in place: existing loot keeps its positions, new slots start empty. */
    void resize(int size) {
        // An unchanged size returns at once, so the block entity is not marked changed.
        if (size == items.size()) {
            return;
        }
        class_2371<class_1799> resized = class_2371.method_10213(size, class_1799.field_8037);
        // Copies only the overlap: growing from 36 to 45 keeps slots 0 to 35 and leaves 36 to 44
        // empty. With a smaller size, stacks past the new end are not copied.
        for (int i = 0; i < Math.min(size, items.size()); i++) {
            resized.set(i, items.get(i));
        }
        items = resized;
        // Marks the block entity changed so the new list is saved.
        method_5431();
    }

    @Override
    protected class_2561 method_17823() {
        return class_2561.method_43471("block.adventurersguild.spoils_barrel");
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
        // Every tier size is a multiple of 9, so the division is exact; 3 rows, and anything else
        // unmatched, uses the default three-row menu type.
        int rows = items.size() / 9; // 3 at tier 0, up to 6 after the third upgrade
        class_3917<class_1707> type = switch (rows) {
            case 4 -> class_3917.field_18666;
            case 5 -> class_3917.field_18667;
            case 6 -> class_3917.field_17327;
            default -> class_3917.field_17326;
        };
        return new class_1707(type, containerId, inventory, this, rows);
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
        // The list is sized from the current state's tier before the saved stacks are read, so its
        // length matches the barrel's tier.
        this.items = class_2371.method_10213(slotsFor(method_11010()), class_1799.field_8037);
        class_1262.method_5429(tag, items, registries);
    }
}
