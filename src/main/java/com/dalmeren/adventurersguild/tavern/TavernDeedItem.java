/*
 * Claims a tavern plot when the deed is used on a block. PlotPlacement turns the context position
 * and the player into a box, origin, rotation and crate position. Three checks can reject the
 * claim with a message. Otherwise a tier-1 TavernPlot owned by the player is added to the level's
 * TavernSavedData, and a construction crate is set at the crate position and started on the tier-1
 * blueprint. A second method adds one fixed tooltip line.
 */
package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.RecipeUnlocks;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Right-click the ground to stake out a tavern plot and place its construction crate. */
public class TavernDeedItem extends class_1792 {

    public TavernDeedItem(class_1792.class_1793 props) {
        super(props);
    }

    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1657 player = ctx.method_8036();
        if (player == null) return class_1269.field_5811;
        // Only class_3218 levels get past this, because TavernSavedData.get and the crate setup
        // below need one; other levels return without changing anything.
        if (!(ctx.method_8045() instanceof class_3218 level)) return class_1269.field_5812;

        PlotPlacement.Placement placement = PlotPlacement.placeTavern(ctx.method_8037(), player.method_5735());
        TavernSavedData taverns = TavernSavedData.get(level);

        // All three checks run before anything is written, so a rejected claim leaves the saved
        // plots and the world as they were. The first failing check decides which message is sent.
        if (level.method_31601(placement.box().method_35419())) {
            return fail(player, "message.adventurersguild.deed.too_high");
        }
        if (taverns.overlapsAny(placement.box())) {
            return fail(player, "message.adventurersguild.deed.overlaps");
        }
        if (!level.method_8320(placement.cratePos()).method_45474()) {
            return fail(player, "message.adventurersguild.deed.blocked");
        }

        TavernPlot plot = new TavernPlot(UUID.randomUUID(), player.method_5667(), placement.box(),
                placement.origin(), placement.rotation(), placement.cratePos(), 1);
        // The plot is recorded before the crate is placed, so it exists even if the block entity
        // check below fails, and later claims see it through overlapsAny.
        taverns.add(plot);
        level.method_8501(placement.cratePos(), ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        // If cratePos holds no ConstructionCrateBlockEntity, the crate is not started and no
        // recipe unlocks, but the plot stays recorded and the rest of the method still runs.
        if (level.method_8321(placement.cratePos()) instanceof ConstructionCrateBlockEntity crate) {
            crate.startPlot(TavernBlueprint.TIER_1, plot);
            if (player instanceof class_3222 serverPlayer) {
                RecipeUnlocks.unlock(serverPlayer, RecipeUnlocks.TAVERN);
            }
        }
        ctx.method_8041().method_57008(1, player);
        player.method_7353(class_2561.method_43471(
                "message.adventurersguild.deed.claimed").method_27692(class_124.field_1060), false);
        return class_1269.field_21466;
    }

    private static class_1269 fail(class_1657 player, String key) {
        player.method_7353(class_2561.method_43471(key).method_27692(class_124.field_1061), true);
        return class_1269.field_5814;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 ctx,
                            List<class_2561> tooltip, class_1836 flag) {
        tooltip.add(class_2561.method_43471("item.adventurersguild.tavern_deed.tooltip")
                .method_27692(class_124.field_1080));
    }
}
