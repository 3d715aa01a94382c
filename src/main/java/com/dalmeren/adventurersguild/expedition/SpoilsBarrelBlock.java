/*
 * A storage block whose TIER state property, 0 to 3, sets the slot count of its block entity.
 * Using an upgrade item applies only when the item's tier is exactly one above the current tier.
 * On the server, a valid upgrade sets the new state, resizes the block entity through slotsFor,
 * uses up the item outside creative mode, plays a sound and reports the new size. A plain use
 * opens the block entity's menu. Removal drops the contents only when the replacing state is a
 * different block.
 */
package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.registry.RecipeUnlocks;

import net.minecraft.class_124;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Loot storage with a TIER property raised by {@link SpoilsUpgradeItem} right-clicks, one tier at a
 * time: tier 0 holds 27 slots and each upgrade adds a row of 9, up to 54.
 */
public class SpoilsBarrelBlock extends class_2248 implements class_2343 {

    /**
     * At tier 3, slotsFor gives 27 + 27 = 54, six rows of 9.
     */
    public static final int MAX_TIER = 3;
    public static final class_2758 TIER = class_2758.method_11867("tier", 0, MAX_TIER);

    public SpoilsBarrelBlock(class_4970.class_2251 properties) {
        super(properties);
        // New barrels start at tier 0, which is 27 slots.
        this.method_9590(this.field_10647.method_11664().method_11657(TIER, 0));
    }

    /**
     * Tier 0 gives 27, 1 gives 36, 2 gives 45 and 3 gives 54.
     */
    public static int slotsFor(int tier) {
        return 27 + 9 * tier;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Registering TIER is what allows the default state above and the later method_11657 calls
        // to set it.
        builder.method_11667(TIER);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SpoilsBarrelBlockEntity(pos, state);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        // Only a server-side player placing the block unlocks the spoils recipes.
        if (placer instanceof class_3222 player) {
            RecipeUnlocks.unlock(player, RecipeUnlocks.SPOILS);
        }
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                              class_1657 player, class_1268 hand, class_3965 hit) {
        if (stack.method_7909() instanceof SpoilsUpgradeItem upgrade) {
            int tier = state.method_11654(TIER);
            // Upgrades go one step at a time; at tier 1 only a tier-2 item applies. An item tier
            // at or below the current one reports "already", and a higher one reports "in_order".
            if (upgrade.tier() != tier + 1) {
                // The message is sent from the server only; the client's run of this check returns
                // without one.
                if (!level.field_9236) {
                    String why = upgrade.tier() <= tier ? "already" : "in_order";
                    player.method_7353(class_2561.method_43471("message.adventurersguild.spoils_upgrade." + why)
                            .method_27692(class_124.field_1061), true);
                }
                return class_9062.field_47733;
            }
            // The client stops here; the state change, resize and item use happen only on the
            // server.
            if (level.field_9236) {
                return class_9062.field_47728;
            }
            // Without a matching block entity nothing changes and the item is kept, though the
            // same result is still returned below.
            if (level.method_8321(pos) instanceof SpoilsBarrelBlockEntity barrel) {
                // Flag 3 updates neighbours and sends the new state to clients; the resize then
                // matches the block entity to the new tier.
                level.method_8652(pos, state.method_11657(TIER, upgrade.tier()), 3);
                barrel.resize(slotsFor(upgrade.tier()));
                if (!player.method_7337()) {
                    stack.method_7934(1);
                }
                level.method_8396(null, pos, class_3417.field_22463, class_3419.field_15245, 1.0F, 1.0F);
                player.method_7353(class_2561.method_43469("message.adventurersguild.spoils_upgrade.done",
                        slotsFor(upgrade.tier())).method_27692(class_124.field_1065), true);
            }
            return class_9062.field_47729;
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The menu is opened on the server only; the returned result depends on which side runs
        // this.
        if (!level.field_9236 && level.method_8321(pos) instanceof SpoilsBarrelBlockEntity barrel) {
            player.method_17355(barrel);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // A tier change keeps the same block, so stored loot is not spilled when the barrel is
        // upgraded.
        if (!newState.method_27852(this)) {
            class_1264.method_54291(state, newState, level, pos);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
