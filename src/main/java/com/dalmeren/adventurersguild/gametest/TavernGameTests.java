/*
 * Game tests for the tavern feature. They cover blueprint size and placement, plot persistence,
 * recipe and loot data, how the construction crate takes materials and builds, delivering
 * materials by clicking, visitors, recruiting, adventurer persistence, indoor spots and the
 * two-by-two expedition board. Most tests begin with startSite, which places a crate on an
 * east-facing plot laid out from a clicked spot and switches it to fast building. The tests then
 * drive the crate directly and read its state back. Blueprint data is parsed fresh from the
 * server's template in each test through Blueprints.server. The package-private helpers guild,
 * tavernBarrel, sendAndDepart, insidePlot and leaderAt build a finished tavern with recruits or
 * locate points on it, and guild also registers the plot in TavernSavedData.
 */
package com.dalmeren.adventurersguild.gametest;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.expedition.BoardPart;
import com.dalmeren.adventurersguild.expedition.ExpeditionBoardBlock;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.Blueprints;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.PlotPlacement;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernPlot;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_6302;
import net.minecraft.class_7924;

/**
 * Each annotated static method is one game test, and the annotation's string names the structure
 * the test runs in: the tier 2 tavern template or an empty site. Each check call takes a condition
 * and the message reported when it fails.
 */
public class TavernGameTests implements FabricGameTest {
    // -- Blueprints and plots -----------------------------------------------

    /** The blueprint file must match the size TavernBlueprint claims. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void blueprintMatchesDeclaredSize(class_4516 helper) {
        // Loads the template by the structure id that TIER_2 names. A missing file becomes null,
        // so the first check can report it with a readable message.
        class_3499 template = helper.method_35943().method_14183()
                .method_15094(TavernBlueprint.TIER_2.structure()).orElse(null);

        helper.method_46226(template != null, "tier 2 blueprint is missing");
        // Compares the template's stored size with the size declared on the enum constant. The
        // next test compares the outline against the template's real box, so this check tells a
        // wrong declared size apart from a wrong placement rule.
        helper.method_46226(template.method_15160().equals(TavernBlueprint.TIER_2.size()),
                "blueprint is " + template.method_15160() + " but TavernBlueprint says "
                        + TavernBlueprint.TIER_2.size());
        // Ends the test as passed once every check above has held.
        helper.method_36036();
    }

    /**
     * The outline shown while choosing a spot must be exactly the space the
     * tavern gets, and the clicked block must never be inside it. Checked in
     * every direction.
     */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void outlineMatchesPlacementInAllDirections(class_4516 helper) {
        class_3499 template = helper.method_35943().method_14183()
                .method_15094(TavernBlueprint.TIER_2.structure()).orElseThrow();
        // An arbitrary position: the test only compares computed boxes with each other and places
        // no blocks.
        class_2338 clicked = new class_2338(100, 64, -40);

        // Walks the horizontal facings, so each rotation that PlotPlacement can pick is exercised.
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            // place turns a click and the player's facing into the plot's origin, rotation, box
            // and crate position.
            PlotPlacement.Placement p = PlotPlacement.place(
                    TavernBlueprint.TIER_2, clicked, facing);

            // the box shown during aiming = the box the tavern gets
            class_3341 real = template.method_16187(
                    new class_3492().method_15123(p.rotation()), p.origin());
            // The real box is rebuilt from the template using the placement's rotation and origin,
            // then compared bound by bound with sameBox. An outline computed with a wrong size or
            // rotation would differ here.
            helper.method_46226(sameBox(real, p.box()),
                    "facing " + facing + ": outline " + p.box()
                            + " vs placed " + real);

            // front door faces the player
            helper.method_46226(p.rotation().method_10503(TavernBlueprint.TIER_2.front())
                            == facing.method_10153(),
                    "facing " + facing + ": front door doesn't face the player");

            // the clicked block and the crate stay outside the plot, and the
            // plot starts right in front of the player
            helper.method_49994(p.box().method_14662(clicked)
                            || p.box().method_14662(p.cratePos()),
                    "facing " + facing + ": plot covers the clicked block or the crate");
            // The block one step past the click in the facing direction must lie in the box, so
            // the plot begins right after the clicked block. For example, facing east from (100,
            // 64, -40), the box must contain (101, 64, -40).
            helper.method_46226(p.box().method_14662(clicked.method_10079(facing, 1)),
                    "facing " + facing + ": plot doesn't start right in front of the player");
        }
        helper.method_36036();
    }

    /** A plot must survive save and load. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void plotSurvivesSaveAndLoad(class_4516 helper) {
        // South-facing placement at (5, 70, 5). Only the values handed to TavernPlot matter here,
        // not the world.
        PlotPlacement.Placement p = PlotPlacement.place(TavernBlueprint.TIER_2,
                new class_2338(5, 70, 5), class_2350.field_11035);
        // Fresh random ids for both UUID fields, and 2 as the last argument, the same value
        // startSite and guild pass.
        TavernPlot plot = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                p.box(), p.origin(), p.rotation(), p.cratePos(), 2);

        // compare the saved forms
        helper.method_46226(plot.save().equals(TavernPlot.load(plot.save()).save()),
                "plot changed after save/load");
        // Passing means the saved compound of the reloaded plot equals the original's, so every
        // field written by save also round-trips through load.
        helper.method_36036();
    }

    /** The deed and armory recipes and the crate and armory loot tables load. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void recipeAndCrateDropExist(class_4516 helper) {
        // Recipes are looked up by id in the server's recipe manager, and an empty Optional fails
        // the check.
        class_2960 deed = class_2960.method_60655("adventurersguild", "tavern_deed");
        helper.method_46226(helper.method_35943().method_8433().method_8130(deed).isPresent(),
                "tavern deed recipe didn't load");

        // Loot tables are fetched through the server's reloadable registries by a registry key. An
        // id that doesn't resolve gives back the shared empty loot table, which is why the check
        // compares against that constant by identity.
        class_52 drop = helper.method_35943().method_8503().method_58576()
                .method_58295(class_5321.method_29179(class_7924.field_50079,
                        class_2960.method_60655("adventurersguild", "blocks/construction_crate")));
        helper.method_46226(drop != class_52.field_948,
                "construction crate loot table didn't load");

        // Same recipe lookup as for the deed, for the armory id.
        class_2960 armory = class_2960.method_60655("adventurersguild", "guild_armory");
        helper.method_46226(helper.method_35943().method_8433().method_8130(armory).isPresent(),
                "guild armory recipe didn't load");

        // Same loot table lookup as for the crate, for the armory block's table.
        class_52 armoryDrop = helper.method_35943().method_8503().method_58576()
                .method_58295(class_5321.method_29179(class_7924.field_50079,
                        class_2960.method_60655("adventurersguild", "blocks/guild_armory")));
        helper.method_46226(armoryDrop != class_52.field_948,
                "guild armory loot table didn't load");
        helper.method_36036();
    }

    /** The shopping list counts two-block things (doors, beds) once. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void shoppingListCountsTwoBlockThingsOnce(class_4516 helper) {
        // Parses the tier 2 template into a per-item requirements map and a list of block entries.
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // A door or bed fills two blocks in the template, but one item places both halves. So two
        // placed doors must count as 2 door items rather than 4, and the bed as 1 rather than 2.
        helper.method_46226(data.requirements().get(class_1802.field_8165) == 2,
                "expected 2 spruce doors, got " + data.requirements().get(class_1802.field_8165));
        helper.method_46226(data.requirements().get(class_1802.field_8789) == 1,
                "expected 1 red bed, got " + data.requirements().get(class_1802.field_8789));
        // The entries list holds one entry per block, and 1029 is the count the test expects for
        // the current tier 2 template. Editing the template means updating this number.
        helper.method_46226(data.entries().size() == 1029,
                "expected 1029 blocks, got " + data.entries().size());
        helper.method_36036();
    }

    // -- The construction crate ---------------------------------------------

    /** Only the materials the tavern needs are taken. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void crateOnlyTakesWhatItNeeds(class_4516 helper) {
        // Fresh fast-building site; the blueprint data is needed because deposit checks offers
        // against its requirements.
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // it wants 2 spruce doors; offer 10 and check only 2 are taken
        helper.method_46226(crate.deposit(data, class_1802.field_8165, 10) == 2,
                "should take exactly the 2 doors needed");
        // deposit returns how many it accepted. The first call filled the door requirement, so
        // this identical offer gets 0.
        helper.method_46226(crate.deposit(data, class_1802.field_8165, 10) == 0,
                "should refuse doors once it has enough");
        // An item absent from the requirements map is refused outright, whatever the amount.
        helper.method_46226(crate.deposit(data, class_1802.field_8477, 5) == 0,
                "should refuse items the tavern doesn't use");
        helper.method_36036();
    }

    /** No materials, no walls — the site waits and says what for. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 100)
    public static void crateWaitsWhenMaterialsRunOut(class_4516 helper) {
        // Nothing is deposited, so the site has no materials from the start.
        ConstructionCrateBlockEntity crate = startSite(helper);

        // The checks run at tick 20 of the test, after the crate has had ticks in which it could
        // have tried to build.
        helper.method_36003(20L, () -> {
            helper.method_49994(crate.isFinished(), "built without any materials");
            // Layer 0 is the floor according to the message; the crate must not advance a layer
            // while materials are missing.
            helper.method_46226(crate.layer() == 0,
                    "moved past the floor without materials");
            // A non-null waitingFor is how the site reports what it still needs.
            helper.method_46226(crate.waitingFor() != null,
                    "should say what it's waiting for");
            helper.method_36036();
        });
    }

    // -- Full build ----------------------------------------------------------

    /**
     * Fill the crate completely, let it build, and check the finished tavern
     * matches the blueprint.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 600)
    public static void crateBuildsTheWholeTavern(class_4516 helper) {
        // Fast building is on from startSite, so the whole build can finish within the test's tick
        // limit.
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
        // Supplies the crate with the blueprint's materials in one call, so only building time
        // holds the site back.
        crate.fillAll(data);

        // No end-of-test call follows. The callback is the success condition, and the helper
        // evaluates it while the crate keeps building.
        helper.method_36018(() -> {
            helper.method_46226(crate.isFinished(),
                    "still building (layer " + crate.layer() + ")");

            // every blueprint block must be where it belongs, rotated with the plot
            int wrong = 0;
            // Each entry's local position is mapped to the world with the crate's origin and
            // rotation, and its state is rotated the same way. Every mismatching block adds one to
            // wrong.
            for (BlueprintData.Entry e : data.entries()) {
                class_2338 pos = BlueprintData.toWorld(e.local(),
                        crate.origin(), crate.rotation());
                // States are compared by reference, which works because a block state with given
                // properties is one shared instance.
                if (helper.method_35943().method_8320(pos)
                        != e.state().method_26186(crate.rotation())) wrong++;
            }
            helper.method_46226(wrong == 0,
                    wrong + " blocks don't match the blueprint");
        });
    }

    // -- Delivering materials -------------------------------------------------

    /** Sneak-clicking with an empty hand in creative delivers everything needed. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void sneakClickWithEmptyHandDeliversInCreative(class_4516 helper) {
        // Fresh site, used here only to receive deliveries.
        ConstructionCrateBlockEntity crate = startSite(helper);
        // Turns off the fast building that startSite switched on, before any delivery happens.
        crate.setFastBuildForTests(false);
        // The blueprint's totalItems is the amount one sneak-click is expected to deliver.
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // Creative-mode test player, per the test's name.
        class_1657 player = helper.method_36021(class_1934.field_9220);
        // Puts the player in the sneaking state the crate checks for.
        player.method_5660(true);
        // The crate's absolute position minus the structure's absolute origin gives the relative
        // position that the use call takes.
        helper.method_36034(crate.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), player);
        // A single sneak-click with an empty hand must deliver exactly the blueprint's total.
        helper.method_46226(crate.deliveredTotal() == data.totalItems(),
                "sneak + empty hand in creative delivered " + crate.deliveredTotal()
                        + " of " + data.totalItems());
        helper.method_36036();
    }

    /** Clicking with a stack of planks delivers the whole stack. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void clickingWithPlanksDeliversThem(class_4516 helper) {
        // Fresh site that will receive the stack.
        ConstructionCrateBlockEntity crate = startSite(helper);
        // Fast building off again, as in the creative delivery test.
        crate.setFastBuildForTests(false);

        // Survival player, so the stack in hand is really taken away.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // Puts a full stack of 64 in the main hand.
        player.method_6122(class_1268.field_5808,
                new class_1799(class_1802.field_8113, 64));
        // Same absolute-to-relative conversion as in the creative delivery test.
        helper.method_36034(
                crate.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), player);

        // The whole stack of 64 must be counted as delivered, not just one item per click.
        helper.method_46226(crate.delivered(class_1802.field_8113) == 64,
                "delivered " + crate.delivered(class_1802.field_8113) + " planks");
        // The hand must be empty afterwards, so delivered items leave the player.
        helper.method_46226(player.method_6047().method_7960(),
                "planks should have left the player's hand");
        helper.method_36036();
    }

    // -- Visitors -------------------------------------------------------------

    /** Before the tavern is built, no adventurer shows up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void noVisitorsBeforeTheTavernIsBuilt(class_4516 helper) {
        // The tavern here is only started, never built.
        ConstructionCrateBlockEntity crate = startSite(helper);
        // spawnVisitor returns null while the tavern is unfinished.
        helper.method_46226(crate.spawnVisitor(helper.method_35943()) == null,
                "a visitor showed up at an unfinished tavern");
        // Passing means no visitor entity was created for the unfinished tavern.
        helper.method_36036();
    }

    /** A built tavern takes in visitors until it is at capacity. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void visitorsArriveUntilTheTavernIsFull(class_4516 helper) {
        // Fresh site, finished at once on the next line.
        ConstructionCrateBlockEntity crate = startSite(helper);
        // Places the finished tavern at once instead of waiting on ticks.
        crate.buildNowForTests(helper.method_35943());

        // Spawns exactly capacity visitors. Each must link back to this crate's position, have a
        // custom name and hold something in the main hand.
        for (int i = 0; i < crate.capacity(); i++) {
            AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());
            helper.method_46226(visitor != null,
                    "visitor " + (i + 1) + " didn't arrive");
            helper.method_46226(crate.method_11016().equals(visitor.tavern()),
                    "visitor doesn't know which tavern they're visiting");
            helper.method_46226(visitor.method_5797() != null,
                    "visitor has no name");
            helper.method_49994(visitor.method_6047().method_7960(),
                    "visitor isn't holding their class weapon");
        }

        // After the loop, the visitor count must equal capacity.
        helper.method_46226(crate.visitorCount() == crate.capacity(),
                "visitor count is " + crate.visitorCount());
        // One more spawn at capacity must return null.
        helper.method_46226(crate.spawnVisitor(helper.method_35943()) == null,
                "a visitor arrived at a full tavern");
        helper.method_36036();
    }

    // -- Recruiting -------------------------------------------------------------

    /** Recruiting a visitor moves them into the guild. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void recruitingMovesAVisitorIntoTheGuild(class_4516 helper) {
        // Site finished at once so a visitor can be spawned.
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        // The one visitor this test tries to recruit.
        AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());

        class_1657 player = helper.method_36021(class_1934.field_9215);
        // recruit reports its outcome as a RecruitResult rather than a boolean.
        helper.method_46226(visitor.recruit(player)
                        == AdventurerEntity.RecruitResult.RECRUITED,
                "recruiting failed");
        // The visitor must store the recruiting player's UUID as owner.
        helper.method_46226(visitor.isRecruited()
                        && player.method_5667().equals(visitor.owner()),
                "not marked as recruited by this player");
        // Recruiting moves one entry on the crate's roster from visitors to members: 0 members and
        // 1 visitor become 1 and 0.
        helper.method_46226(crate.memberCount() == 1 && crate.visitorCount() == 0,
                "roster is " + crate.memberCount() + " members, "
                        + crate.visitorCount() + " visitors");

        // can't recruit twice
        helper.method_46226(visitor.recruit(player)
                        == AdventurerEntity.RecruitResult.ALREADY_MEMBER,
                "recruited the same adventurer twice");
        // Passing means the second recruit call changed nothing and reported ALREADY_MEMBER.
        helper.method_36036();
    }

    // -- Stats, ownership and tavern ties survive save/load ---------------------------------

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void adventurerSurvivesSaveAndLoad(class_4516 helper) {
        // Fresh site, finished at once so a visitor can be spawned and recruited.
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        // Recruited by a survival test player, so owner and membership are set before saving.
        AdventurerEntity original = crate.spawnVisitor(helper.method_35943());
        original.recruit(helper.method_36021(class_1934.field_9215));

        // "save and load": write everything to NBT, read it into a brand new entity
        AdventurerEntity copy = ModEntities.ADVENTURER.get()
                .method_5883(helper.method_35943());
        // Writes the original into a fresh compound and reads it into a new entity of the same
        // type made in the test level. This stands in for saving and loading a chunk.
        copy.method_5651(original.method_5647(new class_2487()));

        // Checks the fields the adventurer adds beyond ordinary entity data: class, trait, level
        // and skin.
        helper.method_46226(copy.adventurerClass() == original.adventurerClass()
                        && copy.trait() == original.trait()
                        && copy.adventurerLevel() == original.adventurerLevel()
                        && copy.skin() == original.skin(),
                "stats changed after save/load");
        helper.method_46226(copy.isRecruited() && original.owner().equals(copy.owner()),
                "membership changed after save/load");
        helper.method_46226(original.tavern().equals(copy.tavern()),
                "tavern changed after save/load");
        // The names are compared as plain strings, since the two text objects need not be the same
        // instance.
        helper.method_46226(original.method_5477().getString()
                        .equals(copy.method_5477().getString()),
                "name changed after save/load");
        helper.method_36036();
    }

    // -- Visitors walk in and spread out ----------------------------------------------------

    /** A visitor starts outside the tavern and walks inside. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 800)
    public static void visitorWalksFromTheRoadIntoTheTavern(class_4516 helper) {
        // Fresh site, finished at once so a visitor can arrive.
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        // The visitor is spawned once; the checks below read its position later.
        AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());

        // The spawn point must lie outside the plot box, so the visitor has to walk in.
        helper.method_49994(crate.box().method_14662(visitor.method_24515()),
                "visitor started inside the tavern");

        // give the visitor time to walk in
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
        // The indoor check is the success condition, evaluated as the test ticks, so the visitor
        // has until the annotation's larger tick value to arrive inside.
        helper.method_36018(() -> helper.method_46226(
                data.isIndoors(visitor.method_24515(), crate.origin(), crate.rotation()),
                "visitor is at " + visitor.method_24515()
                        + ", not inside the tavern's walls"));
    }

    /** The floor counts as indoors; the porch and the road do not. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void indoorsMeansInsideTheWalls(class_4516 helper) {
        // Fresh site, unbuilt; only its origin, rotation and positions are used for the coordinate
        // checks.
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // There must be more than 30 indoor spots, and fewer of them than stand spots. Stand spots
        // include the porch and path, while indoor spots must leave them out.
        helper.method_46226(data.indoorSpots().size() > 30,
                "only " + data.indoorSpots().size() + " indoor spots");
        helper.method_46226(data.indoorSpots().size() < data.standSpots().size(),
                "the porch and path weren't left out");

        // every indoor spot is really inside, in world coordinates
        for (class_2338 spot : data.indoorSpots()) {
            // Indoor spots are in local coordinates. Converting each to the world and asking
            // isIndoors must agree, which checks that both methods use the same transform.
            helper.method_46226(data.isIndoors(BlueprintData.toWorld(spot,
                            crate.origin(), crate.rotation()),
                            crate.origin(), crate.rotation()),
                    "indoor spot " + spot + " doesn't count as indoors");
        }
        // the crate out front, the road, and the path outside the door don't
        helper.method_49994(data.isIndoors(crate.method_11016(),
                crate.origin(), crate.rotation()), "the crate out front counts as indoors");
        // roadPoint is the road position the crate reports, and it must not count as indoors.
        helper.method_49994(data.isIndoors(crate.roadPoint(helper.method_35943()),
                crate.origin(), crate.rotation()), "the road counts as indoors");
        // Local position (19, 1, 14), which this test treats as the path outside the door, mapped
        // through the same transform.
        class_2338 pathOutsideDoor = BlueprintData.toWorld(new class_2338(19, 1, 14),
                crate.origin(), crate.rotation());
        // The path outside the door must not count as indoors.
        helper.method_49994(data.isIndoors(pathOutsideDoor, crate.origin(), crate.rotation()),
                "the path outside the door counts as indoors");

        // and wandering never picks an outdoor spot
        for (int i = 0; i < 50; i++) {
            // Fifty random picks from randomStandSpot; every one must be indoors, so wandering
            // stays inside the walls.
            class_2338 spot = crate.randomStandSpot(helper.method_35943());
            helper.method_46226(data.isIndoors(spot, crate.origin(), crate.rotation()),
                    "wander target " + spot + " is outside");
        }
        helper.method_36036();
    }

    /** The blueprint has plenty of places to stand. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernHasStandingRoomInside(class_4516 helper) {
        // Parses the tier 2 template; only its stand-spot list is checked.
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
        // More than 40 stand spots are required in the tier 2 blueprint.
        helper.method_46226(data.standSpots().size() > 40,
                "only " + data.standSpots().size() + " places to stand");
        helper.method_36036();
    }

    // -- The expedition board -------------------------------------------------

    /**
     * Builds a stone wall, hands the player an expedition board and uses it on
     * the wall's north face. Returns the clicked wall block.
     */
    private static class_2338 hangBoard(class_4516 helper, class_1657 player) {
        // Fills stone from x 3 to 8 and y 0 to 4 in the plane z = 5, relative to the test
        // structure. That is a 6 by 5 wall with room on every side of the clicked block.
        for (int x = 3; x <= 8; x++) {
            for (int y = 0; y <= 4; y++) {
                helper.method_35984(new class_2338(x, y, 5), class_2246.field_10340);
            }
        }
        // The board item goes in the main hand so that the use call places it.
        player.method_6122(class_1268.field_5808,
                new class_1799(ModItems.EXPEDITION_BOARD.get()));
        // Absolute position of the clicked wall block. The use call takes the relative position,
        // while the hit result needs the absolute one.
        class_2338 wall = helper.method_36052(new class_2338(6, 1, 5));
        // The hit point is half a block north of the block's centre, on its north face, with the
        // face given as north. So the board goes on the block north of the wall.
        helper.method_47817(new class_2338(6, 1, 5), player,
                new class_3965(class_243.method_24953(wall).method_1031(0.0, 0.0, -0.5),
                        class_2350.field_11043, wall, false));
        // Returns the absolute wall position, which the callers step north from to find the board.
        return wall;
    }

    /** The board is two blocks wide and two tall, and the parts are linked. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void boardHangsAsTwoByTwo(class_4516 helper) {
        // Survival player who hangs the board.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // Hangs the board on the stone wall that hangBoard builds.
        class_2338 wall = hangBoard(helper, player);

        // The bottom-left part sits one block north of the clicked wall block.
        class_2338 bottomLeft = wall.method_10095();
        // rightOf gives the sideways direction for a north-facing board. The right-hand parts lie
        // that way, and the top parts one block up.
        class_2350 right = BoardPart.rightOf(class_2350.field_11043);
        assertPart(helper, bottomLeft, BoardPart.BOTTOM_LEFT);
        assertPart(helper, bottomLeft.method_10093(right), BoardPart.BOTTOM_RIGHT);
        assertPart(helper, bottomLeft.method_10084(), BoardPart.TOP_LEFT);
        // Every assertPart call also checks that the facing is north.
        assertPart(helper, bottomLeft.method_10084().method_10093(right), BoardPart.TOP_RIGHT);

        // breaking one part takes the other three with it
        helper.method_35943().method_22352(
                bottomLeft.method_10084().method_10093(right), false);
        // After breaking the top-right part without drops, the other three positions must be air,
        // so one break removes the whole board.
        for (class_2338 pos : new class_2338[]{
                bottomLeft, bottomLeft.method_10093(right),
                bottomLeft.method_10084()}) {
            helper.method_46226(helper.method_35943().method_8320(pos).method_26215(),
                    "board part left behind at " + pos);
        }
        // Passing means no part remained after the break.
        helper.method_36036();
    }

    /** Not enough room means no board, and the item isn't used up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void boardNeedsRoomForAllFourParts(class_4516 helper) {
        // Survival player, so a board placed by mistake would be taken from the hand.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // The spot the top-right part would take on this wall: north of the clicked block, up one,
        // then right.
        class_2338 blocker = helper.method_36052(new class_2338(6, 1, 5))
                .method_10095().method_10084().method_10093(
                        BoardPart.rightOf(class_2350.field_11043));
        // Fills that spot with a block before the wall and board are placed, so not all four parts
        // fit.
        helper.method_35943().method_8501(blocker,
                class_2246.field_10161.method_9564());

        // Same wall and same use click as the placement test.
        class_2338 wall = hangBoard(helper, player);
        // The bottom-left spot must still be air: no part is placed when any one is blocked.
        helper.method_46226(helper.method_35943().method_8320(wall.method_10095()).method_26215(),
                "board was placed without room for all four parts");
        // The main hand must still hold the item.
        helper.method_49994(player.method_6047().method_7960(),
                "the board item was used up anyway");
        helper.method_36036();
    }

    /**
     * Fails with the state actually found unless pos holds the expedition board block with the
     * given part and a north facing, the direction hangBoard always uses.
     */
    private static void assertPart(class_4516 helper, class_2338 pos, BoardPart part) {
        // Reads the current block state at pos in the test level.
        class_2680 state = helper.method_35943().method_8320(pos);
        helper.method_46226(state.method_27852(ModBlocks.EXPEDITION_BOARD.get())
                        && state.method_11654(ExpeditionBoardBlock.PART) == part
                        && state.method_11654(ExpeditionBoardBlock.field_11177)
                        == class_2350.field_11043,
                "expected " + part + " at " + pos + ", found " + state);
    }

    /**
     * Bundles a finished tavern's crate, the board position, the recruiting player and the
     * recruits in roster order.
     */
    record Guild(ConstructionCrateBlockEntity crate, class_2338 board,
                 class_1657 player, List<AdventurerEntity> members) {

        /** Move one member to the front of the roster. */
        static Guild of(Guild guild, AdventurerEntity first) {
            // Works on a copy, so the source Guild's list is untouched. Removing and then
            // inserting at 0 moves first to the front, or adds it if it was not in the list.
            List<AdventurerEntity> members = new ArrayList<>(guild.members());
            members.remove(first);
            members.add(0, first);
            // Crate, board and player carry over unchanged; only the member order differs.
            return new Guild(guild.crate(), guild.board(), guild.player(), members);
        }
    }

    /** A completed tavern with {@code memberCount} recruits and a board position. */
    static Guild guild(class_4516 helper, int memberCount) {
        // Defaults to the tier 2 blueprint.
        return guild(helper, memberCount, TavernBlueprint.TIER_2);
    }

    /**
     * memberCount must not exceed the tavern's capacity, since a spawn beyond it returns null and
     * recruit is then called on that result.
     */
    static Guild guild(class_4516 helper, int memberCount, TavernBlueprint tier) {
        // Starts the site for the requested tier, with fast building on.
        ConstructionCrateBlockEntity crate = startSite(helper, tier);
        // The tavern is built at once, so visitors can be spawned below.
        crate.buildNowForTests(helper.method_35943());
        // Registers a plot in the level's saved data built from the crate's own box, origin,
        // rotation and position, so the saved plot matches the built tavern.
        TavernSavedData.get(helper.method_35943()).add(
                new TavernPlot(UUID.randomUUID(),
                        UUID.randomUUID(), crate.box(), crate.origin(), crate.rotation(),
                        crate.method_11016(), 2));
        // One survival player recruits every member.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        List<AdventurerEntity> members = new ArrayList<>();
        // Each member is spawned as a visitor, recruited by the same player and added in spawn
        // order.
        for (int i = 0; i < memberCount; i++) {
            AdventurerEntity adventurer = crate.spawnVisitor(helper.method_35943());
            adventurer.recruit(player);
            members.add(adventurer);
        }
        // the board's spot inside the tavern, in world coordinates
        class_2338 board = BlueprintData.toWorld(new class_2338(10, 2, 12), crate.origin(), crate.rotation());
        // The board position comes from local (10, 2, 12), mapped through the crate's origin and
        // rotation.
        return new Guild(crate, board, player, members);
    }

    /** The tavern's barrel, in world coordinates. */
    static class_2338 tavernBarrel(Guild guild) {
        // Maps local position (16, 1, 12) through the crate's origin and rotation.
        return BlueprintData.toWorld(new class_2338(16, 1, 12), guild.crate().origin(),
                guild.crate().rotation());
    }

    /** Sends the first member to the Old Mine and takes them out of the world as if they had walked off. */
    static AdventurerEntity sendAndDepart(class_4516 helper, Guild guild) {
        // Takes the member at index 0, which Guild.of can choose. members must not be empty.
        var member = guild.members().get(0);
        // Adds five of one item to the player's inventory before the send call.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));
        // Sends from the guild's board position to the "old_mine" id, with this member's UUID as
        // the only one in the party.
        ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member.method_5667()));
        // The crate is told the member left before the entity is removed from the world.
        guild.crate().departed(member);
        // Removes the entity as though it had walked off.
        member.method_31472();
        return member;
    }

    // --- Helpers ---

    static ConstructionCrateBlockEntity startSite(class_4516 helper) {
        // Defaults to the tier 2 blueprint.
        return startSite(helper, TavernBlueprint.TIER_2);
    }

    static ConstructionCrateBlockEntity startSite(class_4516 helper, TavernBlueprint tier) {
        // Clicked z defaults to 26.
        return startSite(helper, tier, 26);
    }

    /** Starts a fast-building plot laid out from a clicked spot at the given z. */
    static ConstructionCrateBlockEntity startSite(class_4516 helper, TavernBlueprint tier, int clickedZ) {
        // The clicked spot (15, 0, clickedZ) is converted to an absolute position, and the plot is
        // laid out facing east from it.
        class_2338 clicked = helper.method_36052(new class_2338(15, 0, clickedZ));
        // Facing east fixes the plot's rotation for every site this method starts.
        PlotPlacement.Placement p = PlotPlacement.place(tier, clicked, class_2350.field_11034);
        // Places the crate block at the placement's crate position, then reads back its block
        // entity. The cast needs that block to create a ConstructionCrateBlockEntity.
        helper.method_35943().method_8501(p.cratePos(), ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        ConstructionCrateBlockEntity crate =
                (ConstructionCrateBlockEntity) helper.method_35943().method_8321(p.cratePos());
        // The plot gets fresh random ids and 2 as its last argument, as in plotSurvivesSaveAndLoad
        // and guild.
        crate.startPlot(tier, new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                p.box(), p.origin(), p.rotation(), p.cratePos(), 2));
        // Fast building is on by default. The delivery tests switch it off again.
        crate.setFastBuildForTests(true);
        return crate;
    }

    /**
     * Compares the six bounds of the two boxes one by one.
     */
    private static boolean sameBox(class_3341 a, class_3341 b) {
        return a.method_35415() == b.method_35415() && a.method_35416() == b.method_35416()
                && a.method_35417() == b.method_35417() && a.method_35418() == b.method_35418()
                && a.method_35419() == b.method_35419() && a.method_35420() == b.method_35420();
    }

    /**
     * Tries up to 50 random stand spots and returns the first that is non-null and inside the
     * crate's plot box. If none is found it fails with an AssertionError.
     */
    static class_2338 insidePlot(ConstructionCrateBlockEntity crate, class_3218 level) {
        for (int i = 0; i < 50; i++) {
            class_2338 spot = crate.randomStandSpot(level);
            if (spot != null && crate.box().method_14662(spot)) {
                return spot;
            }
        }
        throw new AssertionError("no stand spot inside the plot");
    }

    /**
     * Takes the helper's server player, switches it to survival, and moves it to the centre of the
     * block in x and z at the block's y. It then marks it as on the ground.
     */
    static class_3222 leaderAt(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        player.method_7336(class_1934.field_9215);
        player.method_5859(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5);
        player.method_24830(true);
        return player;
    }
}
