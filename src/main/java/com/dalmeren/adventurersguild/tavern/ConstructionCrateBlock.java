/*
 * Handles the tavern's construction crate block: item deposits, sneak-deposits and creative fills
 * from clicks, a server-only ticker, and what happens when the crate is broken or replaced. Every
 * deposit path goes through the block entity's deposit method and reports back to the player.
 * Breaking an open crate runs in a fixed order: mayBreak warns or packs the crate into a charter
 * for the player, then method_9536 drops a charter only if the crate is not already packed, and
 * method_9560 returns no loot for an open crate. A crate that is not open instead scatters its
 * stock and removes its tavern record from TavernSavedData.
 */
package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.client.ClientHooks;
import com.dalmeren.adventurersguild.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_8567;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Where a tavern takes shape. The crate holds the plot and takes matching
 * items as you build.
 *
 * <p>An open crate is never broken for its materials: it packs itself into a
 * charter instead, which is dropped or handed to the player.</p>
 */
public class ConstructionCrateBlock extends class_2248 implements class_2343 {

    public ConstructionCrateBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ConstructionCrateBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
                                                             class_2591<T> type) {
        // No ticker is returned on the client or for any other block entity type, so serverTick
        // only runs server-side and the cast of the level to class_3218 cannot fail.
        if (level.field_9236 || type != ModBlockEntities.CONSTRUCTION_CRATE.get()) return null;
        return (lvl, pos, st, be) -> ((ConstructionCrateBlockEntity) be).serverTick((class_3218) lvl);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level,
                                      class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // An empty hand is passed on, so the empty-handed use in method_55766 can open the
        // blueprint instead.
        if (stack.method_7960()) return class_9062.field_47731;
        // The client stops here; all deposits and messages happen on the server.
        if (level.field_9236) return class_9062.field_47728;

        ConstructionCrateBlockEntity crate = crate(level, pos);
        // crate() also yields null for a crate with no plot, so such a crate refuses deposits.
        if (crate == null || !(level instanceof class_3218 serverLevel)) return class_9062.field_47733;

        class_1792 item = stack.method_7909();
        class_2561 name = stack.method_7964();
        // Wood is read before depositing so the code can tell when this deposit is the one that
        // first fixed the crate's wood type.
        String woodBefore = crate.wood();

        // The blueprint is fetched after the deposit so the lines below read requirements against
        // the updated crate.
        int taken = crate.deposit(serverLevel, item, stack.method_7947());
        BlueprintData blueprint = crate.data(serverLevel);

        if (taken > 0) {
            // Creative players keep their stack; the crate still counts the items as delivered.
            if (!player.method_7337()) stack.method_7934(taken);
            // This is announced once, on the transition from no wood to a chosen wood, and never
            // again on later deposits.
            if (woodBefore == null && crate.wood() != null) {
                player.method_7353(class_2561.method_43469(
                        "message.adventurersguild.crate.wood_chosen",
                        WoodPalette.displayName(crate.wood()))
                        .method_27692(class_124.field_1065), false);
            }
            // Remaining count is requirement minus total delivered after this deposit; for
            // example, a need of 64 with 40 now delivered reports 24 left.
            int left = blueprint.requirements().get(item) - crate.delivered(item);
            tell(player, class_2561.method_43469(
                    "message.adventurersguild.crate.deposited", taken, name, left)
                    .method_27692(class_124.field_1060));
        } else if (crate.isWrongWood(serverLevel, item)) {
            tell(player, class_2561.method_43469(
                    "message.adventurersguild.crate.wrong_wood",
                    WoodPalette.displayName(crate.wood()))
                    .method_27692(class_124.field_1061));
        } else if (blueprint != null && blueprint.requirements().containsKey(item)) {
            tell(player, class_2561.method_43469("message.adventurersguild.crate.have_all", name)
                    .method_27692(class_124.field_1080));
        } else {
            tell(player, class_2561.method_43469("message.adventurersguild.crate.not_needed", name)
                    .method_27692(class_124.field_1080));
        }
        return class_9062.field_47729;
    }

    /**
     * Empty-handed: open the blueprint. Sneaking: deposit everything from your
     * inventory. Creative fills it outright.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_3965 hit) {
        // On the client, a plain click opens the crate screen; a sneaking click does nothing here
        // and is left to the server.
        if (level.field_9236) {
            if (!player.method_5715()) ClientHooks.openCrateScreen(pos);
            return class_1269.field_5812;
        }
        // A server-side click without sneaking does nothing more, because the screen was already
        // opened client-side.
        if (!player.method_5715()) return class_1269.field_21466;
        ConstructionCrateBlockEntity crate = crate(level, pos);
        if (crate == null || !(level instanceof class_3218 serverLevel)) return class_1269.field_5814;

        // Creative sneak-click completes every requirement through fillAll without taking anything
        // from the inventory.
        if (player.method_7337()) {
            crate.fillAll(serverLevel);
            tell(player, class_2561.method_43471("message.adventurersguild.crate.creative_fill")
                    .method_27692(class_124.field_1076));
            return class_1269.field_21466;
        }
        int total = 0;
        // Each stack in the inventory list field_7547 is offered in turn and shrunk by what the
        // crate accepted. Earlier stacks can therefore use up a requirement before later stacks of
        // the same item are offered.
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_7960()) continue;
            int taken = crate.deposit(serverLevel, stack.method_7909(), stack.method_7947());
            stack.method_7934(taken);
            total += taken;
        }
        // The summary shows the total accepted across all stacks, or a "nothing to deliver" note
        // when the total is zero.
        tell(player, total > 0
                ? class_2561.method_43469("message.adventurersguild.crate.deposited_all", total)
                .method_27692(class_124.field_1060)
                : class_2561.method_43471("message.adventurersguild.crate.nothing_to_deliver")
                .method_27692(class_124.field_1080));
        return class_1269.field_21466;
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
                               boolean isMoving) {
        // Only a real change of block counts. A new state of the same block, such as a property
        // update, skips all of this, and client levels are ignored.
        if (!state.method_27852(newState.method_26204()) && level instanceof class_3218 serverLevel) {
            ConstructionCrateBlockEntity crate = level.method_8321(pos) instanceof ConstructionCrateBlockEntity be ? be : null;
            if (crate != null && crate.isOpen()) {
                // An open crate leaves its charter behind instead of its stock.
                if (!crate.isPacked()) dropForever(level, pos, crate.packUp(level.method_30349()));
            } else {
                if (crate != null) {
                    // A crate that is not open gives back its stored materials at its position and
                    // then gives up its tavern record below.
                    for (class_1799 stock : crate.takeStock()) {
                        class_1264.method_5449(level, pos.method_10263(), pos.method_10264(), pos.method_10260(), stock);
                    }
                }
                TavernSavedData data = TavernSavedData.get(serverLevel);
                // The record is looked up by this crate position; if there is none, nothing is
                // removed.
                data.byCrate(pos).ifPresent(data::remove);
            }
        }
        super.method_9536(state, level, pos, newState, isMoving);
    }

    /**
     * Whether a crate may break. An open crate first warns the player, then
     * packs itself into a charter that goes to the player's inventory.
     */
    public static boolean mayBreak(class_1937 level, class_2338 pos, class_1657 player) {
        // A missing block entity or a crate that is not open places no limit on breaking.
        if (!(level.method_8321(pos) instanceof ConstructionCrateBlockEntity crate) || !crate.isOpen()) return true;
        // Moving is chosen only when the crate allows it and the level is server-side; otherwise
        // the crate is packed in place, and the break_warning_busy message says so.
        boolean moving = crate.canMove() && level instanceof class_3218;
        // The current world time lets the crate decide whether a warning is due. When it is, the
        // break is refused and the player must try again.
        if (crate.shouldWarnBeforeBreaking(level.method_8510())) {
            player.method_7353(class_2561.method_43471(moving
                            ? "message.adventurersguild.crate.break_warning"
                            : "message.adventurersguild.crate.break_warning_busy")
                    .method_27692(class_124.field_1065), false);
            return false;
        }
        // packUpToMove needs the server level; packUp only needs the registry access.
        class_1799 charter = moving ? crate.packUpToMove((class_3218) level)
                : crate.packUp(level.method_30349());
        // A charter that does not fit in the inventory is dropped at the crate, so the player
        // still ends up with it.
        if (!player.method_31548().method_7394(charter)) {
            dropForever(level, pos, charter);
        }
        player.method_7353(class_2561.method_43471(moving
                        ? "message.adventurersguild.crate.packed_moving"
                        : "message.adventurersguild.crate.packed")
                .method_27692(class_124.field_1065), false);
        return true;
    }

    /**
     * An open crate yields no drops of its own; its charter is handed out when
     * it is packed.
     */
    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 params) {
        // Packing already handed out the charter, so an open crate returns an empty list here to
        // avoid the crate dropping as an item as well.
        if (params.method_51876(class_181.field_1228) instanceof ConstructionCrateBlockEntity crate && crate.isOpen()) {
            return List.of();
        }
        return super.method_9560(state, params);
    }

    /**
     * The charter is spawned at the centre of the block; the two calls made before spawning alter
     * the drop's default handling before it enters the level.
     */
    private static void dropForever(class_1937 level, class_2338 pos, class_1799 charter) {
        class_1542 drop = new class_1542(level, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                pos.method_10260() + 0.5, charter);
        drop.method_35190();
        drop.method_5684(true);
        level.method_8649(drop);
    }

    /**
     * Returns null on the client, for any other block entity, or for a crate with no plot yet.
     */
    private static @Nullable ConstructionCrateBlockEntity crate(class_1937 level, class_2338 pos) {
        return level instanceof class_3218 && level.method_8321(pos) instanceof ConstructionCrateBlockEntity crate
                && crate.hasPlot() ? crate : null;
    }

    /**
     * The true flag sends the message as an overlay line rather than into the chat history.
     */
    private static void tell(class_1657 player, class_2561 message) {
        player.method_7353(message, true);
    }
}
