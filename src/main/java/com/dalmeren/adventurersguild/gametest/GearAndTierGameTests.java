/*
 * Game tests that check how adventurers take, wear and hand back gear, how gear scores feed
 * ratings and expedition results, how trips wear gear down, and how a tavern site grows through
 * its tiers. Most tests get a recruited adventurer from the member helper, which builds a fresh
 * site with startSite from TavernGameTests. The tier tests drive a ConstructionCrateBlockEntity
 * directly through deposit, build and upgrade. Trip wear is measured through tripWear, which
 * strips the adventurer and reports the damage change of one held stack. Expedition and wear draws
 * come from generators built with fixed seeds, so those draws repeat from run to run.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.startSite;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6302;
import net.minecraft.class_7924;

/**
 * Each test is tied by its annotation to a named structure template; every test but
 * deedStartsAtTierOne uses the empty_site template.
 */
public class GearAndTierGameTests implements FabricGameTest {
    /**
     * Starts a new site, builds it at once and recruits its first visitor for the player.
     */
    private static AdventurerEntity member(class_4516 helper, class_1657 player) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        // The visitor is used without a null check, so this helper relies on a finished site
        // always yielding one; recruit then ties it to the given player, whose inventory the
        // hand-over tests inspect.
        AdventurerEntity member = crate.spawnVisitor(helper.method_35943());
        member.recruit(player);
        return member;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void givingAndTakingBackGear(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        AdventurerEntity adventurer = member(helper, player);
        // The bare rating is taken before any hand-over, so the later check shows that the rating
        // rose, whatever the class's starter weapon already adds.
        int bare = Gear.rating(adventurer);

        // Hand over a chestplate.
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8523));
        // The checks below require the adventurer to wear the chestplate and the player's hand to
        // be empty afterward.
        adventurer.equip(player, player.method_6047());
        helper.method_46226(adventurer.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523),
                "chestplate not worn");
        helper.method_46226(player.method_6047().method_7960(), "chestplate stayed in the player's hand");

        // Then a sword.
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8802));
        adventurer.equip(player, player.method_6047());
        // Only the chestplate is worn at this point, so 6 is that one piece's armor and the sword
        // must add nothing to armor points.
        helper.method_46226(Gear.armorPoints(adventurer) == 6,
                "an iron chestplate gives " + Gear.armorPoints(adventurer) + " armor");
        helper.method_46226(adventurer.method_6047().method_31574(class_1802.field_8802),
                "not holding the diamond sword");
        helper.method_46226(Gear.rating(adventurer) > bare,
                "the rating didn't go up: " + bare + " -> " + Gear.rating(adventurer));
        // Passes when the player got no starter weapon as the sword replaced it; the case where
        // the starter weapon is itself the diamond sword is exempt because the count could then
        // not tell the two apart.
        helper.method_46226(player.method_31548().method_18861(adventurer.adventurerClass().weapon()) == 0
                        || adventurer.adventurerClass().weapon() == class_1802.field_8802,
                "the starter weapon was handed out");

        // Returning the gear gives it all back and the starter weapon goes back in hand.
        adventurer.returnGear(player);
        // Exactly one of each is expected, so returnGear must neither duplicate a stack nor leave
        // one behind.
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8523) == 1, "chestplate not returned");
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8802) == 1, "sword not returned");
        helper.method_46226(adventurer.method_6118(class_1304.field_6174).method_7960(),
                "still wearing the returned chestplate");
        // After the return the main hand must again hold the class's starter weapon rather than
        // stay empty.
        helper.method_46226(adventurer.method_6047().method_31574(adventurer.adventurerClass().weapon()),
                "didn't pick their starter weapon back up");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void gearRatingsFollowTheGear(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));

        // Emptying the main hand removes the starter weapon first, so with nothing worn the rating
        // must be exactly 0.
        adventurer.method_5673(class_1304.field_6173, class_1799.field_8037);
        helper.method_46226(Gear.rating(adventurer) == 0, "bare rating isn't 0: " + Gear.rating(adventurer));
        // Each slot in ARMOR_SLOTS gets its iron piece from ironArmor; the full set must total 15
        // armor points, against the 6 that the chestplate alone gave in givingAndTakingBackGear.
        for (class_1304 slot : Gear.ARMOR_SLOTS) {
            adventurer.method_5673(slot, ironArmor(slot));
        }
        helper.method_46226(Gear.armorPoints(adventurer) == 15,
                "full iron is " + Gear.armorPoints(adventurer) + " armor");
        // The stone sword is the baseline tier and must add no bonus.
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8528)) == 0,
                "stone sword counts as an upgrade");

        // Each sword tier above stone adds 2: iron 2, diamond 4, netherite 6.
        int[] swords = {Gear.weaponBonus(new class_1799(class_1802.field_8371)),
                Gear.weaponBonus(new class_1799(class_1802.field_8802)),
                Gear.weaponBonus(new class_1799(class_1802.field_22022))};
        helper.method_46226(swords[0] == 2 && swords[1] == 4 && swords[2] == 6,
                "iron/diamond/netherite swords rate " + Arrays.toString(swords));
        int[] axes = {Gear.weaponBonus(new class_1799(class_1802.field_8062)),
                Gear.weaponBonus(new class_1799(class_1802.field_8475)),
                Gear.weaponBonus(new class_1799(class_1802.field_8556)),
                Gear.weaponBonus(new class_1799(class_1802.field_22025))};
        // Every axe ranks below the sword of its own tier.
        helper.method_46226(axes[0] == 0 && axes[1] < swords[0] && axes[2] < swords[1] && axes[3] < swords[2],
                "stone/iron/diamond/netherite axes rate " + Arrays.toString(axes) + " against swords "
                        + Arrays.toString(swords));
        // The message ties pieceScore to what the armory hands out, so in the main hand an iron
        // sword must outscore an iron axe.
        helper.method_46226(Gear.pieceScore(new class_1799(class_1802.field_8371), class_1304.field_6173)
                        > Gear.pieceScore(new class_1799(class_1802.field_8475), class_1304.field_6173),
                "the armory would hand out an iron axe over an iron sword");

        // The bow and crossbow must match the iron and diamond sword bonuses, 2 and 4.
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8102)) == 2,
                "a bow rates " + Gear.weaponBonus(new class_1799(class_1802.field_8102)));
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8399)) == 4,
                "a crossbow rates " + Gear.weaponBonus(new class_1799(class_1802.field_8399)));
        // A trident must rate at least the iron-tier sword and less than the diamond-tier sword,
        // using the sword values above.
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8547)) >= swords[0]
                        && Gear.weaponBonus(new class_1799(class_1802.field_8547)) < swords[1],
                "a trident rates " + Gear.weaponBonus(new class_1799(class_1802.field_8547)));
        // This item must rate 2, the same as an iron sword.
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_49814)) == 2,
                "a cleric's mace rates " + Gear.weaponBonus(new class_1799(class_1802.field_49814)));
        // slotFor must return null for an item that is not gear.
        helper.method_46226(Gear.slotFor(new class_1799(class_1802.field_8229)) == null, "bread counts as gear");
        helper.method_36036();
    }

    /**
     * Maps each slot to its iron piece; the default branch covers the remaining armor slot and
     * would also answer for any other slot passed in.
     */
    private static class_1799 ironArmor(class_1304 slot) {
        class_1792 item = switch (slot) {
            case field_6169 -> class_1802.field_8743;
            case field_6174 -> class_1802.field_8523;
            case field_6172 -> class_1802.field_8396;
            default -> class_1802.field_8660;
        };
        return new class_1799(item);
    }

    /** The same party, bare and in heavy gear, over many runs of one destination. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void gearImprovesExpeditions(class_4516 helper) {
        // The bare and geared runs draw in turn from this one generator, so each run sees
        // different values, yet with seed 7 the totals are the same every time.
        class_5819 random = class_5819.method_43049(7L);
        Destination camp = Destination.byId("bandit_camp");
        List<AdventurerSummary> bare = new ArrayList<>();
        List<AdventurerSummary> geared = new ArrayList<>();
        // Both parties share UUIDs, names, class, level and trait and differ only in the last two
        // constructor values, 0 and 0 against 27 and 23, so any gap in results comes from those
        // values alone.
        for (int i = 0; i < 3; i++) {
            UUID id = UUID.randomUUID();
            bare.add(new AdventurerSummary(id, "A" + i, AdventurerClass.MAGE, 1, AdventurerTrait.LOYAL, 0, 0));
            geared.add(new AdventurerSummary(id, "A" + i, AdventurerClass.MAGE, 1, AdventurerTrait.LOYAL, 27, 23));
        }
        int bareWins = 0;
        int gearWins = 0;
        int bareHurt = 0;
        int gearHurt = 0;
        for (int i = 0; i < 400; i++) {
            ExpeditionSimulator.Outcome bareOutcome = ExpeditionSimulator.run(camp, bare, random);
            ExpeditionSimulator.Outcome gearOutcome = ExpeditionSimulator.run(camp, geared, random);
            if (bareOutcome.success()) {
                bareWins++;
            }
            if (gearOutcome.success()) {
                gearWins++;
            }
            bareHurt += bareOutcome.injured().size();
            gearHurt += gearOutcome.injured().size();
        }
        // The geared party needs more than 60 extra wins over the 400 runs: against 150 bare wins
        // it must reach at least 211.
        helper.method_46226(gearWins > bareWins + 60,
                "diamond gear barely helped: " + bareWins + " vs " + gearWins + " wins");
        // Injuries must fall below 70 percent of the bare total: 200 bare injuries allow at most
        // 139 geared ones.
        helper.method_46226(gearHurt < bareHurt * 0.7,
                "armor barely prevented injuries: " + bareHurt + " vs " + gearHurt);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tripsWearGearDown(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        adventurer.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
        class_1799 nearlyBroken = new class_1799(class_1802.field_8371);
        // Damage is set to one below the maximum, so one more point of wear breaks the sword.
        nearlyBroken.method_7974(nearlyBroken.method_7936() - 1);
        adventurer.method_5673(class_1304.field_6173, nearlyBroken);
        // With seed 1 and a won trip of difficulty 3, the chestplate must take some damage and the
        // sword must break, leaving an empty hand and exactly one returned note.
        List<class_2561> broke = Gear.wear(adventurer, 3, true, class_5819.method_43049(1L));
        helper.method_46226(adventurer.method_6118(class_1304.field_6174).method_7919() > 0,
                "the chestplate didn't wear at all");
        helper.method_46226(adventurer.method_6047().method_7960() && broke.size() == 1,
                "the worn-out sword didn't break");
        helper.method_36036();
    }

    private static class_1799 enchanted(class_4516 helper, class_1792 item, class_5321<class_1887> enchantment,
            int level) {
        class_1799 stack = new class_1799(item);
        // The enchantment key is resolved to a registry entry through the level's registries
        // before it is applied at the given level.
        stack.method_7978(helper.method_35943().method_30349().method_30530(class_7924.field_41265)
                .method_40290(enchantment), level);
        return stack;
    }

    /**
     * Strips the adventurer, puts the stack in their main hand, runs one trip's
     * wear and returns how much damage the held item gained.
     */
    private static int tripWear(AdventurerEntity adventurer, class_1799 stack, int difficulty, boolean success,
            long seed) {
        // Every slot is emptied first, so the result reflects the one held stack alone and nothing
        // carried over from an earlier trip.
        for (class_1304 slot : class_1304.values()) {
            adventurer.method_5673(slot, class_1799.field_8037);
        }
        // Damage is read before equipping and again from the main hand afterward; a negative
        // result means the trip repaired the stack, which the Mending test relies on.
        int before = stack.method_7919();
        adventurer.method_5673(class_1304.field_6173, stack);
        Gear.wear(adventurer, difficulty, success, class_5819.method_43049(seed));
        return adventurer.method_6047().method_7919() - before;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void unbreakingSlowsTripWear(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        int plain = 0;
        int unbreaking = 0;
        // Each pair uses the same seed, so the plain sword and the Unbreaking III sword see the
        // same draws; every trip gets fresh swords, so damage never builds up across trips.
        for (int trip = 0; trip < 40; trip++) {
            plain += tripWear(adventurer, new class_1799(class_1802.field_8802), 5, true, trip);
            unbreaking += tripWear(adventurer, enchanted(helper, class_1802.field_8802, class_1893.field_9119, 3), 5,
                    true, trip);
        }
        // plain must be positive so the ratio check cannot pass on zero wear; with 100 plain wear,
        // Unbreaking III must stay under 40.
        helper.method_46226(plain > 0 && unbreaking < plain * 0.4,
                "Unbreaking III took " + unbreaking + " wear to plain's " + plain);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void mendingRepairsFromTripExperience(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        // Easy won trips cost a Mending sword nothing.
        for (int trip = 0; trip < 20; trip++) {
            // Each of the 20 seeds gets a fresh sword at difficulty 1, so a zero from one trip is
            // never carried into the next.
            int wear = tripWear(adventurer, enchanted(helper, class_1802.field_8371, class_1893.field_9101, 1), 1, true,
                    trip);
            helper.method_46226(wear == 0, "a won trip cost a Mending sword " + wear + " durability");
        }
        // A nearly broken Mending sword comes back from a won raid repaired.
        class_1799 worn = enchanted(helper, class_1802.field_8371, class_1893.field_9101, 1);
        // One point from breaking, so any net wear would destroy it; the check below needs the
        // hand still filled and a negative change.
        worn.method_7974(worn.method_7936() - 1);
        int raidWear = tripWear(adventurer, worn, 5, true, 3L);
        helper.method_46226(!adventurer.method_6047().method_7960() && raidWear < 0,
                "a worn Mending sword came off a won raid with " + raidWear + " wear");
        // A lost raid still costs something, but less than for a plain sword.
        int lost = tripWear(adventurer, enchanted(helper, class_1802.field_8802, class_1893.field_9101, 1), 5, false,
                4L);
        // Both lost raids use seed 4 and difficulty 5, so the Mending and plain diamond swords
        // face the same draws and the gap comes from Mending alone.
        int plainLost = tripWear(adventurer, new class_1799(class_1802.field_8802), 5, false, 4L);
        helper.method_46226(lost > 0 && lost < plainLost,
                "a lost raid cost a Mending sword " + lost + " (plain: " + plainLost + ")");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tripWearCanBeSetNeverToBreak(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        class_1799 nearlyBroken = new class_1799(class_1802.field_8371);
        nearlyBroken.method_7974(nearlyBroken.method_7936() - 1);
        adventurer.method_5673(class_1304.field_6173, nearlyBroken);
        // The setting is global, so the finally block puts it back to true even if wear throws,
        // and later tests are not left with breaking turned off.
        GuildConfig.TRIP_WEAR_BREAKS.set(false);
        List<class_2561> notes;
        try {
            notes = Gear.wear(adventurer, 5, false, class_5819.method_43049(1L));
        } finally {
            GuildConfig.TRIP_WEAR_BREAKS.set(true);
        }
        class_1799 held = adventurer.method_6047();
        // With breaking off, the sword must not just survive but stay at one below maximum damage,
        // and the trip must report exactly one note that mentions repair.
        helper.method_46226(held.method_31574(class_1802.field_8371) && held.method_7919() == held.method_7936() - 1,
                "the sword broke anyway: " + held);
        helper.method_46226(notes.size() == 1 && notes.get(0).getString().contains("repair"),
                "no report note: " + notes);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void ledPartiesSkipTripWear(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        AdventurerEntity member = guild.members().get(0);
        Destination trip = Destinations.all().get(0);
        // The led pass runs first; each pass equips a fresh iron sword, so the unled pass starts
        // from zero damage.
        for (boolean led : new boolean[]{true, false}) {
            member.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            Expedition expedition = new Expedition(UUID.randomUUID(), trip.id(), List.of(member.method_5667()),
                    level.method_8510(), level.method_8510());
            // Both passes hand returnForTests the same won outcome with empty collections, so only
            // the led flag differs between them.
            guild.crate()
                    .returnForTests(level, expedition,
                            new ExpeditionSimulator.Outcome(true, new ArrayList<>(), new ArrayList<>(), Set.of(),
                                    Map.of(), Set.of()), led);
            // The adventurer is read back from the level by UUID, so the check sees whichever
            // entity the level holds for that id after the return.
            AdventurerEntity home = (AdventurerEntity) level.method_14190(member.method_5667());
            int wear = home.method_6047().method_7919();
            // A led party must come back with zero damage on the sword and an unled one with some.
            helper.method_46226(led ? wear == 0 : wear > 0,
                    (led ? "a led party's gear took trip wear: " : "an unled party's gear took no wear: ") + wear);
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site")
    public static void deedStartsAtTierOne(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        player.method_36456(-90.0F);
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.TAVERN_DEED.get()));
        class_2338 ground = helper.method_36052(new class_2338(15, -1, 70));
        // The deed is used on the top face of the ground block, aiming at its centre raised by
        // half a block; the crate is then expected one block above that ground block.
        helper.method_47817(new class_2338(15, -1, 70), player,
                new class_3965(class_243.method_24953(ground).method_1031(0.0, 0.5, 0.0), class_2350.field_11036,
                        ground, false));
        // The pattern match yields null when the block above is not a crate, and the null check
        // comes first so that case gets its own message.
        ConstructionCrateBlockEntity crate =
                helper.method_35943().method_8321(ground.method_10084()) instanceof ConstructionCrateBlockEntity placed
                        ? placed : null;
        helper.method_46226(crate != null, "the deed didn't place a construction crate");
        helper.method_46226(TavernBlueprint.TIER_1.structure().equals(crate.blueprintId()),
                "a new tavern starts at " + crate.blueprintId());
        // All three plot sizes are fixed at 50, 39 and 21, and the message requires them to fit
        // every tier.
        helper.method_46226(crate.box().method_35414() == 50 && crate.box().method_14663() == 39
                        && crate.box().method_14660() == 21,
                "the plot (" + crate.box().method_35414() + " x " + crate.box().method_14660() + " x "
                        + crate.box().method_14663() + ") isn't sized for every tier");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void upgradeBuildsTierTwoAroundTierOne(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_1);
        class_3218 level = helper.method_35943();
        // The item deposited here is checked again below: the tier 2 requirements must still list
        // it.
        crate.deposit(level, class_1802.field_8191, 1);
        // Building after the deposit completes tier 1, which must hold 3 and offer tier 2 next.
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.isOpen(), "tier 1 didn't finish");
        helper.method_46226(crate.capacity() == 3, "tier 1 holds " + crate.capacity());
        helper.method_46226(crate.nextTier() == TavernBlueprint.TIER_2, "tier 2 isn't offered");
        // tier1 is captured now because data(level) returns the tier 2 blueprint once the upgrade
        // starts, and the leftover check at the end needs tier 1's entries.
        BlueprintData tier1 = crate.data(level);

        // The tavern stays open while the upgrade is under construction.
        helper.method_46226(crate.startUpgrade(level), "upgrade didn't start");
        // This check fails when the crate still reports finished.
        helper.method_49994(crate.isFinished(), "still finished after starting the upgrade");
        helper.method_46226(crate.isOpen(), "the tavern closed while upgrading");
        helper.method_46226(crate.capacity() == 3, "capacity grew before the upgrade was built");
        helper.method_46226(crate.spawnVisitor(level) != null, "no visitors while upgrading");
        BlueprintData tier2 = crate.data(level);
        // The upgrade must credit blocks that tier 1 already placed: more than 300 items, yet
        // fewer than tier 2's total, so some work remains.
        helper.method_46226(crate.creditTotal() > 300,
                "only " + crate.creditTotal() + " items counted as already built");
        helper.method_46226(crate.creditTotal() < tier2.totalItems(), "the whole of tier 2 counted as already built");
        helper.method_46226(tier2.requirements().containsKey(class_1802.field_8191),
                "the upgrade forgot the birch wood");

        crate.buildNowForTests(level);
        // Finishing tier 2 raises capacity from 3 to 5 and offers tier 3 next.
        helper.method_46226(crate.isFinished() && crate.capacity() == 5 && crate.nextTier() == TavernBlueprint.TIER_3,
                "tier 2 didn't finish properly");
        int wrong = 0;
        // Each tier 2 entry is mapped into the world through the crate's origin and rotation, and
        // its rotated state is compared by identity with the block there.
        for (BlueprintData.Entry e : tier2.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 2");
        // Tier 1 blocks outside the tier 2 footprint must have been cleared.
        int leftovers = 0;
        // A tier 1 entry counts as left over only when tier 2 does not occupy its spot and the
        // block there is not empty.
        for (BlueprintData.Entry e : tier1.entries()) {
            if (tier2.occupied(e.local()) || level.method_8320(BlueprintData.toWorld(e.local(), crate.origin(),
                    crate.rotation())).method_26215()) {
                continue;
            }
            leftovers++;
        }
        helper.method_46226(leftovers == 0, leftovers + " tier 1 blocks were left standing in tier 2");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierThreeAddsASecondStorey(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // Starting straight at TIER_2 skips tier 1; the plot is 10 tall before the upgrade and
        // must become 14 on the crate and in the world's saved tavern record.
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_2);
        helper.method_46226(crate.box().method_14660() == 10, "the old plot is " + crate.box().method_14660() + " tall");
        crate.buildNowForTests(level);
        BlueprintData tier2 = crate.data(level);
        helper.method_46226(crate.startUpgrade(level), "upgrade to tier 3 didn't start");
        helper.method_46226(crate.box().method_14660() == 14, "the plot didn't grow for the second storey");
        // orElse(false) makes a missing saved plot fail this check just as a short one would.
        helper.method_46226(TavernSavedData.get(level).byCrate(crate.method_11016())
                        .map(plot -> plot.box().method_14660() == 14).orElse(false),
                "the world's tavern list still has the short plot");
        BlueprintData tier3 = crate.data(level);
        // More than 700 items must be credited from the built tier 2.
        helper.method_46226(crate.creditTotal() > 700,
                "only " + crate.creditTotal() + " items counted as already built");
        crate.buildNowForTests(level);
        // Finishing tier 3 raises capacity to 8.
        helper.method_46226(crate.isFinished() && crate.capacity() == 8, "tier 3 didn't finish properly");
        int wrong = 0;
        // The same placement check as for tier 2, run against the tier 3 entries.
        for (BlueprintData.Entry e : tier3.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 3");
        // Each bed is two blocks; count those above the ground floor.
        long beds = tier3.entries().stream()
                .filter(entry -> entry.state().method_26204() instanceof class_2244
                        && entry.local().method_10264() > 4)
                .count() / 2L;
        // Every bed is two entries, so the count is halved. With 16 bed halves above y 4, that
        // gives 8 beds, which must equal the tier 3 capacity of 8 checked above.
        helper.method_46226(beds == TavernBlueprint.TIER_3.capacity(),
                beds + " beds upstairs for " + TavernBlueprint.TIER_3.capacity() + " adventurers");
        // Tier 3 may lose at most 6 indoor spots against tier 2: with 40 spots before the upgrade,
        // at least 34 must remain.
        helper.method_46226(tier3.indoorSpots().size() >= tier2.indoorSpots().size() - 6,
                "downstairs lost room: " + tier2.indoorSpots().size() + " -> " + tier3.indoorSpots().size());
        helper.method_36036();
    }
}
