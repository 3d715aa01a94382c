/*
 * Defines a wall board two blocks wide and two tall. Placement first checks that the blocks to the
 * right of, above and above-right of the clicked spot can be replaced, then fills those spots with
 * the other three parts, all sharing one facing. Each part checks its sideways and vertical
 * neighbours on every neighbour update, so losing one part turns the others to air in turn. Using
 * any part on the server finds the owning tavern and sends that player its board data.
 */
package com.dalmeren.adventurersguild.expedition;

import com.mojang.serialization.MapCodec;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * The expedition board: a wall panel two blocks wide and two tall. Using it on the server
 * sends the player the board of the tavern it belongs to.
 */
public class ExpeditionBoardBlock extends class_2383 {
    public static final MapCodec<ExpeditionBoardBlock> CODEC = method_54094(ExpeditionBoardBlock::new);
    /**
     * Which quarter of the board a block is. Placement always returns BOTTOM_LEFT, and the
     * placed-block callback sets the other three quarters.
     */
    public static final class_2754<BoardPart> PART = class_2754.method_11850("part", BoardPart.class);

    /**
     * Outline boxes measured in sixteenths of a block, each a panel three units thick. NORTH spans
     * z 13 to 16, the back of a board facing north.
     */
    private static final class_265 NORTH = class_2248.method_9541(0, 0, 13, 16, 16, 16);
    private static final class_265 SOUTH = class_2248.method_9541(0, 0, 0, 16, 16, 3);
    private static final class_265 EAST = class_2248.method_9541(0, 0, 0, 3, 16, 16);
    private static final class_265 WEST = class_2248.method_9541(13, 0, 0, 16, 16, 16);

    public ExpeditionBoardBlock(final class_4970.class_2251 properties) {
        super(properties);
        // The default state is a north-facing bottom-left part, which is the same part that
        // placement returns.
        method_9590(field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(PART, BoardPart.BOTTOM_LEFT));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(final class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{field_11177, PART});
    }

    @Nullable
    @Override
    public class_2680 method_9605(final class_1750 context) {
        // Clicking a wall hangs it on that wall; clicking a floor or ceiling turns it to
        // face the player.
        final class_2350 side = context.method_8038();
        // Only a horizontal clicked face is used as the facing. For a floor or ceiling click the
        // player's horizontal direction is reversed, so a player looking east gets a board facing
        // west.
        final class_2350 facing = side.method_10166().method_10179() ? side : context.method_8042().method_10153();
        final class_2338 pos = context.method_8037();
        final class_2350 right = BoardPart.rightOf(facing);
        final class_1937 level = context.method_8045();

        // The other three blocks of the board: to the right, above, and above-right.
        final class_2338[] reach = {pos.method_10093(right), pos.method_10084(), pos.method_10084().method_10093(right)};
        for (final class_2338 spot : reach) {
            // Placement stops at a spot outside the world's height range or one holding a block
            // this context can't replace. The action-bar message names that blocking block, and it
            // is sent only from the server side.
            if (level.method_31606(spot) || !level.method_8320(spot).method_26166(context)) {
                if (!level.field_9236 && context.method_8036() != null) {
                    context.method_8036().method_7353(class_2561
                            .method_43469("message.adventurersguild.board.no_room",
                                    new Object[]{level.method_8320(spot).method_26204().method_9518()})
                            .method_27692(class_124.field_1061), true);
                }
                // Returning null cancels the placement, so no part of the board is set.
                return null;
            }
        }
        return method_9564()
                .method_11657(field_11177, facing)
                .method_11657(PART, BoardPart.BOTTOM_LEFT);
    }

    @Override
    public void method_9567(final class_1937 level, final class_2338 pos, final class_2680 state,
                            @Nullable final class_1309 placer, final class_1799 stack) {
        final class_2350 right = BoardPart.rightOf(state.method_11654(field_11177));
        // Flag 3 notifies neighbours and sends the change to clients. These writes do not check
        // for room again; they depend on the check made during placement.
        level.method_8652(pos.method_10093(right), state.method_11657(PART, BoardPart.BOTTOM_RIGHT), 3);
        level.method_8652(pos.method_10084(), state.method_11657(PART, BoardPart.TOP_LEFT), 3);
        level.method_8652(pos.method_10084().method_10093(right), state.method_11657(PART, BoardPart.TOP_RIGHT), 3);
    }

    /**
     * Breaking any one of the four parts takes the rest with it.
     */
    @Override
    protected class_2680 method_9559(final class_2680 state, final class_2350 direction,
                                     final class_2680 neighbour, final class_1936 level,
                                     final class_2338 pos, final class_2338 neighbourPos) {
        final BoardPart part = state.method_11654(PART);
        final class_2350 facing = state.method_11654(field_11177);
        // A part stays only while the neighbour on its sideways or vertical side is a board with
        // the same facing. For example, if top-right breaks, its partners each see air on that
        // side and become air, and those changes then clear bottom-left as well.
        if ((direction == part.sideways(facing) || direction == part.vertical())
                && !(neighbour.method_27852(this) && neighbour.method_11654(field_11177) == facing)) {
            return class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighbour, level, pos, neighbourPos);
    }

    @Override
    protected class_265 method_9530(final class_2680 state, final class_1922 level, final class_2338 pos, final class_3726 context) {
        // A thin panel against the back of the block, on the wall it hangs from.
        return switch (state.method_11654(field_11177)) {
            case field_11035 -> SOUTH;
            case field_11034 -> EAST;
            case field_11039 -> WEST;
            // The default case also covers north, since the facing always comes from a horizontal
            // side.
            default -> NORTH;
        };
    }

    @Override
    protected class_1269 method_55766(final class_2680 state,
                                      final class_1937 level,
                                      final class_2338 pos,
                                      final class_1657 player,
                                      final class_3965 hit) {
        // On the client, or for a player that isn't a server player, the method returns a success
        // result without doing anything else; the lookup and the packet happen only on the server.
        if (!(level instanceof final class_3218 serverLevel)
                || !(player instanceof final class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        // Find the tavern this board belongs to.
        final ConstructionCrateBlockEntity crate =
                ExpeditionService.tavernFor(serverLevel, pos);
        if (crate == null) {
            player.method_7353(class_2561.method_43471("message.adventurersguild.board.no_tavern")
                    .method_27692(class_124.field_1061), true);
            // The no-tavern case still consumes the interaction, after the red action-bar message
            // has been shown.
            return class_1269.field_21466;
        }
        // The tavern is found from the position of the part that was clicked, which can be any of
        // the four parts.
        PacketDistributor.sendToPlayer(serverPlayer,
                ExpeditionService.boardData(serverLevel, pos, crate));
        return class_1269.field_21466;
    }

}
