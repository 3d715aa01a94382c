/*
 * An item holding a fixed spoils-barrel upgrade tier, set once at construction. Its tooltip shows
 * how many slots that tier gives, as worked out by SpoilsBarrelBlock.slotsFor.
 */
package com.dalmeren.adventurersguild.expedition;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * An upgrade for a spoils barrel; its tier decides how many slots the barrel
 * gets.
 */
public class SpoilsUpgradeItem extends class_1792 {
    private final int tier;

    public SpoilsUpgradeItem(int tier, class_1792.class_1793 properties) {
        super(properties);
        this.tier = tier;
    }

    public int tier() {
        return tier;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 flag) {
        // The slot count is computed from the tier each time the tooltip is drawn, not stored on
        // the item.
        tooltip.add(class_2561.method_43469("item.adventurersguild.spoils_upgrade.tooltip",
                SpoilsBarrelBlock.slotsFor(tier)).method_27692(class_124.field_1080));
    }
}
