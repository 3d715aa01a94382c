package com.dalmeren.adventurersguild.adventurer;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Greets a returning party: the member walks to the welcome spot, waits,
 * and cheers once a returning member comes close or the wait runs low.
 */
class WelcomeHomeGoal extends class_1352 {

	static final int MAX_WAIT = 600;
	private static final int CHEER_LENGTH = 60;
	private static final double SPOTTED = 7.0;
	private static final double SPEED = 0.7;

	private final AdventurerEntity adventurer;
	private int cheerTicks;
	private boolean cheering;

	WelcomeHomeGoal(AdventurerEntity adventurer) {
		this.adventurer = adventurer;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
				class_1352.class_4134.field_18407));
	}

	@Override
	public boolean method_6264() {
		return adventurer.isWelcoming() && !adventurer.isLeaving() && !adventurer.isLed();
	}

	@Override
	public boolean method_6266() {
		// Ends as soon as welcoming stops, for example after finishWelcome.
		return method_6264();
	}

	@Override
	public void method_6269() {
		cheering = false;
		cheerTicks = 0;
		walkToDoor();
	}

	private void walkToDoor() {
		class_2338 spot = adventurer.welcomeSpot();
		if (spot != null) {
			adventurer.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(),
					spot.method_10260() + 0.5, SPEED);
		}
	}

	@Override
	public boolean method_38846() {
		return true;
	}

	@Override
	public void method_6268() {
		AdventurerEntity returning = nearestReturning();
		if (returning != null) {
			adventurer.method_5988().method_6226(returning, 30.0f, 30.0f);
		}
		if (!cheering) {
			// start cheering once a returning member is close, or when no more
			// wait is left than the cheer itself takes; until then hold the spot
			boolean spotted = returning != null && adventurer.method_5739(returning) < SPOTTED;
			if (spotted || adventurer.welcomeTicksLeft() <= CHEER_LENGTH) {
				cheering = true;
				adventurer.method_5942().method_6340();
			} else if (adventurer.method_5942().method_6357() && adventurer.welcomeSpot() != null
					&& !adventurer.method_24515().method_19771(adventurer.welcomeSpot(), 1.5)
					&& adventurer.field_6012 % 20 == 0) {
				walkToDoor();
			}
			return;
		}
		// Jumps every 12 ticks when grounded. The swing alternates hands: main hand at 0, 24, 48
		// and off hand at 12, 36.
		if (cheerTicks % 12 == 0) {
			if (adventurer.method_24828()) {
				adventurer.method_5993().method_6233();
			}
			adventurer.method_6104(cheerTicks % 24 == 0
					? class_1268.field_5808 : class_1268.field_5810);
		}
		// Particles appear at ticks 0, 20 and 40, 2.1 above the feet.
		if (cheerTicks % 20 == 0 && adventurer.method_37908() instanceof class_3218 level) {
			level.method_14199(class_2398.field_11211, adventurer.method_23317(),
					adventurer.method_23318() + 2.1, adventurer.method_23321(), 3, 0.3, 0.2, 0.3, 0.0);
		}
		// The cheer lasts 60 ticks, matching the wait threshold, so it finishes within the
		// remaining welcome.
		if (++cheerTicks >= CHEER_LENGTH) {
			adventurer.finishWelcome();
		}
	}

	/** The closest returning party member within 32 blocks, if any. */
	@Nullable
	private AdventurerEntity nearestReturning() {
		if (!(adventurer.method_37908() instanceof class_3218 level)) {
			return null;
		}
		AdventurerEntity nearest = null;
		for (UUID id : adventurer.welcomeParty()) {
			// Party members not loaded in this level are skipped.
			if (level.method_14190(id) instanceof AdventurerEntity member
					&& member.method_5739(adventurer) < 32.0f
					&& (nearest == null
					|| member.method_5739(adventurer) < nearest.method_5739(adventurer))) {
				nearest = member;
			}
		}
		return nearest;
	}

	@Override
	public void method_6270() {
		cheering = false;
		// Other interruptions keep the welcome pending, so the goal can restart and walk to the
		// spot again.
		if (adventurer.isLeaving()) {
			// something pulled them out of the welcome: end it
			adventurer.finishWelcome();
		}
	}
}
