package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.EnumSet;

import net.minecraft.class_11;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/**
 * Lets an idle member stroll between random standing spots inside their
 * tavern, resting a while after each arrival.
 */
class TavernWanderGoal extends class_1352 {

	private static final double SPEED = 0.6;

	private final AdventurerEntity adventurer;
	private int cooldown;
	@Nullable
	private class_2338 target;

	TavernWanderGoal(AdventurerEntity adventurer) {
		this.adventurer = adventurer;
		method_6265(EnumSet.of(class_1352.class_4134.field_18405));
	}

	@Override
	public boolean method_6264() {
		// Short-circuiting means the cooldown does not count down while leaving or led.
		if (adventurer.isLeaving() || adventurer.isLed() || --cooldown > 0) {
			return false;
		}
		return adventurer.method_24828() && adventurer.tavernCrate() != null;
	}

	@Override
	public void method_6269() {
		target = null;
		ConstructionCrateBlockEntity crate = adventurer.tavernCrate();
		if (crate == null || !(adventurer.method_37908() instanceof class_3218 level)) {
			return;
		}
		// try a few spots until one can be reached
		for (int attempt = 0; attempt < 8; attempt++) {
			class_2338 spot = crate.randomStandSpot(level);
			if (spot == null) {
				return;
			}
			// only walk to a spot the path actually reaches
			class_11 path = adventurer.method_5942().method_6348(spot, 0);
			// Requires a path that reaches the spot, not just one heading toward it.
			if (path != null && path.method_21655()
					&& adventurer.method_5942().method_6334(path, SPEED)) {
				target = spot;
				return;
			}
		}
	}

	@Override
	public boolean method_6266() {
		return !adventurer.isLeaving() && !adventurer.method_5942().method_6357();
	}

	@Override
	public void method_6270() {
		boolean arrived = target != null && adventurer.method_24515().method_19771(target, 2.0);
		// a member who walked their pick rests a while before the next pace;
		// one who was interrupted halfway to it gets to try again sooner
		cooldown = arrived ? 200 + adventurer.method_59922().method_43048(400) : 40;
	}
}
