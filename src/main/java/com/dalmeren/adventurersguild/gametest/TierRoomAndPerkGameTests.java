/*
 * Tests tavern construction crates tier by tier. Each test opens a site through
 * TavernGameTests.startSite or guild, builds it at once with buildNowForTests, and checks the
 * world against the BlueprintData the crate reports. BlueprintData.toWorld maps each
 * blueprint-local position onto the world using the crate's origin and rotation. Upgrades need a
 * fixed order: build the current tier, call startUpgrade, read data(level) so it describes the new
 * tier, then build again. The tests also cover repairs, guild room detection, TavernPerks number
 * tables, expedition success odds and GuildBond round trips, with buildUpTo and
 * assertBuiltAsDesigned shared by the big_site tests.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.startSite;

import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildBond;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernPerks;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2331;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6302;

/**
 * Gametests for the tavern build tiers, their guild rooms and perks.
 */
public class TierRoomAndPerkGameTests implements FabricGameTest {
    /**
     * Builds tier 3, upgrades it to tier 4 and checks four things: the plot's method_14660 extent
     * grows from 14 to 21, the crate finishes with capacity 12 and offers tier 5, every tier-4
     * entry is placed, and the upstairs beds match the tier's capacity.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierFourAddsAWatchtower(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_3);
        crate.buildNowForTests(level);
        helper.method_46226(crate.box().method_14660() == 14, "the tier 3 plot isn't as tall as tier 3");
        helper.method_46226(crate.nextTier() == TavernBlueprint.TIER_4, "tier 4 isn't offered after tier 3");
        helper.method_46226(crate.startUpgrade(level), "upgrade to tier 4 didn't start");
        helper.method_46226(crate.box().method_14660() == 21, "the plot didn't grow for the tower");

        // The blueprint is read after startUpgrade and before the build, so its entries describe
        // tier 4 and can be diffed against the world once the build has run.
        BlueprintData tier4 = crate.data(level);
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.capacity() == 12
                && crate.nextTier() == TavernBlueprint.TIER_5, "tier 4 didn't finish properly");
        int wrong = 0;
        for (BlueprintData.Entry e : tier4.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            // The expected state is the stored state turned by method_26186 with the crate
            // rotation, so a rotated site still matches. States that are not the identical
            // instance count as wrong.
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 4");

        // each bed takes two blocks
        long beds = tier4.entries().stream()
                .filter(e -> e.state().method_26204() instanceof class_2244 && e.local().method_10264() > 4)
                .count() / 2L;
        // Tier 4 capacity is 12 by the check above, so 24 bed blocks above local y 4 are needed.
        // Integer division drops an odd leftover block, so 25 bed blocks would also give 12.
        helper.method_46226(beds == TavernBlueprint.TIER_4.capacity(),
                beds + " beds upstairs for " + TavernBlueprint.TIER_4.capacity() + " adventurers");
        helper.method_36036();
    }

    /**
     * Upgrades a built tier 4 to tier 5. The plot's method_14663 extent must reach 39, the crate
     * must finish at capacity 16 and offer tier 6, and the hall must add more than 40 indoor spots
     * and at least 30 seats at local z 26 or more.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierFiveAddsAGuildHall(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_4);
        crate.buildNowForTests(level);
        // Counted after the tier 4 build and before startUpgrade, because from then on data(level)
        // returns the tier 5 blueprint.
        int roomBefore = crate.data(level).indoorSpots().size();

        helper.method_46226(crate.startUpgrade(level), "upgrade to tier 5 didn't start");
        helper.method_46226(crate.box().method_14663() == 39, "the plot didn't grow for the guild hall: "
                + crate.box().method_14663());
        BlueprintData tier5 = crate.data(level);
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.capacity() == 16
                && crate.nextTier() == TavernBlueprint.TIER_6, "tier 5 didn't finish properly");

        int wrong = 0;
        for (BlueprintData.Entry e : tier5.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 5");
        // For example, 60 indoor spots before the upgrade need at least 101 after it.
        helper.method_46226(tier5.indoorSpots().size() > roomBefore + 40, "the guild hall added only "
                + (tier5.indoorSpots().size() - roomBefore) + " places to stand inside");
        helper.method_46226(tier5.seats().size() >= crate.data(level).seats().size(), "no seats");
        // Seats at local z 26 and beyond are the ones the failure message calls the feast tables.
        long hallSeats = tier5.seats().stream().filter(seat -> seat.local().method_10260() >= 26).count();
        helper.method_46226(hallSeats >= 30L, "only " + hallSeats + " seats at the feast tables");
        helper.method_36036();
    }

    /** Builds a Tier 5 site and upgrades it tier by tier until it reaches {@code last}. */
    private static ConstructionCrateBlockEntity buildUpTo(class_4516 helper, TavernBlueprint last) {
        // The extra argument 70 is passed on to startSite unchanged, the same value
        // aRepairBuildsARedesignedTier uses for its big_site plot.
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_5, 70);
        crate.buildNowForTests(level);
        // From tier 5, reaching TIER_8 takes three upgrade rounds. If last is tier 5 or lower, the
        // loop body never runs and the tier 5 crate comes back as it is.
        while (crate.tier() < last.tierNumber()) {
            helper.method_46226(crate.startUpgrade(level),
                    "upgrade to tier " + (crate.tier() + 1) + " didn't start");
            crate.buildNowForTests(level);
        }
        return crate;
    }

    /** Diffs the built site block-by-block against its blueprint. */
    private static void assertBuiltAsDesigned(class_4516 helper, ConstructionCrateBlockEntity crate) {
        class_3218 level = helper.method_35943();
        int wrong = 0;
        String first = null;
        for (BlueprintData.Entry e : crate.data(level).entries()) {
            // Uses buildOrigin rather than origin, the same anchor tierSevenAddsStables and the
            // workshop table lookup use.
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
                // Only the first mismatch is kept for the message, so a failure reports the count
                // plus one concrete example. When nothing is wrong, first stays null, and in that
                // case the check passes.
                if (first == null) {
                    first = e.local() + " is " + level.method_8320(pos) + ", not " + e.state();
                }
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier " + crate.tier() + " (e.g. " + first + ")");
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierTwoComesWithAKitchen(class_4516 helper) {
        // The 0 and TIER_2 arguments go to TavernGameTests.guild, and only the crate of its result
        // is used.
        ConstructionCrateBlockEntity crate = guild(helper, 0, TavernBlueprint.TIER_2).crate();
        List<GuildRoom> rooms = crate.rooms(helper.method_35943());
        // List.equals compares order and duplicates, so the crate must report KITCHEN exactly once
        // and nothing else.
        helper.method_46226(rooms.equals(List.of(GuildRoom.KITCHEN)), "a Tier 2 tavern has " + rooms);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aRepairFurnishesAnOlderTavern(class_4516 helper) {
        ConstructionCrateBlockEntity crate = guild(helper, 0, TavernBlueprint.TIER_2).crate();
        class_3218 level = helper.method_35943();
        // This slab state is set on two counter cells. After the repair, the test expects (4,1,9)
        // to hold field_16334 instead.
        class_2680 slab = class_2246.field_10136.method_9564().method_11657(
                class_2482.field_11501, class_2771.field_12679);
        for (class_2338 counter : List.of(new class_2338(4, 1, 9), new class_2338(4, 1, 10))) {
            level.method_8501(BlueprintData.toWorld(counter, crate.origin(), crate.rotation()), slab);
        }
        // remove the barrel and the board so the repair has to put them back
        level.method_8501(tavernBarrelOf(crate), class_2246.field_10124.method_9564());
        level.method_8501(BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(), crate.rotation()),
                class_2246.field_10124.method_9564());
        // A repair needs at least one missing block. Clearing the barrel and the board makes the
        // count positive, which the message ties to the Repair button becoming usable.
        helper.method_46226(crate.missingBlocks(level, crate.data(level)) > 0,
                "nothing to repair, so the Repair button stays greyed out");

        helper.method_46226(crate.startRepair(level), "the repair didn't start");
        crate.buildNowForTests(level);

        // The barrel cell must now carry a SpoilsBarrelBlockEntity, so the repair places the block
        // together with its block entity and not just a bare state.
        helper.method_46226(level.method_8321(tavernBarrelOf(crate)) instanceof SpoilsBarrelBlockEntity,
                "the repair didn't add the Spoils Barrel");
        helper.method_46226(level.method_8320(BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(),
                crate.rotation())).method_27852(ModBlocks.EXPEDITION_BOARD.get()), "the repair didn't hang the board");
        helper.method_46226(level.method_8320(BlueprintData.toWorld(new class_2338(4, 1, 9), crate.origin(),
                crate.rotation())).method_27852(class_2246.field_16334),
                "the repair left the counter top where the kitchen goes");
        helper.method_36036();
    }

    /**
     * Local (16,1,12) is the barrel cell, with the expedition board one block above at (16,2,12).
     * Both go through the crate's origin and rotation, so the before and after lookups agree.
     */
    private static class_2338 tavernBarrelOf(ConstructionCrateBlockEntity crate) {
        return BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
    }

    /**
     * Builds up to tier 6 and expects every GuildRoom but TREASURY: the size must be one less than
     * the enum count and TREASURY must be absent. A repeated room could still satisfy the size
     * check.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void theGuildRoomsComeWithTheTiers(class_4516 helper) {
        ConstructionCrateBlockEntity crate = buildUpTo(helper, TavernBlueprint.TIER_6);
        List<GuildRoom> rooms = crate.rooms(helper.method_35943());
        helper.method_46226(rooms.size() == GuildRoom.values().length - 1 && !rooms.contains(GuildRoom.TREASURY),
                "a Tier 6 tavern only has " + rooms);
        // The condition passed is that armories is empty, and the message treats that as the
        // failure case.
        helper.method_49994(crate.armories(helper.method_35943()).isEmpty(), "the yard's Armory barrel isn't an armory");
        // blocks that make up a guild room are free
        for (BlueprintData.Entry e : crate.data(helper.method_35943()).entries()) {
            // Entries without NBT, or whose NBT lacks the guild_room key, are skipped. Only tagged
            // entries must have a cost of zero.
            if (e.nbt() != null && e.nbt().method_10545("guild_room")) {
                helper.method_46226(e.cost() == 0, e.state() + " in a guild room costs " + e.cost());
            }
        }
        helper.method_36036();
    }

    /**
     * Builds tier 5, then marks tier 7 as finished without placing its extra parts. A repair then
     * has to build the redesign, clear a trunk of field_10431 from the yard and fill a dug hollow.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void aRepairBuildsARedesignedTier(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_5, 70);
        crate.buildNowForTests(level);
        // After this call, data(level) describes tier 7 while the world still holds tier 5. The
        // unbuilt parts are what push missingBlocks above 500.
        crate.setFinishedTierForTests(TavernBlueprint.TIER_7);
        // a tree in the yard, dirt where the barn goes and a hollow dug under the plot
        class_2338 yard = BlueprintData.toWorld(new class_2338(-8, 1, 12), crate.origin(), crate.rotation());
        class_2338 barn = BlueprintData.toWorld(new class_2338(-22, 2, 20), crate.origin(), crate.rotation());
        // Stacks five field_10431 blocks starting at the yard cell. The later check looks at yard
        // plus 3, the fourth block of the stack.
        for (int y = 0; y < 5; y++) {
            level.method_8501(yard.method_10086(y), class_2246.field_10431.method_9564());
        }
        level.method_8501(barn, class_2246.field_10566.method_9564());
        class_2338 hollow = BlueprintData.toWorld(new class_2338(-5, 0, 30), crate.origin(), crate.rotation());
        // The loop runs for y = 0, -1 and -2, clearing three cells downward from the hollow. The
        // banking check looks at the top cell and at the one two below it.
        for (int y = 0; y > -3; y--) {
            level.method_8501(hollow.method_10086(y), class_2246.field_10124.method_9564());
        }
        helper.method_46226(crate.missingBlocks(level, crate.data(level)) > 500,
                "the new parts don't count as missing");

        helper.method_46226(crate.startRepair(level), "repair didn't start");
        // The repair must widen the plot so its method_35414 extent is 50, the same width tier 6
        // and tier 7 report after normal upgrades.
        helper.method_46226(crate.box().method_35414() == 50, "the plot didn't grow to take in the new ground");
        crate.buildNowForTests(level);

        helper.method_46226(crate.isFinished(), "the repair didn't finish");
        assertBuiltAsDesigned(helper, crate);
        helper.method_46226(level.method_8320(yard.method_10086(3)).method_26215(), "the tree in the yard wasn't cleared");
        // The top of the filled hollow must be field_10219 and the cell two below must be
        // field_10566, so the fill uses different blocks at different depths.
        helper.method_46226(level.method_8320(hollow).method_27852(class_2246.field_10219)
                && level.method_8320(hollow.method_10087(2)).method_27852(class_2246.field_10566),
                "the hollow wasn't banked up: " + level.method_8320(hollow) + " / "
                        + level.method_8320(hollow.method_10087(2)));
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void tierSixAddsATrainingYard(class_4516 helper) {
        ConstructionCrateBlockEntity crate = buildUpTo(helper, TavernBlueprint.TIER_6);
        helper.method_46226(crate.isFinished() && crate.capacity() == 20, "tier 6 didn't finish properly");
        helper.method_46226(crate.box().method_35414() == 50 && crate.box().method_14663() == 39,
                "the plot is " + crate.box().method_35414() + " x " + crate.box().method_14663());
        assertBuiltAsDesigned(helper, crate);

        BlueprintData tier6 = crate.data(helper.method_35943());
        class_2338 frontDoor = BlueprintData.toWorld(new class_2338(17, 1, 14), crate.origin(), crate.rotation());
        helper.method_46226(helper.method_35943().method_8320(frontDoor).method_26204() instanceof class_2323,
                "the front door moved");
        // Yard benches are seats at local x below 27 on row z 37. The next check requires that no
        // indoor spot has x below 27, so the yard stays outdoors.
        helper.method_46226(tier6.seats().stream().anyMatch(s ->
                s.local().method_10263() < 27 && s.local().method_10260() == 37), "no benches in the yard");
        helper.method_49994(tier6.indoorSpots().stream().anyMatch(s -> s.method_10263() < 27),
                "the yard counts as indoors");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void tierSevenAddsStables(class_4516 helper) {
        ConstructionCrateBlockEntity crate = buildUpTo(helper, TavernBlueprint.TIER_7);
        helper.method_46226(crate.isFinished() && crate.capacity() == 24
                && crate.nextTier() == TavernBlueprint.TIER_8
                && crate.box().method_35414() == 50, "tier 7 didn't finish properly");
        // Mapped from buildOrigin. The cell must be empty (method_26215), and the message prints
        // whatever block is in the way.
        class_2338 barnDoor = BlueprintData.toWorld(new class_2338(10, 1, 20), crate.buildOrigin(), crate.rotation());
        helper.method_46226(helper.method_35943().method_8320(barnDoor).method_26215(),
                "the barn doors are blocked by " + helper.method_35943().method_8320(barnDoor));
        assertBuiltAsDesigned(helper, crate);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void tierEightAddsAWorkshopUpstairs(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = buildUpTo(helper, TavernBlueprint.TIER_8);
        helper.method_46226(crate.isFinished() && crate.capacity() == 28
                && crate.nextTier() == null, "tier 8 didn't finish properly");
        // the portal may still wait in the crate or already sit in a barrel on the plot
        boolean portal = crate.pendingSpoils().stream()
                .anyMatch(stack -> stack.method_31574(ModItems.GUILD_PORTAL.get()));
        class_3341 box = crate.box();
        // Visits every position between the box's six bounds. The portal flag uses |=, so one
        // matching slot in any barrel makes it true and later slots cannot reset it.
        for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            if (level.method_8321(pos) instanceof SpoilsBarrelBlockEntity barrel) {
                for (int slot = 0; slot < barrel.method_5439(); slot++) {
                    portal |= barrel.method_5438(slot).method_31574(ModItems.GUILD_PORTAL.get());
                }
            }
        }
        helper.method_46226(portal, "reaching the top tier didn't send a Guild Portal");
        assertBuiltAsDesigned(helper, crate);

        // the bridge has a door at each end and a clear walkway between them
        class_2338 from = BlueprintData.toWorld(new class_2338(8, 6, 17), crate.origin(), crate.rotation());
        class_2338 to = BlueprintData.toWorld(new class_2338(8, 6, 26), crate.origin(), crate.rotation());
        helper.method_46226(level.method_8320(from).method_26204() instanceof class_2323
                && level.method_8320(to).method_26204() instanceof class_2323, "the bridge doesn't have doors at both ends");
        // Each of the eight walkway cells from z 18 to 25 must pass method_26206 on its
        // field_11036 face and have two empty cells above it, giving a standing surface with
        // headroom all the way between the doors.
        for (int z = 18; z <= 25; z++) {
            class_2338 step = BlueprintData.toWorld(new class_2338(8, 5, z), crate.origin(), crate.rotation());
            helper.method_46226(level.method_8320(step).method_26206(level, step, class_2350.field_11036)
                    && level.method_8320(step.method_10084()).method_26215()
                    && level.method_8320(step.method_10086(2)).method_26215(),
                    "the bridge is blocked or open at z " + z);
        }

        BlueprintData data = crate.data(level);
        // These checks only look at the blueprint entries, not at the world. Each of the eight
        // blocks must appear at least once in the tier 8 design.
        for (class_2248 block : List.of(class_2246.field_9980, class_2246.field_10181, class_2246.field_16333,
                class_2246.field_16334, class_2246.field_16335, class_2246.field_10083, class_2246.field_10333,
                class_2246.field_10485)) {
            helper.method_46226(data.entries().stream().anyMatch(e -> e.state().method_27852(block)),
                    "no " + block.method_9518().getString() + " in the workshop");
        }
        // Takes the first field_10485 entry in the blueprint and maps it through buildOrigin. If
        // the design has none, orElseThrow fails the test.
        class_2338 table = data.entries().stream()
                .filter(e -> e.state().method_27852(class_2246.field_10485)).findFirst()
                .map(e -> BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation()))
                .orElseThrow();
        // Counts the offsets in class_2331.field_36535 that pass method_40445 around the table.
        // The message treats each passing offset as one bookshelf, and 15 or more are required.
        long shelves = class_2331.field_36535.stream()
                .filter(offset -> class_2331.method_40445(level, table, offset)).count();
        helper.method_46226(shelves >= 15L, "only " + shelves + " bookshelves power the enchanting table");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierPerks(class_4516 helper) {
        // These are exact comparisons, including for doubles. The interval halves from 2400 at
        // tier 1 to 1200 at tier 7, the recruit bonus starts at tier 5, and trip time drops to
        // 0.75 at tier 7.
        helper.method_46226(TavernPerks.visitorInterval(1) == 2400
                && TavernPerks.visitorInterval(7) == 1200, "visitor intervals "
                + TavernPerks.visitorInterval(1) + " / " + TavernPerks.visitorInterval(7));
        helper.method_46226(TavernPerks.recruitLevelBonus(4) == 0
                && TavernPerks.recruitLevelBonus(5) == 1, "guild hall recruit bonus");
        helper.method_46226(TavernPerks.tripTimeScale(6) == 1.0 && TavernPerks.tripTimeScale(7) == 0.75,
                "stables trip time");

        // A fixed seed of 7 makes the run repeatable. The plain and trained runs take turns
        // drawing from the same generator, so neither gets its own sequence.
        class_5819 random = class_5819.method_43049(7L);
        Destination camp = Destination.byId("bandit_camp");
        AdventurerSummary rookie = new AdventurerSummary(UUID.randomUUID(), "Rook",
                AdventurerClass.MAGE, 2, AdventurerTrait.CURIOUS, 0, 0);
        int plain = 0;
        int trained = 0;
        // The threshold of 80 extra successes out of 2000 runs is a 4 percentage point gain from
        // trainingBonus(6) for a party of three copies of the same adventurer.
        for (int i = 0; i < 2000; i++) {
            if (ExpeditionSimulator.run(camp, List.of(rookie, rookie, rookie), random).success()) {
                plain++;
            }
            if (ExpeditionSimulator.run(camp, List.of(rookie, rookie, rookie), random,
                    TavernPerks.trainingBonus(6)).success()) {
                trained++;
            }
        }
        helper.method_46226(trained > plain + 80, "training made little difference: " + plain + " -> " + trained);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void guildRoomsUseVanillaWorkstations(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // The stations are placed at raw offsets from the box's first corner rather than through
        // toWorld, so this test depends on the room scan searching the whole plot and not fixed
        // blueprint cells.
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(level);
        class_3341 box = crate.box();
        // One block above the box's lowest y, giving the layer the stations stand on.
        int y = box.method_35416() + 1;
        class_2338 kitchen = new class_2338(box.method_35415() + 2, y, box.method_35417() + 2);
        level.method_8501(kitchen, class_2246.field_16334.method_9564());
        level.method_8501(kitchen.method_10078(), class_2246.field_10593.method_9564());

        // Each station group is six blocks from the previous one, so the groups are spaced apart.
        class_2338 infirmary = kitchen.method_10077(6);
        level.method_8501(infirmary, class_2246.field_10333.method_9564());
        level.method_8501(infirmary.method_10078(), class_2246.field_10593.method_9564());
        level.method_8501(infirmary.method_10072(), class_2246.field_10069.method_9564());

        class_2338 maps = kitchen.method_10089(6);
        level.method_8501(maps, class_2246.field_16330.method_9564());
        level.method_8501(maps.method_10078(), class_2246.field_16336.method_9564());
        level.method_8501(maps.method_10072(), class_2246.field_10504.method_9564());

        // a chest named "Armory" makes the armory
        class_2338 armory = maps.method_10089(6);
        level.method_8501(armory, class_2246.field_10034.method_9564());
        class_2595 chest = (class_2595) level.method_8321(armory);
        // The name goes in by a round trip of the chest's saved data: the data is read, the
        // CustomName key is added as a JSON text string (hence the inner quotes) and the data is
        // loaded back.
        class_2487 named = chest.method_38244(level.method_30349());
        named.method_10582("CustomName", "\"Armory\"");
        chest.method_58690(named, level.method_30349());

        List<GuildRoom> rooms = crate.rooms(level);
        helper.method_46226(rooms.containsAll(List.of(GuildRoom.KITCHEN, GuildRoom.ARMORY,
                GuildRoom.INFIRMARY, GuildRoom.MAP_ROOM)), "expected all four guild rooms, got " + rooms);

        AdventurerSummary curious = new AdventurerSummary(UUID.randomUUID(), "Iris",
                AdventurerClass.MAGE, 2, AdventurerTrait.CURIOUS, 0, 0);
        // An exact double comparison: with these rooms, a single CURIOUS adventurer must get
        // exactly 0.01 comfort bonus.
        helper.method_46226(GuildRoom.comfortBonus(rooms, List.of(curious)) == 0.01D,
                "the Map Room did not fulfill a curious adventurer's wish");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void partyBondsRewardFamiliarTeams(class_4516 helper) {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        // The bond lists second before first while the party lists first before second, so the
        // bonus must not depend on that order.
        GuildBond bond = new GuildBond(second, first, GuildBond.FRIENDS_AT);
        // A pair at GuildBond.FRIENDS_AT gives exactly 0.02, and a party holding only one of the
        // two gives 0.
        helper.method_46226(GuildBond.bonus(List.of(bond), List.of(first, second)) == 0.02D,
                "close friends gave no party bonus");
        helper.method_46226(GuildBond.bonus(List.of(bond), List.of(first)) == 0D,
                "a lone member received a friendship bonus");
        // The bond is written into a growable heap buffer and then read back from the same buffer,
        // whose read position is still at the start. The result must be equal to the original.
        class_2540 buf = new class_2540(Unpooled.buffer());
        bond.write(buf);
        helper.method_46226(GuildBond.read(buf).equals(bond), "a guild bond was lost in transit");
        helper.method_36036();
    }
}
