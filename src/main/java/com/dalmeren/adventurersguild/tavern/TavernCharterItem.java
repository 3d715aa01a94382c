/*
 * Makes and uses the tavern charter, an item that stores a crate's saved data under custom item
 * data. of builds a plain charter with the crate position and crate data. folded also adds a
 * folded flag, a dimension id, and a traveler list. Using the charter on a block sends it down one
 * of two paths. A folded charter places a new plot at the clicked block in a permitted dimension.
 * A plain charter restores the crate at its recorded position when the player is near enough. Both
 * paths run every check before changing the world and only use up the charter on success. The
 * tooltip reads the same data to show the position.
 */
package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/** A packed tavern: puts its crate back, or sets a folded tavern down elsewhere. */
public class TavernCharterItem extends class_1792 {
    /**
     * Maximum distance from the player's block position to the recorded crate position for
     * putBack. A player 40 blocks away is refused.
     */
    private static final int REACH = 32;

    public TavernCharterItem(class_1792.class_1793 properties) {
        super(properties);
    }

    public static class_1799 of(class_2338 cratePos, class_2487 crateData) {
        class_1799 stack = new class_1799(ModItems.TAVERN_CHARTER.get());
        class_2487 tag = new class_2487();
        // The position is stored as one packed long, which cratePos unpacks.
        tag.method_10544("pos", cratePos.method_10063());
        tag.method_10566("crate", crateData);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        return stack;
    }

    /**
     * A charter that carries the whole tavern, travelers included, to be set
     * down somewhere else.
     */
    public static class_1799 folded(class_2338 cratePos, class_2487 crateData, String dimension, class_2499 travelers) {
        class_1799 stack = new class_1799(ModItems.TAVERN_CHARTER.get());
        class_2487 tag = new class_2487();
        tag.method_10544("pos", cratePos.method_10063());
        tag.method_10566("crate", crateData);
        tag.method_10556("folded", true);
        tag.method_10582("dimension", dimension);
        tag.method_10566("travelers", travelers);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        return stack;
    }

    /** Whether this charter holds a folded tavern. */
    public static boolean isFolded(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // A charter without custom data, or without the flag, reads as not folded.
        return data != null && data.method_57461().method_10577("folded");
    }

    private static @Nullable class_2338 cratePos(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // Returns null when there is no custom data or no "pos" entry, and useOnBlock then does
        // nothing.
        return data != null && data.method_57450("pos")
                ? class_2338.method_10092(data.method_57461().method_10537("pos")) : null;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        class_1799 stack = context.method_8041();
        class_2338 pos = cratePos(stack);
        // A charter with no player or no stored position passes without acting.
        if (player == null || pos == null) return class_1269.field_5811;
        // The client returns before either path, so placing and consuming happen only on the
        // server.
        if (!(context.method_8045() instanceof class_3218 level)) return class_1269.field_5812;
        return isFolded(stack) ? setUp(context, player, level, stack)
                : putBack(player, level, stack, pos);
    }

    /** Sets a folded tavern down at the clicked block, if the dimension allows it. */
    private static class_1269 setUp(class_1838 context, class_1657 player,
                                    class_3218 level, class_1799 stack) {
        class_2487 tag = stack.method_57824(class_9334.field_49628).method_57461();
        // An empty dimension string, as when the entry is missing, lets the tavern be set down in
        // any dimension. Otherwise it must match this level's registry id exactly.
        String dimension = tag.method_10558("dimension");
        if (!dimension.isEmpty() && !dimension.equals(level.method_27983().method_29177().toString())) {
            return fail(player, class_2561.method_43471("message.adventurersguild.charter.wrong_dimension"));
        }
        // The plot is laid out from the clicked position and the player's facing. The checks below
        // are all made before any block is placed.
        PlotPlacement.Placement placement = PlotPlacement.placeTavern(context.method_8037(), player.method_5735());
        TavernSavedData data = TavernSavedData.get(level);
        // Only the top of the plot box is tested against the height limit.
        if (level.method_31601(placement.box().method_35419())) {
            return fail(player, class_2561.method_43471("message.adventurersguild.deed.too_high"));
        }
        // The new plot may not overlap any tavern already recorded in this level.
        if (data.overlapsAny(placement.box())) {
            return fail(player, class_2561.method_43471("message.adventurersguild.deed.overlaps"));
        }
        // The crate's own spot must be replaceable. Other blocks inside the box are not checked
        // here.
        if (!level.method_8320(placement.cratePos()).method_45474()) {
            return fail(player, class_2561.method_43471("message.adventurersguild.deed.blocked"));
        }
        class_2338 cratePos = placement.cratePos();
        level.method_8501(cratePos, ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        if (level.method_8321(cratePos) instanceof ConstructionCrateBlockEntity crate) {
            // The saved crate data is loaded into the new block entity first. settleAt then moves
            // it to the new placement and brings in the travelers, read as a list of element type
            // 10, the NBT compound id.
            crate.method_58690(tag.method_10562("crate"), level.method_30349());
            crate.settleAt(level, placement, tag.method_10554("travelers", 10));
            // Sending the same state as old and new with flag 3 pushes the loaded crate data out
            // to clients.
            level.method_8413(cratePos, crate.method_11010(), crate.method_11010(), 3);
        }
        // The charter is used up once the block is placed, even if no crate block entity was
        // found.
        stack.method_7934(1);
        player.method_7353(class_2561.method_43471("message.adventurersguild.charter.set_up")
                .method_27692(class_124.field_1065), false);
        return class_1269.field_21466;
    }

    /** Puts an unfolded tavern's crate back at its recorded position. */
    private static class_1269 putBack(class_1657 player, class_3218 level, class_1799 stack, class_2338 pos) {
        // The distance is measured from the player's block position to the saved crate position in
        // this level.
        if (!player.method_24515().method_19771(pos, REACH)) {
            return fail(player, class_2561.method_43469("message.adventurersguild.charter.too_far",
                    pos.method_10263(), pos.method_10264(), pos.method_10260()));
        }
        // The blocking block's name is read back so the player knows what to clear.
        if (!level.method_8320(pos).method_45474()) {
            return fail(player, class_2561.method_43469("message.adventurersguild.charter.blocked",
                    pos.method_10263(), pos.method_10264(), pos.method_10260(),
                    level.method_8320(pos).method_26204().method_9518()));
        }
        level.method_8501(pos, ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        if (level.method_8321(pos) instanceof ConstructionCrateBlockEntity crate) {
            crate.method_58690(stack.method_57824(class_9334.field_49628).method_57461()
                    .method_10562("crate"), level.method_30349());
            // The block entity is marked changed so the restored data is saved. ensureRegistered
            // then lets the crate make sure the level's tavern records include it.
            crate.method_5431();
            crate.ensureRegistered(level);
            level.method_8413(pos, crate.method_11010(), crate.method_11010(), 3);
        }
        stack.method_7934(1);
        player.method_7353(class_2561.method_43471("message.adventurersguild.charter.restored")
                .method_27692(class_124.field_1065), false);
        return class_1269.field_21466;
    }

    private static class_1269 fail(class_1657 player, class_2561 message) {
        // Failures appear in red on the overlay line, and the charter stays in hand.
        player.method_7353(message.method_27661().method_27692(class_124.field_1061), true);
        return class_1269.field_5814;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 flag) {
        class_2338 pos = cratePos(stack);
        boolean folded = isFolded(stack);
        if (pos != null) {
            // A folded charter shows where the tavern came from, and a plain one shows where its
            // crate goes back.
            tooltip.add(class_2561.method_43469(folded
                            ? "item.adventurersguild.tavern_charter.from"
                            : "item.adventurersguild.tavern_charter.where",
                    pos.method_10263(), pos.method_10264(), pos.method_10260()).method_27692(class_124.field_1065));
        }
        tooltip.add(class_2561.method_43471(folded
                ? "item.adventurersguild.tavern_charter.tooltip_folded"
                : "item.adventurersguild.tavern_charter.tooltip").method_27692(class_124.field_1080));
    }
}
