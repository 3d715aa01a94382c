package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.compat.ArtificeCompat;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1548;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1675;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_5354;

import org.jetbrains.annotations.Nullable;

/**
 * Defends the tavern or the leader against hostile mobs: melee up close,
 * bow, crossbow or gun at range, and falling back to the tavern when the
 * member needs rest.
 * <p>
 * A member who is not yet recruited joins the fight of a nearby recruited
 * crew member instead of picking targets alone ({@link #fightToJoin}).
 */
public class TavernDefenseGoal extends class_1352 {

	private static final int PERIMETER = 12;
	private static final double SIGHT = 16.0;
	/** How far one of the crew will come to another's fight. */
	private static final double HELPING_DISTANCE = 10.0;
	private static final double SHOOTING_RANGE = 12.0;
	private static final int MELEE_COOLDOWN = 20;
	private static final int SHOT_COOLDOWN = 30;
	private static final double LEADER_RANGE = 16.0;

	private final AdventurerEntity member;
	/** Fires what the member carries, when it carries a gun and Artifice is there. */
	@Nullable
	private final class_1352 gunCombat;
	@Nullable
	private class_1309 threat;
	private int attackCooldown;
	private int routeCooldown;
	private boolean gunCombatRunning;

	public TavernDefenseGoal(AdventurerEntity member) {
		this.member = member;
		this.gunCombat = ArtificeCompat.createGunCombatGoal(member);
		// Claims these controls so other goals needing them pause while defending.
		method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
				class_1352.class_4134.field_18407));
	}

	/**
	 * The area this member may act in: around the leader while led, or the
	 * tavern's box plus a margin while the crate is open and the member belongs
	 * there; null otherwise.
	 */
	@Nullable
	private class_238 grounds() {
		if (member.isLed()) {
			class_1657 leader = member.leaderPlayer();
			// A leader that can't be resolved leaves no grounds, so the member does not defend.
			return leader == null ? null : leader.method_5829().method_1009(LEADER_RANGE, 6.0, LEADER_RANGE);
		}
		ConstructionCrateBlockEntity crate = member.tavernCrate();
		if (crate == null || !crate.isOpen()
				|| !crate.isMember(member.method_5667()) && !crate.isVisitor(member.method_5667())) {
			return null;
		}
		class_3341 box = crate.box();
		// The block box includes its max blocks, hence the +1. A box spanning 0..9 becomes 0..10,
		// then -12..22 horizontally.
		return new class_238(box.method_35415(), box.method_35416(), box.method_35417(),
				box.method_35418() + 1, box.method_35419() + 1, box.method_35420() + 1)
				.method_1009(PERIMETER, 4.0, PERIMETER);
	}

	/** Whether the member is free to defend at all. */
	private boolean ready() {
		return !member.isLeaving() && !member.isDeparting() && grounds() != null;
	}

	/**
	 * The target of the nearest recruited crew member already fighting
	 * something worth fighting, if any.
	 */
	@Nullable
	private class_1309 fightToJoin() {
		ConstructionCrateBlockEntity crate = member.tavernCrate();
		if (crate == null) {
			return null;
		}
		// Only recruited members of this same crate count. Their target must also pass this
		// member's own worthFighting, including its grounds and creeper rules.
		return member.method_37908().method_8390(AdventurerEntity.class,
						member.method_5829().method_1014(HELPING_DISTANCE),
						other -> other != member && other.isRecruited()
								&& crate.isMember(other.method_5667())
								&& worthFighting(other.method_5968()))
				.stream()
				.min(Comparator.comparingDouble(member::method_5858))
				.map(class_1308::method_5968)
				.orElse(null);
	}

	private boolean ranged() {
		class_1799 weapon = member.method_6047();
		return weapon.method_7909() instanceof class_1753 || weapon.method_7909() instanceof class_1764
				|| ArtificeCompat.isGun(weapon);
	}

	private boolean worthFighting(@Nullable class_1309 candidate) {
		// Only living mobs that are also class_1569 qualify.
		if (!(candidate instanceof class_1308 mob) || !(candidate instanceof class_1569) || !candidate.method_5805()) {
			return false;
		}
		if (!member.method_18395(candidate) || member.method_5722(candidate)) {
			return false;
		}
		// leave calm neutral mobs alone
		if (mob instanceof class_5354 neutral && !neutral.method_29511() && mob.method_5968() == null) {
			return false;
		}
		// creepers are only taken on at range
		if (mob instanceof class_1548 && !ranged()) {
			return false;
		}
		class_238 grounds = grounds();
		// Threats outside the grounds are ignored even when visible.
		return grounds != null && grounds.method_1006(candidate.method_19538());
	}

	@Override
	public boolean method_6264() {
		if (!ready() || member.needsRest()) {
			return false;
		}
		if (!member.isRecruited()) {
			threat = fightToJoin();
			// A recruit-to-be also needs line of sight to the fight it joins.
			return threat != null && member.method_6057(threat);
		}
		threat = member.method_37908().method_8390(class_1308.class,
						member.method_5829().method_1014(SIGHT),
						mob -> worthFighting(mob) && member.method_6057(mob)).stream()
				.min(Comparator.comparingDouble(member::method_5858))
				.orElse(null);
		return threat != null;
	}

	@Override
	public boolean method_6266() {
		if (!ready() || !worthFighting(threat)) {
			return false;
		}
		// a tired member keeps going only until the retreat path is walked
		if (member.needsRest()) {
			return !member.method_5942().method_6357();
		}
		class_238 grounds = grounds();
		// 576 is 24 squared. Stepping outside the grounds also ends the fight.
		return grounds != null && grounds.method_1006(member.method_19538())
				&& member.method_5858(threat) <= 576.0;
	}

	@Override
	public void method_6269() {
		// Gets up from any seat or bed before fighting and clears resting.
		member.method_5848();
		if (member.method_6113()) {
			member.method_18400();
		}
		member.setResting(false);
		member.method_5980(threat);
		// Zeroed so the first route and first attack can happen on the first tick.
		routeCooldown = 0;
		attackCooldown = 0;
	}

	@Override
	public boolean method_38846() {
		// Runs every tick so the cooldowns count real ticks.
		return true;
	}

	@Override
	public void method_6268() {
		if (threat == null) {
			return;
		}
		// Tiring mid-fight turns the goal into a retreat.
		if (member.needsRest()) {
			fallBack();
			return;
		}
		member.method_5988().method_6226(threat, 30.0f, 30.0f);
		if (attackCooldown > 0) {
			attackCooldown--;
		}
		if (ranged()) {
			shoot();
		} else {
			fightUpClose();
		}
	}

	/** The brawler's game: walk up and swing. */
	private void fightUpClose() {
		// Repaths every 10 ticks instead of every tick. routeCooldown is shared with shooting and
		// fallBack.
		if (--routeCooldown <= 0) {
			member.method_5942().method_6335(threat, 0.8);
			routeCooldown = 10;
		}
		// attackCooldown was already decremented this tick, so it reaches 0 after MELEE_COOLDOWN
		// ticks.
		if (attackCooldown == 0 && member.method_42150(threat) && member.method_6057(threat)) {
			member.method_6104(class_1268.field_5808);
			member.method_6121(threat);
			attackCooldown = MELEE_COOLDOWN;
		}
	}

	/** Ranged weapons: close in to shooting range, then loose arrows. */
	private void shoot() {
		if (ArtificeCompat.isGun(member.method_6047())) {
			shootGun();
			return;
		}
		// Squared distance compared with 144.
		boolean inRange = member.method_5858(threat) <= SHOOTING_RANGE * SHOOTING_RANGE
				&& member.method_6057(threat);
		if (inRange) {
			// Stops walking once in range so the archer holds position.
			member.method_5942().method_6340();
		} else if (--routeCooldown <= 0) {
			member.method_5942().method_6335(threat, 0.8);
			routeCooldown = 10;
		}
		if (attackCooldown <= 0 && inRange && member.method_37908() instanceof class_3218 level) {
			class_1799 weapon = member.method_6047();
			class_1665 arrow = class_1675.method_18813(member, new class_1799(class_1802.field_8107), 1.0f, weapon);
			double dx = threat.method_23317() - member.method_23317();
			double dz = threat.method_23321() - member.method_23321();
			// Aims at a third of the target's height and raises the shot by 0.2 per horizontal
			// block to allow for drop. At 10 blocks away, it aims 2 higher.
			double dy = threat.method_23323(0.33) - arrow.method_23318()
					+ Math.sqrt(dx * dx + dz * dz) * 0.2;
			arrow.method_7485(dx, dy, dz, 1.6f, 6.0f);
			arrow.field_7572 = class_1665.class_1666.field_7592;
			level.method_8649(arrow);
			member.method_6104(class_1268.field_5808);
			member.method_5783(weapon.method_7909() instanceof class_1764
					? class_3417.field_15187 : class_3417.field_14600,
					1.0f, 1.0f / (member.method_59922().method_43057() * 0.4f + 0.8f));
			attackCooldown = SHOT_COOLDOWN;
		}
	}

	/** A firearm goes through Artifice's own combat goal. */
	private void shootGun() {
		// If the gun goal can't start, nothing fires this tick. The running flag stays as it was.
		if (gunCombat == null || !gunCombat.method_6264()) {
			return;
		}
		if (!gunCombatRunning) {
			gunCombat.method_6269();
			// Tracked so stop is only sent to a gun goal that was started.
			gunCombatRunning = true;
		}
		gunCombat.method_6268();
	}

	private void fallBack() {
		// Drops the target so the member doesn't keep chasing while retreating.
		member.method_5980(null);
		if (--routeCooldown > 0) {
			return;
		}
		// Picks a fresh stand spot at most every 20 ticks.
		routeCooldown = 20;
		ConstructionCrateBlockEntity crate = member.tavernCrate();
		if (crate != null && member.method_37908() instanceof class_3218 level) {
			class_2338 spot = crate.randomStandSpot(level);
			if (spot != null) {
				member.method_5942().method_6337(spot.method_10263() + 0.5, spot.method_10264(),
						spot.method_10260() + 0.5, 0.9);
			}
		}
	}

	@Override
	public void method_6270() {
		if (gunCombatRunning && gunCombat != null) {
			gunCombat.method_6270();
		}
		// Reset so the next gun fight starts the gun goal again.
		gunCombatRunning = false;
		member.method_5980(null);
		member.method_5942().method_6340();
		threat = null;
	}
}
