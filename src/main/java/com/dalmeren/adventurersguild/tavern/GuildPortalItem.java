/*
 * Places a guild portal through GuildPortalBlock.place instead of normal block placement. On the
 * server it faces the portal opposite the context's horizontal direction. When place fails it
 * warns the player and returns field_5814. When place succeeds it plays a sound and uses up one
 * item from the stack.
 */
package com.dalmeren.adventurersguild.tavern;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Places a portal at the clicked block, facing back towards the player. */
public class GuildPortalItem extends class_1747 {
	public GuildPortalItem(GuildPortalBlock block, class_1792.class_1793 props) {
		super(block, props);
	}

	@Override
	public class_1269 method_7712(class_1750 context) {
		class_1937 level = context.method_8045();
		class_2338 clicked = context.method_8037();
		class_2350 facing = context.method_8042().method_10153();
		class_1657 player = context.method_8036();
		// On the client this returns at once, so only the server calls place.
		if (level.field_9236) return class_1269.field_5812;
		if (!GuildPortalBlock.place(level, clicked, facing, false)) {
			// A placement without a player still fails, just without a message.
			if (player != null) {
				player.method_7353(class_2561.method_43471("message.adventurersguild.portal.no_room")
						.method_27692(class_124.field_1061), true);
			}
			return class_1269.field_5814;
		}
		level.method_8396(null, clicked, class_3417.field_19197, class_3419.field_15245, 1.0f, 0.8f);
		class_1799 stack = context.method_8041();
		// The stack shrinks when there is no player or method_7337 is false for the player.
		if (player == null || !player.method_7337()) stack.method_7934(1);
		return class_1269.field_21466;
	}

	@Override
	public void method_7851(class_1799 stack, class_1792.class_9635 context,
								List<class_2561> tooltip, class_1836 flag) {
		// Adds one gray translated line, the same for every stack.
		tooltip.add(class_2561.method_43471("item.adventurersguild.guild_portal.tooltip")
				.method_27692(class_124.field_1080));
	}
}
