package com.dalmeren.adventurersguild.tavern;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1264;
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
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Two-block-tall facing storage block whose lower half owns the block entity and its items, while
 * the upper half forwards interaction down to it. Placement first checks the space above;
 * method_9567 then writes the upper half. method_9559 keeps the halves paired by copying the
 * partner's facing, or drops this half when the partner is gone. method_9576 clears the lower half
 * itself when a player for whom method_7337 is true breaks the upper half, scattering the stored
 * items first. Outlines are precomputed for each facing and half, so shape lookup is a map read.
 */
public class GuildArmoryBlock extends class_2383 implements class_2343 {
    public static final MapCodec<GuildArmoryBlock> CODEC = method_54094(GuildArmoryBlock::new);
    public static final class_2754<class_2756> HALF = class_2741.field_12533;

    /**
     * Both maps are filled once in the static block below for each horizontal facing, so
     * method_9530 never builds a shape.
     */
    private static final Map<class_2350, class_265> LOWER = new EnumMap<>(class_2350.class);
    private static final Map<class_2350, class_265> UPPER = new EnumMap<>(class_2350.class);

    static {
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            LOWER.put(facing, turned(facing, 1.0, 0.0, 2.0, 15.0, 16.0, 14.0));
            UPPER.put(facing, turned(facing, 1.5, 0.0, 3.0, 14.5, 15.0, 10.5));
        }
    }

    /**
     * Rotates a box given for the base orientation about the block's 16-unit centre. For example,
     * the upper box x 1.5..14.5, z 3..10.5 becomes z 5.5..13 for field_11043, x 3..10.5, z
     * 1.5..14.5 for field_11034, and x 5.5..13, z 1.5..14.5 for field_11039. Any other facing
     * keeps the coordinates unchanged.
     */
    private static class_265 turned(class_2350 facing, double x1, double y1, double z1, double x2, double y2, double z2) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case field_11034 -> class_2248.method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
            case field_11039 -> class_2248.method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
            default -> class_2248.method_9541(x1, y1, z1, x2, y2, z2);
        };
    }

    public GuildArmoryBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664()
                .method_11657(field_11177, class_2350.field_11043)
                .method_11657(HALF, class_2756.field_12607));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, HALF);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_1937 level = context.method_8045();
        // Placement returns null when there is no room for the upper half: either pos is at or
        // above method_31600() - 1, or the block above fails method_26166 for this context.
        if (pos.method_10264() >= level.method_31600() - 1
                || !level.method_8320(pos.method_10084()).method_26166(context)) {
            return null;
        }
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
                            class_1799 stack) {
        // The upper half is written after the lower one is placed, which relies on method_9605
        // having already checked that this space is free.
        level.method_8652(pos.method_10084(), state.method_11657(HALF, class_2756.field_12609), 3);
    }

    @Override
    protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        // A lower half is always allowed to stay; an upper half stays only directly above a lower
        // half of this same block.
        if (state.method_11654(HALF) == class_2756.field_12607) {
            return true;
        }
        class_2680 below = level.method_8320(pos.method_10074());
        return below.method_27852(this) && below.method_11654(HALF) == class_2756.field_12607;
    }

    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor,
                                     class_1936 level, class_2338 pos, class_2338 neighborPos) {
        class_2756 half = state.method_11654(HALF);
        // This test matches only the neighbour that should hold the partner. For a lower half that
        // is the one above (true == true); for an upper half it is the one below (false == false).
        if (direction.method_10166() == class_2350.class_2351.field_11052
                && (direction == class_2350.field_11036) == (half == class_2756.field_12607)) {
            // A partner must be this block with the opposite half. The facing is then copied from
            // it so both halves stay aligned; otherwise this half becomes class_2246.field_10124's
            // default state.
            boolean partner = neighbor.method_27852(this) && neighbor.method_11654(HALF) != half;
            return partner
                    ? state.method_11657(field_11177, neighbor.method_11654(field_11177))
                    : class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // This branch needs a false level.field_9236, a player for whom method_7337 is true, and
        // an upper half. It then removes the lower half directly with flag 35, scattering its
        // container contents first.
        if (!level.field_9236 && player.method_7337() && state.method_11654(HALF) == class_2756.field_12609) {
            class_2338 lowerPos = pos.method_10074();
            class_2680 lower = level.method_8320(lowerPos);
            if (lower.method_27852(this) && lower.method_11654(HALF) == class_2756.field_12607) {
                if (level.method_8321(lowerPos) instanceof GuildArmoryBlockEntity armory) {
                    class_1264.method_5451(level, lowerPos, armory);
                }
                level.method_8652(lowerPos, class_2246.field_10124.method_9564(), 35);
                // 2001: block-break particles and sound
                level.method_8444(player, 2001, lowerPos, class_2248.method_9507(lower));
            }
        }
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // The half picks the map and the facing picks the box inside it.
        return (state.method_11654(HALF) == class_2756.field_12607 ? LOWER : UPPER)
                .get(state.method_11654(field_11177));
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the lower half gets a block entity, so the two halves never hold two separate
        // inventories.
        return state.method_11654(HALF) == class_2756.field_12607 ? new GuildArmoryBlockEntity(pos, state) : null;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        // An upper half looks one block down, so either half opens the same container.
        class_2338 chest = state.method_11654(HALF) == class_2756.field_12607 ? pos : pos.method_10074();
        if (!level.field_9236 && level.method_8321(chest) instanceof GuildArmoryBlockEntity armory) {
            player.method_17355(armory);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Runs with both the old and the new state before the superclass's handling of the
        // removal.
        class_1264.method_54291(state, newState, level, pos);
        super.method_9536(state, level, pos, newState, movedByPiston);
    }
}
