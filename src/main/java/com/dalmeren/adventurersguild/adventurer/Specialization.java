package com.dalmeren.adventurersguild.adventurer;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * A mid-career path for an adventurer: one kind of party bonus per
 * specialization, doubled once mastered. The ordinals serve as ids
 * ({@link #byId}).
 */
public enum Specialization {
	/**
	 * Ordinals are ids, so reordering or inserting constants changes what stored ids mean.
	 */
	KNIGHT(AdventurerClass.WARRIOR, Effect.FEWER_INJURIES, 0.25),
	BERSERKER(AdventurerClass.WARRIOR, Effect.BETTER_ODDS, 0.05),
	SHARPSHOOTER(AdventurerClass.ARCHER, Effect.BETTER_ODDS, 0.05),
	HUNTER(AdventurerClass.ARCHER, Effect.MORE_LOOT, 0.15),
	TREASURE_HUNTER(AdventurerClass.ROGUE, Effect.MORE_RARES, 0.10),
	SCOUT(AdventurerClass.ROGUE, Effect.FASTER, 0.10),
	PYROMANCER(AdventurerClass.MAGE, Effect.BETTER_ODDS, 0.05),
	ENCHANTER(AdventurerClass.MAGE, Effect.MORE_EXPERIENCE, 0.25),
	HEALER(AdventurerClass.CLERIC, Effect.FEWER_INJURIES, 0.35),
	PALADIN(AdventurerClass.CLERIC, Effect.BETTER_ODDS, 0.04),
	PATHFINDER(AdventurerClass.RANGER, Effect.FASTER, 0.15),
	BEASTMASTER(AdventurerClass.RANGER, Effect.LESS_FOOD, 0.25),
	POWDER_KEG(AdventurerClass.CHAOTIC_BLUNDERER, Effect.BETTER_ODDS, 0.06),
	WILD_CARD(AdventurerClass.CHAOTIC_BLUNDERER, Effect.MORE_RARES, 0.12);

	/** Level at which a specialization is chosen. */
	public static final int CHOOSE_AT = 5;
	/** Level at which a specialization is mastered and its amount doubles. */
	public static final int MASTER_AT = 10;

	/** The kind of bonus a specialization gives. */
	public enum Effect {
		BETTER_ODDS(0.15),
		FEWER_INJURIES(0.60),
		MORE_LOOT(0.50),
		MORE_RARES(0.30),
		FASTER(0.40),
		MORE_EXPERIENCE(0.75),
		LESS_FOOD(0.50);

		/** Upper bound on a party's combined bonus of this kind. */
		public final double cap;

		Effect(double cap) {
			this.cap = cap;
		}
	}

	public final AdventurerClass forClass;
	public final Effect effect;

	private final double amount;

	Specialization(AdventurerClass forClass, Effect effect, double amount) {
		this.forClass = forClass;
		this.effect = effect;
		this.amount = amount;
	}

	/** This spec's contribution at the given level, doubled at mastery. */
	public double amount(int level) {
		// KNIGHT gives 0.25 below level 10 and 0.50 from level 10.
		return level >= MASTER_AT ? amount * 2.0 : amount;
	}

	public static List<Specialization> forClass(AdventurerClass adventurerClass) {
		return Arrays.stream(values()).filter(s -> s.forClass == adventurerClass).toList();
	}

	@Nullable
	public static Specialization byId(int id) {
		// Negative or too-large ids give null.
		return id >= 0 && id < values().length ? values()[id] : null;
	}

	public String key() {
		// The lower-cased constant name is part of the translation keys, so renaming a constant
		// changes its key.
		return name().toLowerCase(Locale.ROOT);
	}

	public class_2561 displayName(int level) {
		class_2561 name = class_2561.method_43471("adventurer.adventurersguild.spec." + key());
		return level >= MASTER_AT
				? class_2561.method_43469("adventurer.adventurersguild.spec.master", name)
				: name;
	}

	/** Describes the effect with its percentage at the given level. */
	public class_2561 describe(int level) {
		// The percentage is rounded. A mastered PALADIN shows 0.08 as 8.
		return class_2561.method_43469("adventurer.adventurersguild.spec.effect." + effect.name().toLowerCase(Locale.ROOT),
				Math.round(amount(level) * 100));
	}

	/**
	 * The summed specialization bonuses of a party, each capped by its
	 * effect.
	 */
	public record PartyBonus(double odds, double fewerInjuries, double moreLoot, double moreRares,
							 double faster, double moreExperience, double lessFood) {

		public static final PartyBonus NONE = new PartyBonus(0, 0, 0, 0, 0, 0, 0);

		/** Sums each member's specialization bonus and caps every total. */
		public static PartyBonus of(List<AdventurerSummary> party) {
			// The totals are indexed by Effect ordinal. The PartyBonus components must follow the
			// Effect declaration order.
			double[] total = new double[Effect.values().length];
			for (AdventurerSummary member : party) {
				// Members without a spec add nothing, so an empty party yields all zeros.
				if (member.spec() != null) {
					total[member.spec().effect.ordinal()] += member.spec().amount(member.level());
				}
			}
			for (Effect effect : Effect.values()) {
				// Two mastered healers add 0.70 + 0.70 = 1.40, which is capped to FEWER_INJURIES's
				// 0.60.
				total[effect.ordinal()] = Math.min(effect.cap, total[effect.ordinal()]);
			}
			return new PartyBonus(total[0], total[1], total[2], total[3], total[4], total[5], total[6]);
		}
	}
}
