/*
 * Game tests that build tavern sites through the construction crate and check what the result
 * does: visitors drawn, upgrades finishing, rooms present, notices worded correctly, wood choice,
 * blueprint shopping lists, ambience volumes and repairs. Most tests call startSite to place a
 * crate, then buildNowForTests to finish a tier at once, and then inspect the world or the crate's
 * state. The upgrade tests with a longer limit on the annotation end in a check that is retried
 * until the upgrade reports finished. Tests that add a neighbouring plot to TavernSavedData remove
 * it again, so the shared saved data does not leak into later checks.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.startSite;

import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.Blueprints;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.TavernAmbienceMix;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernPlot;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;
import com.dalmeren.adventurersguild.tavern.WoodPalette;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3341;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.class_7923;

public class ConstructionCrateGameTests implements FabricGameTest {
    /** A tavern with a guild hall only draws visitors of level 2 and up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aGuildHallDrawsSeasonedRecruits(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_5);
        be.buildNowForTests(helper.method_35943());

        // Ten visitors are sampled from the finished Tier 5, and every one must be level 2 or
        // higher; a single lower-level visitor fails the test.
        for (int i = 0; i < 10; i++) {
            var adventurer = be.spawnVisitor(helper.method_35943());
            helper.method_46226(adventurer.adventurerLevel() >= 2,
                    "a level " + adventurer.adventurerLevel() + " traveler came to a tavern with a guild hall");
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 1200)
    public static void upgradeBuildsOverTimeLikeInGame(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        be.buildNowForTests(level);

        // startUpgrade reports whether the upgrade actually began, so a refusal fails here rather
        // than later as a timeout.
        helper.method_46226(be.startUpgrade(level), "upgrade didn't start");

        // Sneak-use the crate once as a creative player, which fills it outright; the upgrade
        // still goes up layer by layer.
        var builder = helper.method_36021(class_1934.field_9220);
        builder.method_5660(true);
        // Subtracting the position the helper reports for the zero offset turns the crate's world
        // position into the relative position that the use call is given.
        helper.method_36034(be.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), builder);

        // This condition is checked again until the upgrade finishes or the test's time limit runs
        // out; the message records the layer and the block it stalled on.
        helper.method_36018(() -> helper.method_46226(be.isFinished(),
                "still on layer " + be.layer() + ", waiting for " + be.waitingFor()));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 1200)
    public static void upgradeIsntStuckByAnOpenDoor(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        be.buildNowForTests(level);
        // Read before startUpgrade, so this is the Tier 1 layout; after the upgrade starts, data
        // returns the next tier's blueprint, as the missing-block test below relies on.
        var tier1 = be.data(level);
        be.startUpgrade(level);

        // Open every door that the finished Tier 1 has standing.
        int opened = 0;
        for (var e : tier1.entries()) {
            // Blueprint entries hold local positions, which are placed in the world by the crate's
            // origin and rotation, the same way the build places them.
            var pos = BlueprintData.toWorld(e.local(), be.origin(), be.rotation());
            var state = level.method_8320(pos);
            if (state.method_26204() instanceof class_2323) {
                // Only the door's open property is changed; each door block listed in the
                // blueprint is handled separately.
                level.method_8652(pos, state
                        .method_11657(class_2323.field_10945, true), 2);
                opened++;
            }
        }
        // Without at least one door opened, the rest of the test would prove nothing about doors.
        helper.method_46226(opened > 0, "no doors to open");

        // With every material supplied, the only thing left that could stop the upgrade is the
        // opened doors no longer matching the blueprint.
        be.fillAll(level);
        helper.method_36018(() -> helper.method_46226(be.isFinished(),
                "stuck on layer " + be.layer() + ", waiting for " + be.waitingFor()));
    }

    // ========== What the tavern comes with ==========

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierThreeAndUpBuildAWorkingInfirmary(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_3);
        be.buildNowForTests(helper.method_35943());

        // Rooms are worked out from the built tavern in the world, not from the tier number alone.
        var rooms = be.rooms(helper.method_35943());
        helper.method_46226(rooms.contains(GuildRoom.INFIRMARY),
                "a finished Tier 3 has no Infirmary, only " + rooms);
        helper.method_36036();
    }

    /** The event notice is worded by what is actually true of the tavern. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void roomNoticesSayWhatsActuallyWrong(class_4516 helper) {
        // A full tavern that has an infirmary: it couldn't cope.
        helper.method_46226(noticeKeys(ConstructionCrateBlockEntity.eventNotice(
                        "wounded_traveler", GuildRoom.INFIRMARY, true, true, 8))
                        .get(0).equals("message.adventurersguild.event.full.wounded_traveler"),
                "a full tavern with an Infirmary was blamed for not having one");

        // Same event, room to spare: the infirmary helped.
        helper.method_46226(noticeKeys(ConstructionCrateBlockEntity.eventNotice(
                        "wounded_traveler", GuildRoom.INFIRMARY, true, false, 8))
                        .get(0).equals("message.adventurersguild.event.success.wounded_traveler"),
                "an Infirmary with room to spare didn't help");

        // No infirmary in a Tier 1: say which tier comes with one.
        helper.method_46226(noticeKeys(ConstructionCrateBlockEntity.eventNotice(
                        "wounded_traveler", GuildRoom.INFIRMARY, false, false, 1))
                        .contains("message.adventurersguild.room.comes_with"),
                "a Tier 1 tavern wasn't told Tier 3 builds an Infirmary");

        // No infirmary in a Tier 8: ask the player to check the built-in one.
        helper.method_46226(noticeKeys(ConstructionCrateBlockEntity.eventNotice(
                        "wounded_traveler", GuildRoom.INFIRMARY, false, false, 8))
                        .contains("message.adventurersguild.room.check_built_in"),
                "a Tier 8 tavern missing its Infirmary wasn't told to check it");

        // No tier builds an Armory, so the notice has to say how to make one.
        helper.method_46226(noticeKeys(ConstructionCrateBlockEntity.eventNotice(
                        "arms_merchant", GuildRoom.ARMORY, false, false, 8))
                        .contains("message.adventurersguild.room.make_one"),
                "no tier builds an Armory, but the notice didn't say how to make one");
        // Reaching this line means all five notice cases produced the expected keys.
        helper.method_36036();
    }

    /** Translation keys of a notice and every part that went into it. */
    private static List<String> noticeKeys(class_2561 notice) {
        // Keys come out depth first with the notice's own key first, so get(0) in the checks above
        // is the top-level message key.
        List<String> keys = new ArrayList<>();
        collectKeys(notice, keys);
        return keys;
    }

    private static void collectKeys(class_2561 c, List<String> keys) {
        // Only translatable content gives a key; other content adds nothing, but its siblings are
        // still walked below.
        if (c.method_10851() instanceof class_2588 t) {
            keys.add(t.method_11022());
            // Arguments that are themselves text are searched recursively; plain values such as
            // numbers are skipped.
            for (Object arg : t.method_11023()) {
                if (arg instanceof class_2561 inner) collectKeys(inner, keys);
            }
        }
        // Appended sibling parts are walked after the content and its arguments, keeping the
        // outer-first order.
        c.method_10855().forEach(s -> collectKeys(s, keys));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void blockedUpgradeSaysWhy(class_4516 helper) {
        // A Tier 2 is used so the upgrade to the next tier needs a larger box that can run into a
        // neighbour.
        var be = startSite(helper, TavernBlueprint.TIER_2);
        var level = helper.method_35943();
        be.buildNowForTests(level);

        // A neighbouring tavern whose box starts one block above this one.
        var box = be.box();
        // The neighbour covers the same x and z range as this box and three layers in y starting
        // one above its top, so an upgrade that grows upward overlaps it.
        var neighbour = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                new class_3341(
                        box.method_35415(), box.method_35419() + 1, box.method_35417(),
                        box.method_35418(), box.method_35419() + 3, box.method_35420()),
                be.origin().method_10086(40), be.rotation(), be.method_11016().method_10086(40), 1);
        // The plot is added to the level's shared saved data, which is what the crate consults
        // when it checks room to grow.
        var plots = TavernSavedData.get(level);
        plots.add(neighbour);

        // The finally block takes the neighbour out even when an assertion fails, so the plot
        // cannot linger in the saved data.
        try {
            helper.method_49994(be.startUpgrade(level), "the upgrade grew into a neighbour's plot");
            helper.method_46226(be.plotProblem() == ConstructionCrateBlockEntity.PlotProblem.NEIGHBOUR,
                    "the blocked upgrade didn't say a neighbour was in the way: " + be.plotProblem());
        } finally {
            plots.remove(neighbour);
        }

        // With the way clear the same upgrade has to start.
        helper.method_46226(be.startUpgrade(level), "the upgrade didn't start once the way was clear");
        helper.method_46226(be.plotProblem() == null, "a problem was still reported after the upgrade started");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 1200)
    public static void upgradeAsksAgainForACountedBlockThatWentMissing(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        be.buildNowForTests(level);
        // After this call, data returns the Tier 2 blueprint, which is what the search below
        // walks.
        helper.method_46226(be.startUpgrade(level), "upgrade didn't start");
        var tier2 = be.data(level);

        // Find a paid-for block above the foundation that Tier 1 already placed
        // where Tier 2 wants it, and take it out of the world.
        class_2338 taken = null;
        for (var e : tier2.entries()) {
            // Free entries and the two lowest local layers are skipped, so the chosen block is a
            // paid-for one above the foundation.
            if (e.cost() == 0 || e.local().method_10264() < 2) continue;
            // This uses buildOrigin rather than origin, placing Tier 2 entries where the upgrade
            // will build them.
            var pos = BlueprintData.toWorld(e.local(), be.buildOrigin(), be.rotation());
            // The blueprint state is rotated before comparing, so a match means Tier 1 already
            // left exactly what Tier 2 wants here and it has been counted toward the upgrade.
            if (BlueprintData.matches(level.method_8320(pos),
                    e.state().method_26186(be.rotation()))) { taken = pos; break; }
        }
        // If no entry matched, taken stays null and the next lines would fail, so this assertion
        // stops the test first.
        helper.method_46226(taken != null, "nothing from Tier 1 was counted toward Tier 2");
        var original = level.method_8320(taken);
        // The counted block is replaced with air after the upgrade began, so the crate has to
        // notice it is gone and ask for it again.
        level.method_8652(taken, class_2246.field_10124.method_9564(), 2);

        be.fillAll(level);
        // The lambdas below need an effectively final variable, and taken was assigned inside the
        // loop.
        class_2338 missingAt = taken;
        // fillAll runs again from this callback, so materials keep arriving if the crate asks
        // again for the removed block.
        helper.method_36040(() -> be.fillAll(level));
        helper.method_36018(() -> {
            helper.method_46226(be.isFinished(),
                    "stuck on layer " + be.layer() + ", waiting for " + be.waitingFor());
            // Only the block type is compared, not the full state, when deciding the removed block
            // came back.
            helper.method_46226(level.method_8320(missingAt).method_26204() == original.method_26204(),
                    "the missing block wasn't rebuilt");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void blueprintsUseNoMudBricks(class_4516 helper) {
        for (var tier : List.of(TavernBlueprint.TIER_1, TavernBlueprint.TIER_2,
                TavernBlueprint.TIER_3, TavernBlueprint.TIER_4, TavernBlueprint.TIER_5,
                TavernBlueprint.TIER_6, TavernBlueprint.TIER_7, TavernBlueprint.TIER_8)) {
            // orElseThrow makes a missing structure for any tier fail the test outright.
            var data = Blueprints.server(helper.method_35943(), tier.structure()).orElseThrow();
            for (var item : data.requirements().keySet()) {
                // The item's registry path is searched for the substring, so any item with "mud"
                // anywhere in its path counts as a failure.
                helper.method_49994(class_7923.field_41178.method_10221(item)
                                .method_12832().contains("mud"),
                        tier.structure() + " still needs " + item);
            }
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void shoppingListOnlyAsksForObtainableItems(class_4516 helper) {
        for (var tier : List.of(TavernBlueprint.TIER_1, TavernBlueprint.TIER_2,
                TavernBlueprint.TIER_3, TavernBlueprint.TIER_4, TavernBlueprint.TIER_5,
                TavernBlueprint.TIER_6, TavernBlueprint.TIER_7, TavernBlueprint.TIER_8)) {
            var data = Blueprints.server(helper.method_35943(), tier.structure()).orElseThrow();

            // The shopping list is the requirements map; a tier fails if dirt paths or a player
            // head appear in it as items.
            helper.method_49994(data.requirements().containsKey(class_1802.field_8519),
                    tier.structure() + " asks for dirt paths");
            helper.method_49994(data.requirements().containsKey(class_1802.field_8575),
                    tier.structure() + " asks for a player head");

            // Each dirt path block asks for exactly one dirt.
            long paths = data.entries().stream()
                    .filter(e -> e.state().method_27852(class_2246.field_10194)).count();
            // getOrDefault lets a tier with no path blocks and no dirt pass, since 0 equals 0; a
            // tier with 12 path blocks must ask for exactly 12 dirt.
            helper.method_46226(data.requirements().getOrDefault(class_1802.field_8831, 0) == paths,
                    tier.structure() + ": " + paths + " dirt paths but asks for "
                            + data.requirements().get(class_1802.field_8831) + " dirt");
        }
        helper.method_36036();
    }

    /** Swapping the wood keeps the item count and leaves no spruce block behind. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void everyWoodSwapsCompletely(class_4516 helper) {
        // The Tier 2 design is loaded in its stored wood, which the messages below treat as
        // spruce.
        var design = Blueprints.server(helper.method_35943(), TavernBlueprint.TIER_2.structure())
                .orElseThrow();
        for (var wood : WoodPalette.WOODS) {
            // Each wood in the palette is swapped in from the same base design, so all counts are
            // compared to one reference.
            var swapped = design.withWood(wood);
            helper.method_46226(swapped.totalItems() == design.totalItems(),
                    wood + " needs " + swapped.totalItems() + " items, spruce needs " + design.totalItems());
            // The spruce version is expected to hold spruce blocks, so only its item count is
            // checked.
            if (wood.equals("spruce")) continue;
            for (var e : swapped.entries()) {
                // The block's registry path is tested for "spruce"; any block left unswapped would
                // still carry the word.
                var name = class_7923.field_41175.method_10221(e.state().method_26204())
                        .method_12832();
                helper.method_49994(name.contains("spruce"), wood + " version still has " + e.state());
            }
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void firstWoodDeliveredLocksTheTavern(class_4516 helper) {
        var be = startSite(helper);
        var level = helper.method_35943();

        // deposit returns how many items were accepted; oak logs for seats are taken without
        // fixing the wood.
        helper.method_46226(be.deposit(level, class_1802.field_8583, 2) == 2, "oak logs for the seats weren't taken");
        helper.method_46226(be.wood() == null, "the oak seat logs locked the wood to " + be.wood());

        // Birch planks decide the wood.
        helper.method_46226(be.deposit(level, class_1802.field_8191, 10) == 10, "birch planks weren't taken");
        // Planks are what lock the tavern's wood; after this, wood reports the chosen name.
        helper.method_46226("birch".equals(be.wood()), "birch planks didn't decide the wood: " + be.wood());

        // Once locked, another wood is refused entirely, and isWrongWood reports why.
        helper.method_46226(be.deposit(level, class_1802.field_8113, 10) == 0, "took spruce after locking to birch");
        // isWrongWood lets a caller tell a refusal for the wrong wood apart from one where nothing
        // more is needed.
        helper.method_46226(be.isWrongWood(level, class_1802.field_8113), "spruce isn't reported as the wrong wood");

        // Doors of the chosen wood are taken too.
        helper.method_46226(be.deposit(level, class_1802.field_8438, 5) == 2, "birch doors weren't taken");

        // Everything that isn't wood is untouched by all of this.
        helper.method_46226(be.deposit(level, class_1802.field_20395, 5) == 5, "non-wood materials stopped being taken");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernBuildsInTheChosenWood(class_4516 helper) {
        var be = startSite(helper);
        var level = helper.method_35943();
        // A single cherry item is enough to lock the wood before anything is built, so the whole
        // tavern is built in cherry.
        be.deposit(level, class_1802.field_42687, 1);
        be.buildNowForTests(level);

        // The crate's blueprint already carries the chosen wood, so each entry's rotated state is
        // what should stand in the world.
        var original = be.data(level);
        int wrong = 0;
        for (var e : original.entries()) {
            var pos = BlueprintData.toWorld(e.local(), be.origin(), be.rotation());
            // Block states are shared instances, so reference inequality is enough to spot a block
            // that differs from the blueprint.
            if (level.method_8320(pos) != e.state().method_26186(be.rotation())) wrong++;
            var path = class_7923.field_41175
                    .method_10221(level.method_8320(pos).method_26204()).method_12832();
            // Even where a state matches, its block's registry path must not name spruce.
            helper.method_49994(path.contains("spruce"),
                    "a spruce block was built in a cherry tavern at " + pos);
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match the cherry blueprint");
        helper.method_36036();
    }

    /** Volumes stay within 0..1 and the crowd only grows louder as more people come in. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void ambienceGrowsWithTheCrowd(class_4516 helper) {
        // With nobody inside, every sound but the fire must be exactly zero, including the chance
        // per tick of a mug sound.
        var empty = TavernAmbienceMix.forOccupancy(0);
        helper.method_46226(empty.fire() > 0 && empty.quietChatter() == 0 && empty.busyCrowd() == 0
                        && empty.mugChancePerTick() == 0,
                "an empty tavern should only have the fire");

        // One occupant is the threshold for chatter; two still give no busy crowd.
        helper.method_46226(TavernAmbienceMix.forOccupancy(1).quietChatter() > 0,
                "one adventurer should make some chatter");
        helper.method_46226(TavernAmbienceMix.forOccupancy(2).busyCrowd() == 0,
                "two people aren't a crowd");

        // Starting from 0 means the first occupancy checked, 3, only has to be non-negative.
        float previous = 0;
        // From 3 to 20 occupants the busy crowd volume may rise or stay level but never drop, and
        // every volume stays at 1 or below.
        for (int inside = 3; inside <= 20; inside++) {
            var mix = TavernAmbienceMix.forOccupancy(inside);
            helper.method_46226(mix.busyCrowd() >= previous, "the crowd got quieter as more people came in ("
                    + inside + ")");
            helper.method_46226(mix.busyCrowd() <= 1 && mix.quietChatter() <= 1 && mix.fire() <= 1,
                    "volume above 1 at " + inside);
            previous = mix.busyCrowd();
        }
        helper.method_36036();
    }

    /** Full volume anywhere indoors; outside it is muffled and fades to nothing. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void ambienceIsEvenInsideAndMuffledOutside(class_4516 helper) {
        // The box spans blocks 0 to 20 in x and 0 to 24 in z; being inclusive, its far x face sits
        // at 21.
        var tavern = new class_3341(0, 64, 0, 20, 73, 24);

        // Inside, volume is full whether the listener stands in a corner or at the centre.
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 0.2, 65, 0.2, true) == 1f,
                "not full volume in a corner indoors");
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 10.5, 65, 12.5, true) == 1f,
                "not full volume in the middle");

        // The porch point lies within the box's x and z range, yet with the indoor flag false it
        // is muffled, so the flag, not the box alone, decides full volume.
        float porch = TavernAmbienceMix.proximity(tavern, 19.5, 65, 12.5, false);
        helper.method_46226(porch <= 0.35F,
                "not muffled on the porch: " + porch);

        // Walking away from the porch has to fade the sound.
        float near = TavernAmbienceMix.proximity(tavern, 25, 65, 12, false);
        float far  = TavernAmbienceMix.proximity(tavern, 30, 65, 12, false);
        helper.method_46226(far < near && near < porch,
                "doesn't fade when walking away (" + porch + ", " + near + ", " + far + ")");

        // x 34 is 13 blocks past the box's far face at 21, where the sound must already be silent.
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 34, 65, 12, false) == 0f,
                "still audible 13 blocks out");

        // The fire sits under the crowd when there is one.
        var busy = TavernAmbienceMix.forOccupancy(5);
        // With five inside, the fire must be quieter than both chatter and crowd.
        helper.method_46226(busy.fire() < busy.quietChatter() && busy.fire() < busy.busyCrowd(),
                "the fire drowns out the crowd");
        helper.method_36036();
    }

    /**
     * A repair asks only for the blocks that are gone and puts back only those,
     * leaving blocks the player placed themselves alone.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void repairsPutBackOnlyWhatsMissing(class_4516 helper) {
        var level = helper.method_35943();
        var be = startSite(helper);
        be.buildNowForTests(level);
        var data = be.data(level);

        // Knock out ten plain, one-item blocks above the foundation.
        var plain = data.entries().stream()
                .filter(e -> e.cost() == 1 && e.local().method_10264() >= 2
                        && e.state().method_28501().isEmpty()
                        && e.nbt() == null)
                .toList();
        // cost counts the removed blocks and ends at 10, the number the repair should ask for.
        int cost = 0;
        for (int i = 0; i < 10; i++) {
            // Every seventh plain entry is removed, indices 0 to 63, so the tier needs at least 64
            // plain entries or get throws.
            var pos = BlueprintData.toWorld(plain.get(i * 7).local(), be.origin(), be.rotation());
            level.method_8652(pos, class_2246.field_10124.method_9564(), 18);
            cost++;
        }

        // Furnish it the way a player does: a chest and a glass block.
        var chest = BlueprintData.toWorld(plain.get(5).local(), be.origin(), be.rotation());
        level.method_8652(chest, class_2246.field_10034.method_9564(), 18);
        // The glass goes on the first indoor spot the blueprint lists.
        var glass = BlueprintData.toWorld(data.indoorSpots().get(0), be.origin(), be.rotation());
        level.method_8652(glass, class_2246.field_10033.method_9564(), 3);

        // The chest and glass must not count as missing; only the ten blocks turned to air do.
        helper.method_46226(be.missingBlocks(level, data) == cost,
                be.missingBlocks(level, data) + " blocks missing, not " + cost);

        // Starting a repair must leave the tavern open.
        helper.method_46226(be.startRepair(level), "repair didn't start");
        helper.method_46226(be.isOpen(), "the tavern closed for repairs");
        // The repair credits every standing block, so the items still owed equal the ten removed
        // blocks.
        helper.method_46226(data.totalItems() - be.creditTotal() == cost,
                "the repair asks for " + (data.totalItems() - be.creditTotal()) + " items, not " + cost);

        // Finishing must put back the ten blocks and end the repairing state.
        be.buildNowForTests(level);
        helper.method_46226(be.isFinished() && !be.isRepairing(), "repair didn't finish");
        helper.method_46226(be.missingBlocks(level, data) == 0,
                "still " + be.missingBlocks(level, data) + " blocks missing");

        // The chest and the glass are still where they were put.
        helper.method_46226(level.method_8320(chest).method_27852(class_2246.field_10034),
                "the repair built over the player's chest");
        // Both player-placed blocks must survive the repair unchanged.
        helper.method_46226(level.method_8320(glass).method_27852(class_2246.field_10033),
                "the repair cleared away the player's glass");

        // Nothing is missing, so there is nothing to repair.
        helper.method_49994(be.startRepair(level), "a repair started with nothing missing");
        // Reaching this point means the final startRepair refused, since nothing was missing.
        helper.method_36036();
    }
}
