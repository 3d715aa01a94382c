/*
 * A container block that opens its block entity's menu on the server when used, and drops the
 * stored items whenever it is removed.
 */
package com.dalmeren.adventurersguild.expedition;

import net.minecraft.class_1264;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Provisioning storage for expeditions: a 27-slot container block that drops its contents when
 * removed.
 */
public class SupplyCrateBlock extends class_2248 implements class_2343 {

    public SupplyCrateBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SupplyCrateBlockEntity(pos, state);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only the server opens the menu; the result from method_29236 depends on which side runs
        // this.
        if (!level.field_9236 && level.method_8321(pos) instanceof SupplyCrateBlockEntity crate) {
            player.method_17355(crate);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Drops the contents every time this runs, with no check on what the replacing state is.
        class_1264.method_54291(state, newState, level, pos);
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
