/*
 * Makes a two-block stand whose lower and upper halves share one facing and keep each other alive.
 * Placing the item sets the lower half, and method_9567 then writes the matching upper half above
 * it. After that, method_9559 and method_9558 drop or copy state whenever a partner half changes
 * or is missing. method_9530 gives the post shape for the lower half and a rotated kiosk shape for
 * the upper half. Using either half looks up the tavern for that position on the server and sends
 * the clicking player roster-only board data.
 */
package com.dalmeren.adventurersguild.tavern;

import com.mojang.serialization.MapCodec;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;

import java.util.EnumMap;
import java.util.Map;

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
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * The Guild Ledger stand — a two-block free-standing terminal (lectern + kiosk
 * silhouette) that opens the Expedition Board.
 */
public class GuildLedgerStandBlock extends class_2383 {
	public static final MapCodec<GuildLedgerStandBlock> CODEC = method_54094(GuildLedgerStandBlock::new);
	/**
	 * Tells the two halves apart; in this class field_12607 marks the lower half and field_12609
	 * the upper.
	 */
	public static final class_2754<class_2756> HALF = class_2741.field_12533;

	/** Lower half: a full-height post. */
	private static final class_265 LOWER = method_9541(2, 0, 2, 14, 16, 14);

	/** Upper half per facing: the kiosk body plus the reading arm. */
	private static final Map<class_2350, class_265> UPPER = new EnumMap<>(class_2350.class);

	static {
		// Builds one upper shape for each horizontal direction once, so method_9530 only does a
		// map lookup.
		for (class_2350 dir : class_2350.class_2353.field_11062) {
			UPPER.put(dir, class_259.method_1084(
					turned(dir, 1, 0, 2, 15, 6.5, 15),  // kiosk body
					turned(dir, 3, 6.5, 2, 13, 16, 3)   // reading arm
			));
		}
	}

	/** Authored facing south; the shape is rotated for the other horizontal facings. */
	private static class_265 turned(class_2350 dir, double x1, double y1, double z1,
									 double x2, double y2, double z2) {
		// Each case mirrors or swaps the south-authored box within the 16-unit block. For example,
		// the reading arm z 2..3, x 3..13 becomes z 13..14, x 3..13 under field_11043.
		return switch (dir) {
			case field_11043 -> method_9541(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
			case field_11034 -> method_9541(z1, y1, 16 - x2, z2, y2, 16 - x1);
			case field_11039 -> method_9541(16 - z2, y1, x1, 16 - z1, y2, x2);
			default -> method_9541(x1, y1, z1, x2, y2, z2);
		};
	}

	public GuildLedgerStandBlock(class_4970.class_2251 props) {
		super(props);
		// A fresh state is the lower half with facing field_11043; method_9605 replaces the facing
		// on placement.
		method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043).method_11657(HALF, class_2756.field_12607));
	}

	@Override
	protected MapCodec<? extends class_2383> method_53969() {
		return CODEC;
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11177, HALF);
	}

	@Override
	@Nullable
	public class_2680 method_9605(class_1750 context) {
		class_2338 pos = context.method_8037();
		class_1937 level = context.method_8045();
		// Placement needs room for the upper half: the position must be at least two below the
		// height limit, and the block above must accept this placement. Otherwise null refuses the
		// placement.
		if (pos.method_10264() < level.method_31600() - 1 && level.method_8320(pos.method_10084()).method_26166(context)) {
			// The facing is the reverse of the context's horizontal direction, so the front turns
			// back toward the placer.
			return method_9564().method_11657(field_11177, context.method_8042().method_10153());
		}
		return null;
	}

	@Override
	public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
		// Copies the placed state, facing included, into the block above as the upper half.
		level.method_8652(pos.method_10084(), state.method_11657(HALF, class_2756.field_12609), 3);
	}

	@Override
	protected boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
		// A lower half always survives here; an upper half survives only if a lower half of this
		// block sits directly below it.
		if (state.method_11654(HALF) == class_2756.field_12607) return true;
		class_2680 below = level.method_8320(pos.method_10074());
		return below.method_27852(this) && below.method_11654(HALF) == class_2756.field_12607;
	}

	@Override
	protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighbor, class_1936 level, class_2338 pos, class_2338 neighborPos) {
		class_2756 half = state.method_11654(HALF);
		// Only reacts to the vertical neighbour on the partner side: upward (field_11036) for the
		// lower half, downward for the upper half. Every other update goes to the superclass.
		if (direction.method_10166() == class_2350.class_2351.field_11052 && (half == class_2756.field_12607) == (direction == class_2350.field_11036)) {
			// Follow the partner half's facing; without a partner this half breaks.
			boolean partnered = neighbor.method_27852(this) && neighbor.method_11654(HALF) != half;
			return partnered
					? state.method_11657(field_11177, neighbor.method_11654(field_11177))
					: class_2246.field_10124.method_9564();
		}
		return super.method_9559(state, direction, neighbor, level, pos, neighborPos);
	}

	@Override
	public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
		// Only on the server, for players for whom method_7337 is true, and only when the upper
		// half is broken.
		if (!level.field_9236 && player.method_7337() && state.method_11654(HALF) == class_2756.field_12609) {
			class_2338 below = pos.method_10074();
			class_2680 lower = level.method_8320(below);
			// Clears the lower half itself rather than leaving it for neighbour updates, and only
			// if it really is this block's lower half.
			if (lower.method_27852(this) && lower.method_11654(HALF) == class_2756.field_12607) {
				level.method_8652(below, class_2246.field_10124.method_9564(), 35);
				// 2001: block-break particles and sound
				level.method_8444(player, 2001, below, class_2248.method_9507(lower));
			}
		}
		return super.method_9576(level, pos, state, player);
	}

	@Override
	protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
		// Collision and outline follow the half: a 12x16x12 post below, and the facing's
		// kiosk-plus-arm union above.
		if (state.method_11654(HALF) == class_2756.field_12607) return LOWER;
		return UPPER.get(state.method_11654(field_11177));
	}

	/** Opens on both halves — the kiosk is one physical ledger. */
	@Override
	protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
		// The client gets field_5812 with no effects; all lookup, sound and packet work runs on
		// the server.
		if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5812;
		}
		ConstructionCrateBlockEntity tavern = ExpeditionService.tavernFor(serverLevel, pos);
		// Without a tavern the player gets a red action-bar message and nothing opens, but the
		// click still counts as handled.
		if (tavern == null) {
			player.method_7353(class_2561.method_43471("message.adventurersguild.ledger.no_tavern")
					.method_27692(class_124.field_1061), true);
			return class_1269.field_21466;
		}
		level.method_8396(null, pos, class_3417.field_17481, class_3419.field_15245, 1.0f, 1.0f);
		// Only the clicking player receives the board, reduced by asRosterOnly.
		PacketDistributor.sendToPlayer(serverPlayer,
				ExpeditionService.boardData(serverLevel, pos, tavern).asRosterOnly());
		return class_1269.field_21466;
	}
}
