/*
 * Game tests for data-driven destinations, rumors, raids, dungeons, deaths and village contracts.
 * Guilds are built and sent through helpers imported from TavernGameTests, which give back a
 * tavern crate, a board, recruited members and a player. The tests then act through
 * ExpeditionService, RumorService and the crate block entity, or call ExpeditionSimulator directly
 * with hand-built AdventurerSummary parties. Simulator loops use seeded randoms so their counts
 * repeat from run to run. Save and load are checked by writing the live crate's tag and reading it
 * into a new block entity at the same position and state.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.sendAndDepart;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.tavernBarrel;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6302;
import net.minecraft.class_9334;

public class DestinationAndRumorGameTests implements FabricGameTest {
	/// The built-in places load, and a mod's places only exist when that mod is installed.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void builtInDestinationsLoad(class_4516 helper) {
		// The ids are collected once, so every membership check below runs against the same list,
		// and a failure message can print the whole list.
		List<String> ids = Destinations.all().stream().map(Destination::id).toList();
		for (String vanilla : List.of("old_mine", "whispering_forest", "witch_swamp", "frozen_peaks",
				"sunken_ruins", "desert_temple", "bandit_camp", "nether_fortress",
				"haunted_keep", "dragons_roost"))
			helper.method_46226(ids.contains(vanilla), vanilla + " didn't load; loaded " + ids);
		// These places are expected not to load in the test setup, where their mods are absent.
		// Finding any of them here means a destination loaded without the mod it needs.
		for (String modded : List.of("osmium_mine", "fishing_village", "meteorite_crater", "dungeon_depths",
				"relic_vault"))
			helper.method_49994(ids.contains(modded), modded + " loaded without its mod");
		// Whatever loads must be well-formed.
		for (var d : Destinations.all())
			helper.method_46226(d.minParty() >= 1 && d.minParty() <= d.maxParty()
					&& d.minutes() > 0 && !d.finds().isEmpty(), d.id() + " is malformed");
		helper.method_36036();
	}

	/// An unknown item in a destination file costs that one find, not the whole destination;
	/// a destination whose required mod is missing doesn't load.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void destinationFilesAreForgiving(class_4516 helper) {
		// The loot list holds one known item and one unknown item, each with weight 5. A parsed
		// list of size 1 therefore shows that only the unknown entry was dropped and the rest of
		// the file still loaded.
		JsonObject json = JsonParser.parseString("""
				{"name": "Test Cave", "difficulty": 2, "party": [1, 3], "minutes": 4, "food_per_member": 5,
				 "loot": [{"item": "minecraft:coal", "count": [1, 4], "weight": 5},
				          {"item": "nosuchmod:mystery_ore", "count": [1, 2], "weight": 5}]}""")
				.getAsJsonObject();
		// The id comes from the resource location passed in, so a foreign namespace is kept whole
		// as somepack:test_cave. orElseThrow turns a rejected file into a test error.
		Destination parsed = Destinations.parse(class_2960.method_60655("somepack", "test_cave"), json).orElseThrow();
		helper.method_46226(parsed.id().equals("somepack:test_cave"), "id from another namespace is " + parsed.id());
		helper.method_46226(parsed.loot().size() == 1, "the unknown item wasn't skipped");
		// No translation exists for this made-up place, so the display name must fall back to the
		// raw "name" field.
		helper.method_46226(parsed.displayName().getString().equals("Test Cave"),
				"name without a translation shows as " + parsed.displayName().getString());
		// The same JSON object is reused with requires_mods added. Because nosuchmod is not
		// installed, the second parse must come back as an empty Optional.
		json.add("requires_mods", JsonParser.parseString("[\"nosuchmod\"]"));
		helper.method_46226(Destinations.parse(class_2960.method_60655("somepack", "test_cave"), json).isEmpty(),
				"loaded even though its required mod is missing");
		helper.method_36036();
	}

	/// The rumor types load, each one leads to a proper raid, and the dungeons are their own kind.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void rumorTypesLoad(class_4516 helper) {
		// Same pattern as for destinations. Each built-in rumor id must be present, and a rumor
		// tied to a missing mod (citadel) must be absent.
		List<String> ids = Rumors.all().stream().map(Rumors.RumorType::id).toList();
		for (String vanilla : List.of("ancient_city", "woodland_mansion", "ocean_monument", "trial_chambers",
				"stronghold", "pillager_outpost"))
			helper.method_46226(ids.contains(vanilla), vanilla + " didn't load; loaded " + ids);
		// A rumor for a mod you don't have is skipped, not an error.
		helper.method_49994(ids.contains("citadel"), "a rumor for a mod that isn't installed loaded");
		// Every rumor is a real raid.
		for (var rt : Rumors.all()) {
			// Every rumor type carries a raid Destination. Each one has to match the same fixed
			// profile: kind RAID, difficulty 5, a minimum party of at least 6, a maximum of at
			// least 10, and recommended gear 30.
			var raid = rt.raid();
			helper.method_46226(raid.kind() == Destination.Kind.RAID && raid.difficulty() == 5
							&& raid.minParty() >= 6 && raid.maxParty() >= 10
							&& raid.recommendedGear() == 30, rt.id() + " isn't a proper raid");
		}
		// The null check comes first, so an id that fails to load fails the check instead of
		// throwing. Each dungeon needs kind DUNGEON, a minimum party of at least 4 and recommended
		// gear 16.
		for (String dungeon : List.of("haunted_keep", "sunken_crypt", "goblin_warrens", "dragons_roost")) {
			Destination d = Destination.byId(dungeon);
			helper.method_46226(d != null && d.kind() == Destination.Kind.DUNGEON
							&& d.minParty() >= 4 && d.recommendedGear() == 16,
					dungeon + " isn't a dungeon");
		}
		// An ordinary place stays an expedition.
		helper.method_46226(Destination.byId("old_mine").kind() == Destination.Kind.EXPEDITION,
				"the old mine became something else");
		helper.method_36036();
	}

	/// A rumored place shows on the board as a raid, a party can be sent to it, and the
	/// tavern remembers it.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void rumoredPlacesBecomeRaids(class_4516 helper) {
		// Six members and a tier 5 tavern. Six matches the smallest raid party allowed by the
		// profile above, and the test expects this tier to be allowed to send a raid.
		Guild guild = guild(helper, 6, TavernBlueprint.TIER_5);
		ConstructionCrateBlockEntity crate = guild.crate();
		// The site is 600 blocks along +x and 600 along -z from the crate, far outside the tavern.
		// With -z as north, the expected direction is north-east.
		class_2338 far = crate.method_11016().method_10069(600, 0, -600);
		RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", far, "Bram");
		crate.addRaidSite(site);
		// The query point is 10 blocks off on x and z, so the crate must match raid sites by
		// nearness, not by exact position.
		helper.method_46226(crate.knowsRaidSiteNear(far.method_10069(10, 0, 10)), "the tavern forgot the place");
		// Directions name north or south first.
		helper.method_46226(RaidSite.direction(crate.method_11016(), far).equals("north-east"),
				"600 east and 600 north is " + RaidSite.direction(crate.method_11016(), far));
		// The board payload is built from the crate's state. The raid entry is found by the site's
		// destinationId, which ties the board entry to this one RaidSite rather than to the rumor
		// type in general.
		BoardDataPayload board = ExpeditionService.boardData(helper.method_35943(), guild.board(), crate);
		var raid = board.destinations().stream()
				.filter(d -> d.id().equals(site.destinationId())).findFirst().orElse(null);
		helper.method_46226(raid != null, "the raid isn't on the board");
		// The name should come from the rumor type (Pillager Outpost), and the description should
		// name the teller given to the RaidSite constructor (Bram).
		helper.method_46226(raid.displayName().getString().contains("Pillager Outpost")
						&& raid.displayDescription().getString().contains("Bram"),
				"the raid shows as " + raid.displayName().getString() + " / "
						+ raid.displayDescription().getString());
		// Food for the trip.
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		// Two stacks of 64 are given so a six-member raid has food to spare.
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		// The whole guild goes, six members, which meets the raid minimum.
		List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
		// The kind is read from the board entry, so the payload itself must say RAID and not only
		// the crate.
		helper.method_46226(raid.kind() == Destination.Kind.RAID, "a rumored place isn't a raid");
		ExpeditionService.Outcome outcome =
				ExpeditionService.send(guild.player(), guild.board(), site.destinationId(), party);
		helper.method_46226(outcome.result() == ExpeditionService.Result.SENT,
				"raid not sent: " + outcome.message().getString());
		// The first member's running expedition must point at the site's destinationId. This
		// proves send resolved the rumored place and not some other destination.
		helper.method_46226(crate.expeditionOf(party.get(0)).destination().equals(site.destinationId()),
				"the party went somewhere else");
		// The raid sites survive a save and load.
		ConstructionCrateBlockEntity copy =
				new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
		// The live crate's tag is read into a fresh block entity. The copy then holds only what
		// was saved, and it must still have the one site at its exact position.
		copy.method_58690(crate.method_38244(helper.method_35943().method_30349()),
				helper.method_35943().method_30349());
		helper.method_46226(copy.raidSites().size() == 1
						&& copy.raidSites().get(0).pos().equals(far),
				"raid sites lost after save/load");
		helper.method_36036();
	}

	/// A small tavern can't send a party to a dungeon.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void dungeonsAndRaidsNeedABiggerTavern(class_4516 helper) {
		// Four members in the tavern tier that guild() uses when none is given. The failure
		// message calls this Tier 2.
		Guild guild = guild(helper, 4);
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
		ExpeditionService.Outcome outcome =
				ExpeditionService.send(guild.player(), guild.board(), "haunted_keep", party);
		// The size check must refuse the dungeon with TAVERN_TOO_SMALL before any food is taken.
		// The player should still hold all 64 food items given just before.
		helper.method_46226(outcome.result() == ExpeditionService.Result.TAVERN_TOO_SMALL,
				"a Tier 2 tavern went to a dungeon: " + outcome.message().getString());
		// Nothing is taken for a trip that never left.
		helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8176) == 64,
				"food was taken for a trip that never left");
		helper.method_36036();
	}

	/// Better equipment makes the hard trips winnable. The odds are the real simulator's, so
	/// this also guards the balance curve.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void gearDecidesHardTrips(class_4516 helper) {
		// The keep's minimum party size sets how many members each trial party has.
		Destination keep = Destination.byId("haunted_keep");
		// Builds a party of keep.minParty() rangers, all with the CURIOUS trait. Each member gets
		// the given level, and the given gear value for both of the last two constructor
		// arguments, so only level and gear change between calls.
		BiFunction<Integer, Integer, List<AdventurerSummary>> party = (level, gear) -> {
			List<AdventurerSummary> members = new ArrayList<>();
			for (int i = 0; i < keep.minParty(); i++)
				members.add(new AdventurerSummary(UUID.randomUUID(), "A" + i,
						AdventurerClass.RANGER,
						level, AdventurerTrait.CURIOUS, gear, gear));
			return members;
		};
		// All three calls use level 4 and 0 for the third argument; only gear changes, at 0, 17
		// and 32. The bounds below (under 0.3, over 0.5, over 0.8) pin how strongly gear lifts the
		// odds.
		double bare = ExpeditionSimulator.chance(keep, party.apply(4, 0), 0);
		double iron = ExpeditionSimulator.chance(keep, party.apply(4, 17), 0);
		double diamond = ExpeditionSimulator.chance(keep, party.apply(4, 32), 0);
		helper.method_46226(bare < 0.3 && iron > 0.5 && diamond > 0.8,
				"dungeon odds: bare " + bare + ", iron " + iron + ", diamond " + diamond);
		// And the raid: iron kit rarely wins it, diamond kit mostly does, and even the best
		// gear leaves some failures.
		Destination raid = Rumors.byId("ancient_city").raid();
		// Same builder as for the keep, but sized to the ancient city raid's minimum party.
		BiFunction<Integer, Integer, List<AdventurerSummary>> raiders = (level, gear) -> {
			List<AdventurerSummary> members = new ArrayList<>();
			for (int i = 0; i < raid.minParty(); i++)
				members.add(new AdventurerSummary(UUID.randomUUID(), "R" + i,
						AdventurerClass.RANGER,
						level, AdventurerTrait.CURIOUS, gear, gear));
			return members;
		};
		double ironRaid = ExpeditionSimulator.chance(raid, raiders.apply(6, 17), 0);
		double diamondRaid = ExpeditionSimulator.chance(raid, raiders.apply(6, 32), 0);
		// The best case uses level 10, gear 40 and 0.5 for the third argument. Even then the
		// chance must stay at or below 0.9, while gear 17 at level 6 must stay under 0.35 and gear
		// 32 must pass 0.5.
		double best = ExpeditionSimulator.chance(raid, raiders.apply(10, 40), 0.5);
		helper.method_46226(ironRaid < 0.35 && diamondRaid > 0.5 && best <= 0.9,
				"raid odds: iron " + ironRaid + ", diamond " + diamondRaid + ", best " + best);
		helper.method_36036();
	}

	/// Every success at the keep or on a raid brings at least one rare item home.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void hardTripsAlwaysBringSomethingRare(class_4516 helper) {
		// Seed 3 makes the run sequence, and so the set of successes, the same on every run.
		class_5819 random =
				class_5819.method_43049(3L);
		Destination keep = Destination.byId("haunted_keep");
		Destination raid = Rumors.byId("woodland_mansion").raid();
		for (Destination destination : List.of(keep, raid)) {
			List<AdventurerSummary> party = new ArrayList<>();
			// Level 10 warriors with 40 and 30 in the last two arguments are strong, so successes
			// come often enough to collect ten.
			for (int i = 0; i < destination.minParty(); i++)
				party.add(new AdventurerSummary(UUID.randomUUID(), "V" + i,
						AdventurerClass.WARRIOR,
						10, AdventurerTrait.LOYAL, 40, 30));
			int checked = 0;
			// The loop stops after 50 runs or 10 successes, whichever comes first. Only successful
			// runs are checked for rare loot.
			for (int i = 0; i < 50 && checked < 10; i++) {
				ExpeditionSimulator.Outcome outcome = ExpeditionSimulator.run(destination, party, random);
				if (outcome.success()) {
					checked++;
					// A returned stack counts as rare when this destination's loot table has an
					// entry for the same item that is flagged rare. Each successful run needs at
					// least one such stack.
					int rares = (int) outcome.loot().stream().filter(
							stack -> destination.loot().stream().anyMatch(
									e -> e.rare() && e.item() == stack.method_7909())).count();
					helper.method_46226(rares >= 1,
							destination.id() + " came home with nothing rare");
				}
			}
			// If every run failed, the rare check never ran. This check makes zero successes a
			// failure on its own.
			helper.method_46226(checked > 0, destination.id() + " never succeeded");
		}
		helper.method_36036();
	}

	/// A rumor comes as a map named after the place, with the spot marked.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void aRumorIsATreasureMap(class_4516 helper) {
		Rumors.RumorType type = Rumors.byId("woodland_mansion");
		// The site is 300 blocks along x from (5,0,5) in the test area, so the map has a real spot
		// to mark away from the tavern.
		RaidSite site = new RaidSite(UUID.randomUUID(), "woodland_mansion",
				helper.method_36052(new class_2338(5, 0, 5)).method_10069(300, 0, 0), "Wren");
		class_1799 map = RumorService
				.map(helper.method_35943(), site, type);
		helper.method_46226(map.method_31574(class_1802.field_8204), "not a map");
		helper.method_46226(map.method_7964().getString().contains("Woodland Mansion"),
				"map is called " + map.method_7964().getString());
		// The map must have the field_49647 component, and the collection inside it must be
		// non-empty; that non-empty collection is what the failure message calls the marked spot.
		helper.method_46226(map.method_57826(class_9334.field_49647)
						&& !map.method_57824(class_9334.field_49647).comp_2404().isEmpty(),
				"the spot isn't marked");
		helper.method_36036();
	}

	/// Someone without a rumor tells none, buying one needs emeralds, and a free rumor is
	/// either told as a map or kept, without taking emeralds.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void askingAboutRumors(class_4516 helper) {
		Guild guild = guild(helper, 1);
		var member = guild.members().get(0);
		class_1657 player = guild.player();
		// With the rumor cleared, a free ask must answer with text containing "hasn't heard".
		member.setHasRumor(false);
		helper.method_46226(RumorService
				.ask(player, member, false).getString().contains("hasn't heard"),
				"someone with no rumor told one");
		// Buying one needs emeralds.
		helper.method_46226(RumorService
				.ask(player, member, true).getString().contains("Emerald"),
				"a rumor was bought with no emeralds");
		// The ten field_8687 items are given only now, after the paid ask has failed. The last
		// check counts them to prove a free ask costs nothing.
		player.method_31548().method_7394(
				new class_1799(class_1802.field_8687, 10));
		member.setHasRumor(true);
		// The third argument is false, so this is the free ask; the paid ask earlier passed true.
		RumorService.ask(player, member, false);
		boolean gotMap = player.method_31548().method_18861(class_1802.field_8204) > 0;
		// Exactly one of two outcomes is allowed: a map was given and the rumor is used up, or no
		// map was given and the member keeps the rumor. For example, gotMap true with hasRumor
		// false passes, and both true fails.
		helper.method_46226(gotMap != member.hasRumor(),
				"a free rumor was " + (gotMap ? "told but kept" : "used up without a map"));
		helper.method_46226(player.method_31548().method_18861(class_1802.field_8687) == 10,
				"emeralds taken for a free rumor");
		helper.method_36036();
	}

	/// Raids can cost lives, dungeons only when the setting says so, and an ordinary
	/// expedition never. The fallen are neither injured nor levelled up.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void deadlyTripsCanCostLives(class_4516 helper) {
		var raid = Rumors.byId("ancient_city").raid();
		var mine = Destination.byId("old_mine");
		// A weak, reckless party against the raid.
		List<AdventurerSummary> weak = new ArrayList<>();
		// A raid-sized party at level 1 with zero in both gear arguments and the RECKLESS trait.
		// The outcomes should be failures with casualties.
		for (int i = 0; i < raid.minParty(); i++)
			weak.add(new AdventurerSummary(UUID.randomUUID(), "R" + i,
					AdventurerClass.MAGE,
					1, AdventurerTrait.RECKLESS, 0, 0));
		// Seed 7 makes the 400 runs and the death count repeatable. The raid runs and the mine
		// runs draw from the same random in turn.
		class_5819 random = class_5819.method_43049(7L);
		int lost = 0;
		for (int i = 0; i < 400; i++) {
			ExpeditionSimulator.Outcome outcome = ExpeditionSimulator.run(raid, weak, random);
			// Someone always makes it home.
			helper.method_46226(outcome.fallen().size() < weak.size(),
					"nobody made it home to tell the tale");
			// Any death means the raid failed; a successful outcome must have an empty fallen set.
			helper.method_46226(outcome.fallen().isEmpty() || !outcome.success(),
					"someone died on a raid that went well");
			// Nobody can be both fallen and injured, and no fallen UUID may appear as a key in
			// newLevels.
			helper.method_46226(Collections.disjoint(
					outcome.fallen(), outcome.injured())
					&& outcome.fallen().stream().noneMatch(outcome.newLevels()::containsKey),
					"the fallen were also hurt or levelled up");
			lost += outcome.fallen().size();
			// An ordinary expedition never takes anyone, however badly it goes.
			helper.method_46226(ExpeditionSimulator.run(mine, weak.subList(0, 2), random)
					.fallen().isEmpty(), "someone died on an ordinary expedition");
		}
		// Over 400 runs, more than 50 deaths are required, about one death per eight runs on
		// average.
		helper.method_46226(lost > 50, "a hopeless raid hardly ever cost a life: " + lost);
		// isDeadly pairs a destination with the deaths setting. A raid counts under RAIDS but not
		// under NEVER. The keep counts only under DUNGEONS_AND_RAIDS.
		helper.method_46226(ExpeditionSimulator.isDeadly(raid, GuildConfig.Deaths.RAIDS)
				&& !ExpeditionSimulator.isDeadly(raid, GuildConfig.Deaths.NEVER)
				&& !ExpeditionSimulator.isDeadly(Destination.byId("haunted_keep"),
				GuildConfig.Deaths.RAIDS)
				&& ExpeditionSimulator.isDeadly(Destination.byId("haunted_keep"),
				GuildConfig.Deaths.DUNGEONS_AND_RAIDS),
				"the deaths setting isn't followed");
		helper.method_36036();
	}

	/// A fallen adventurer leaves the roster and goes on the memorial, and their gear comes home.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void theFallenAreRemembered(class_4516 helper) {
		Guild guild = guild(helper, 2);
		class_3218 level = helper.method_35943();
		// The barrel position is read before the trip so the returned gear can be looked for
		// there.
		class_2338 barrelPos = tavernBarrel(guild);
		var member = guild.members().get(0);
		// The first member equips a field_8523 item; the barrel scan later looks for that same
		// item.
		member.equip(guild.player(), new class_1799(class_1802.field_8523));
		// The name is captured now because the entity is gone after the death.
		String name = member.method_5477().getString();
		sendAndDepart(helper, guild);
		// Ordinary expeditions are never deadly, so the death is put in the outcome by hand.
		Expedition trip = guild.crate().expeditionOf(member.method_5667());
		// The trip ends at once with a hand-made outcome: not successful, with empty collections,
		// and only this member's UUID in the last argument as fallen.
		guild.crate().returnForTests(level, trip,
				new ExpeditionSimulator.Outcome(false, new ArrayList<>(), new ArrayList<>(),
						new HashSet<>(), new HashMap<>(), Set.of(member.method_5667())));
		// A death must remove the member in three ways: from the roster, from the crate's
		// summaries, and from the world's entities.
		helper.method_49994(guild.crate().isMember(member.method_5667()), "the fallen are still on the roster");
		helper.method_46226(guild.crate().summary(member.method_5667()) == null,
				"the fallen are still in the guild's records");
		helper.method_46226(level.method_14190(member.method_5667()) == null, "the fallen came home anyway");
		// The memorial entry must carry the captured name and the Old Mine's display name as the
		// place. This relies on sendAndDepart sending the party to old_mine.
		helper.method_46226(guild.crate().fallen().size() == 1
				&& guild.crate().fallen().get(0).name().equals(name)
				&& guild.crate().fallen().get(0).place().equals(
				Destination.byId("old_mine").displayName().getString()), "not on the memorial");
		// Whatever they carried comes home.
		SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(barrelPos);
		// Every slot is scanned and the flags are combined with |=, so the item counts wherever
		// the barrel put it.
		boolean chestplate = false;
		for (int i = 0; i < barrel.method_5439(); i++)
			chestplate |= barrel.method_5438(i).method_31574(class_1802.field_8523);
		helper.method_46226(chestplate, "their gear didn't come home");
		// The second member stayed home and must still be on the roster.
		helper.method_46226(guild.crate().isMember(guild.members().get(1).method_5667()),
				"someone who stayed home was struck off");
		BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), guild.crate());
		helper.method_46226(board.fallen().size() == 1, "the board can't show the memorial");
		// The memorial survives a save and load.
		ConstructionCrateBlockEntity copy =
				new ConstructionCrateBlockEntity(guild.crate().method_11016(), guild.crate().method_11010());
		// The memorial list read back into the fresh copy must equal the live one, entry by entry.
		copy.method_58690(guild.crate().method_38244(level.method_30349()), level.method_30349());
		helper.method_46226(copy.fallen().equals(guild.crate().fallen()), "the memorial was lost after save/load");
		helper.method_36036();
	}

	/// Villages post sensible contracts: jobs go to ordinary expeditions, deliveries ask for
	/// something, and small taverns aren't asked for diamonds.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void villagesPostSensibleContracts(class_4516 helper) {
		// Seed 3 makes the 320 contracts (8 tiers × 40) the same on each run.
		class_5819 random = class_5819.method_43049(3L);
		int deliveries = 0, jobs = 0;
		for (int tier = 1; tier <= 8; tier++)
			for (int i = 0; i < 40; i++) {
				// The current time is passed as 1000, so a valid contract must expire after that.
				Contract contract = Contracts.create(random, 1_000L, tier);
				helper.method_46226(contract != null && contract.reward() >= 2
						&& contract.expires() > 1_000L, "a bad contract: " + contract);
				// A job must point at an ordinary expedition, and its destination() must agree
				// with its destinationId.
				if (contract.type() == Contract.Type.JOB) {
					jobs++;
					Destination trip = contract.destination();
					helper.method_46226(trip != null && trip.kind() == Destination.Kind.EXPEDITION
									&& trip.id().equals(contract.destinationId()),
							"a job with nowhere to go: " + contract.target());
				} else {
					deliveries++;
					// A delivery needs a positive count and an item other than field_8162.
					helper.method_46226(contract.count() > 0 && contract.item() != class_1802.field_8162,
							"a delivery of nothing");
					// A small tavern isn't asked for diamonds.
					if (tier < 5)
						helper.method_49994(contract.item() == class_1802.field_8477,
								"a small tavern was asked for diamonds");
				}
			}
		// Both kinds must pass 50 out of the 320 contracts, so neither type crowds the other out.
		helper.method_46226(deliveries > 50 && jobs > 50,
				"deliveries " + deliveries + ", jobs " + jobs);
		helper.method_36036();
	}
}
