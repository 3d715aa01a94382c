package com.dalmeren.adventurersguild.tavern;

import com.mojang.serialization.MapCodec;
import com.dalmeren.adventurersguild.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * A 3x3 portal frame placed and removed by code. Stepping into its mouth (the lower two
 * blocks of the middle column) sends a player to a site; a return portal sends them home
 * instead and removes itself after {@link #RETURN_LIFETIME} ticks.
 */
public class GuildPortalBlock extends class_2383 {

    public static final MapCodec<GuildPortalBlock> CODEC = method_54094(GuildPortalBlock::new);

    /** Column within the 3x3 frame, 1 being the middle. */
    public static final class_2758 COL = class_2758.method_11867("col", 0, 2);
    /** Row within the 3x3 frame, 0 being the bottom. */
    public static final class_2758 ROW = class_2758.method_11867("row", 0, 2);
    /** True for a temporary call-back portal that unravels after a while. */
    public static final class_2746 RETURN = class_2746.method_11825("return");

    /** Ticks a call-back portal stands before it unravels (five minutes). */
    public static final int RETURN_LIFETIME = 6000;

    // Outline of a mouth block: a thin pane in the frame's plane.
    private static final class_265 PANE_NS = class_2248.method_9541(0.0, 0.0, 7.0, 16.0, 16.0, 9.0);
    private static final class_265 PANE_EW = class_2248.method_9541(7.0, 0.0, 0.0, 9.0, 16.0, 16.0);

    public GuildPortalBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state is the non-return center-bottom part.
        method_9590(field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043).method_11657(COL, 1).method_11657(ROW, 0)
                .method_11657(RETURN, false));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, COL, ROW, RETURN);
    }

    // ---- geometry ----------------------------------------------------------------

    public static boolean isCenter(class_2680 state) {
        // Middle column, middle row: the upper of the two mouth blocks.
        return state.method_11654(COL) == 1 && state.method_11654(ROW) == 1;
    }

    /** True for the mouth blocks players and entities can walk into. */
    public static boolean isOpening(class_2680 state) {
        // The middle column's rows 0 and 1. Row 2 of that column is solid frame top.
        return state.method_11654(COL) == 1 && state.method_11654(ROW) <= 1;
    }

    /** Light per frame position: the mouth at 11, the middle row's side blocks at 15, the rest none. */
    public static int light(class_2680 state) {
        // For example, col 0 row 1 gives 15, col 1 row 0 gives 11 and col 1 row 2 gives 0.
        if (isOpening(state)) return 11;
        return state.method_11654(ROW) == 1 && state.method_11654(COL) != 1 ? 15 : 0;
    }

    /** The direction along which the frame's columns run: counter-clockwise from {@code facing}. */
    public static class_2350 rightOf(class_2350 facing) {
        return facing.method_10160();
    }

    /** The frame's center-bottom block, given one frame part. */
    public static class_2338 origin(class_2338 pos, class_2680 state) {
        // This inverts frame(): col 2 row 1 steps one block against the right direction and one
        // block down.
        return pos.method_10079(rightOf(state.method_11654(field_11177)), 1 - state.method_11654(COL))
                .method_10087(state.method_11654(ROW));
    }

    /** All nine frame positions for a center-bottom block, row by row. */
    public static List<class_2338> frame(class_2338 origin, class_2350 facing) {
        List<class_2338> parts = new ArrayList<>();
        class_2350 right = rightOf(facing);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // col - 1 maps columns 0..2 to offsets -1..1. A part's list index is row * 3 +
                // col.
                parts.add(origin.method_10079(right, col - 1).method_10086(row));
            }
        }
        return parts;
    }

    /**
     * Builds the frame with the given center-bottom block so the mouth faces {@code facing}.
     * Refuses (returning false) when any frame position is outside the build height or
     * can't be replaced. A call-back portal schedules a tick after its lifetime.
     */
    public static boolean place(class_1937 level, class_2338 origin, class_2350 facing, boolean returning) {
        class_2248 block = ModBlocks.GUILD_PORTAL.get();
        List<class_2338> parts = frame(origin, facing);
        for (class_2338 part : parts) {
            // All nine positions are checked before any block is set, so a refusal never leaves a
            // partial frame.
            if (level.method_31606(part) || !level.method_8320(part).method_45474()) return false;
        }
        class_2350 right = rightOf(facing);
        for (class_2338 part : parts) {
            // This projects the offset onto the right direction, where only the matching axis step
            // is nonzero, then shifts -1..1 up to 0..2.
            int col = Math.round((part.method_10263() - origin.method_10263()) * right.method_10148()
                    + (part.method_10260() - origin.method_10260()) * right.method_10165()) + 1;
            int row = part.method_10264() - origin.method_10264();
            level.method_8652(part, block.method_9564()
                    .method_11657(field_11177, facing).method_11657(COL, col).method_11657(ROW, row)
                    .method_11657(RETURN, returning), 3);
        }
        if (returning) {
            // Only the origin gets the tick, and because it carries RETURN, method_9588 clears the
            // whole frame from there.
            level.method_39279(origin, block, RETURN_LIFETIME);
        }
        return true;
    }

    /** Clears every frame block present around {@code anyPart}. */
    public static void remove(class_1937 level, class_2338 anyPart, class_2680 state) {
        for (class_2338 part : frame(origin(anyPart, state), state.method_11654(field_11177))) {
            // Only positions still holding this block are cleared, so anything that replaced a
            // part is kept.
            if (level.method_8320(part).method_27852(state.method_26204())) {
                level.method_8652(part, class_2246.field_10124.method_9564(), 35);
            }
        }
    }

    /** Breaking any frame block collapses the whole portal. */
    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState,
                               boolean movedByPiston) {
        super.method_9536(state, level, pos, newState, movedByPiston);
        // A change to another portal state keeps the frame. Removal happens only on the server.
        if (!newState.method_27852(this) && !level.field_9236) {
            remove(level, pos, state);
        }
    }

    /** A call-back portal unravels once its lifetime is spent. */
    @Override
    protected void method_9588(class_2680 state, class_3218 level, class_2338 pos, class_5819 random) {
        // Non-return portals ignore any scheduled tick.
        if (state.method_11654(RETURN)) {
            remove(level, pos, state);
        }
    }

    // ---- mouth -------------------------------------------------------------------

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        if (!isOpening(state)) return class_259.method_1077();
        // The pane is chosen by the facing's axis so it lies in the frame's plane.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11051 ? PANE_NS : PANE_EW;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return isOpening(state) ? class_259.method_1073() : class_259.method_1077();
    }

    @Override
    protected void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // Travel triggers only for mouth blocks, server levels and server players.
        if (!isOpening(state) || !(level instanceof class_3218 server) || !(entity instanceof class_3222 player)) {
            return;
        }
        if (state.method_11654(RETURN)) {
            PortalTravel.goHome(server, player, pos, state);
        } else {
            PortalTravel.goToSite(server, player, pos, state);
        }
    }

    /** The facing a frame block's state defines, or null if the state has none. */
    @Nullable
    public static class_2350 facingOf(class_2680 state) {
        // States without this facing property, such as other blocks, give null.
        return state.method_28498(field_11177) ? state.method_11654(field_11177) : null;
    }
}
