package com.dalmeren.adventurersguild.gametest;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.adventurer.LeadTracker;
import com.dalmeren.adventurersguild.adventurer.RaidRun;
import com.dalmeren.adventurersguild.adventurer.SeatEntity;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.adventurer.TavernDefenseGoal;
import com.dalmeren.adventurersguild.expedition.BoardPart;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.expedition.Currency;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.ExpeditionBoardBlock;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.expedition.SupplyCrateBlockEntity;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.Blueprints;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GoldHoardBlock;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildBond;
import com.dalmeren.adventurersguild.tavern.GuildLedgerStandBlock;
import com.dalmeren.adventurersguild.tavern.GuildPortalBlock;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.PlotPlacement;
import com.dalmeren.adventurersguild.tavern.PortalTravel;
import com.dalmeren.adventurersguild.tavern.Renown;
import com.dalmeren.adventurersguild.tavern.TavernAmbienceMix;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernCharterItem;
import com.dalmeren.adventurersguild.tavern.TavernPerks;
import com.dalmeren.adventurersguild.tavern.TavernPlot;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;
import com.dalmeren.adventurersguild.tavern.WarTableBlock;
import com.dalmeren.adventurersguild.tavern.WoodPalette;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1934;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2331;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2482;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2588;
import net.minecraft.class_2595;
import net.minecraft.class_2614;
import net.minecraft.class_2680;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_2758;
import net.minecraft.class_2771;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3532;
import net.minecraft.class_3719;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6302;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9062;
import net.minecraft.class_9334;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every test here is static and must end in a success call, either immediately or once a polled
 * condition holds. Otherwise it fails when its tick limit runs out. The annotation names the
 * structure the test runs in and, where set, the tick limit.
 */
public class TavernGameTests implements FabricGameTest {
    // -- Blueprints and plots -----------------------------------------------

    /** The blueprint file must match the size TavernBlueprint claims. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void blueprintMatchesDeclaredSize(class_4516 helper) {
        // The template is loaded by the blueprint's structure id. If it is absent, the result is
        // null and the next assertion reports it.
        class_3499 template = helper.method_35943().method_14183()
                .method_15094(TavernBlueprint.TIER_2.structure()).orElse(null);

        // A failed assertion throws. The next line therefore never reads a null template.
        helper.method_46226(template != null, "tier 2 blueprint is missing");
        helper.method_46226(template.method_15160().equals(TavernBlueprint.TIER_2.size()),
                "blueprint is " + template.method_15160() + " but TavernBlueprint says "
                        + TavernBlueprint.TIER_2.size());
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
        // This is an arbitrary absolute position. Only the computed boxes are compared, and
        // nothing is placed in the world.
        class_2338 clicked = new class_2338(100, 64, -40);

        // These are the four horizontal directions only. Up and down are never used for placement.
        for (class_2350 facing : class_2350.class_2353.field_11062) {
            PlotPlacement.Placement p = PlotPlacement.place(
                    TavernBlueprint.TIER_2, clicked, facing);

            // the box shown during aiming = the box the tavern gets
            class_3341 real = template.method_16187(
                    new class_3492().method_15123(p.rotation()), p.origin());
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
            // The block one step from the clicked block, in the direction the player faces, must
            // already be inside the plot. The plot therefore starts directly in front of the
            // player.
            helper.method_46226(p.box().method_14662(clicked.method_10079(facing, 1)),
                    "facing " + facing + ": plot doesn't start right in front of the player");
        }
        helper.method_36036();
    }

    /** A plot must survive save and load. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void plotSurvivesSaveAndLoad(class_4516 helper) {
        PlotPlacement.Placement p = PlotPlacement.place(TavernBlueprint.TIER_2,
                new class_2338(5, 70, 5), class_2350.field_11035);
        TavernPlot plot = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                p.box(), p.origin(), p.rotation(), p.cratePos(), 2);

        // compare the saved forms
        helper.method_46226(plot.save().equals(TavernPlot.load(plot.save()).save()),
                "plot changed after save/load");
        helper.method_36036();
    }

    /** The deed and armory recipes and the crate and armory loot tables load. */
    @class_6302(method_35936 = "adventurersguild:tavern/tier2")
    public static void recipeAndCrateDropExist(class_4516 helper) {
        class_2960 deed = class_2960.method_60655("adventurersguild", "tavern_deed");
        helper.method_46226(helper.method_35943().method_8433().method_8130(deed).isPresent(),
                "tavern deed recipe didn't load");

        // A missing loot table comes back as the shared empty table rather than as an error. The
        // check is therefore an identity comparison against that empty table.
        class_52 drop = helper.method_35943().method_8503().method_58576()
                .method_58295(class_5321.method_29179(class_7924.field_50079,
                        class_2960.method_60655("adventurersguild", "blocks/construction_crate")));
        helper.method_46226(drop != class_52.field_948,
                "construction crate loot table didn't load");

        class_2960 armory = class_2960.method_60655("adventurersguild", "guild_armory");
        helper.method_46226(helper.method_35943().method_8433().method_8130(armory).isPresent(),
                "guild armory recipe didn't load");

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
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        helper.method_46226(data.requirements().get(class_1802.field_8165) == 2,
                "expected 2 spruce doors, got " + data.requirements().get(class_1802.field_8165));
        helper.method_46226(data.requirements().get(class_1802.field_8789) == 1,
                "expected 1 red bed, got " + data.requirements().get(class_1802.field_8789));
        // This is a fixed count of the tier 2 structure's block entries. Editing that structure
        // file changes it.
        helper.method_46226(data.entries().size() == 1029,
                "expected 1029 blocks, got " + data.entries().size());
        helper.method_36036();
    }

    // -- The construction crate ---------------------------------------------

    /** Only the materials the tavern needs are taken. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void crateOnlyTakesWhatItNeeds(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // it wants 2 spruce doors; offer 10 and check only 2 are taken
        helper.method_46226(crate.deposit(data, class_1802.field_8165, 10) == 2,
                "should take exactly the 2 doors needed");
        helper.method_46226(crate.deposit(data, class_1802.field_8165, 10) == 0,
                "should refuse doors once it has enough");
        helper.method_46226(crate.deposit(data, class_1802.field_8477, 5) == 0,
                "should refuse items the tavern doesn't use");
        helper.method_36036();
    }

    /** No materials, no walls — the site waits and says what for. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 100)
    public static void crateWaitsWhenMaterialsRunOut(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);

        // The checks run 20 ticks in, well inside the 100-tick limit. The site should still be on
        // layer 0 and say what it waits for.
        helper.method_36003(20L, () -> {
            helper.method_49994(crate.isFinished(), "built without any materials");
            helper.method_46226(crate.layer() == 0,
                    "moved past the floor without materials");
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
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
        crate.fillAll(data);

        // The block is retried every tick until it passes or the 600-tick limit runs out. Building
        // is therefore allowed that long, and the block-by-block check only runs once the crate
        // reports it is finished.
        helper.method_36018(() -> {
            helper.method_46226(crate.isFinished(),
                    "still building (layer " + crate.layer() + ")");

            // every blueprint block must be where it belongs, rotated with the plot
            int wrong = 0;
            for (BlueprintData.Entry e : data.entries()) {
                class_2338 pos = BlueprintData.toWorld(e.local(),
                        crate.origin(), crate.rotation());
                // Block states are shared instances, one per combination of property values.
                // Comparing with != is therefore enough. The expected state is the blueprint state
                // rotated the same way as the plot, so a rotated door or stair still matches.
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
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.setFastBuildForTests(false);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        class_1657 player = helper.method_36021(class_1934.field_9220);
        // The player sneaks with an empty hand and is in creative mode. Delivery must then equal
        // the blueprint's total item count.
        player.method_5660(true);
        // Subtracting the structure's absolute origin turns the crate's world position back into
        // test-relative coordinates, which is what the click helper expects.
        helper.method_36034(crate.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), player);
        helper.method_46226(crate.deliveredTotal() == data.totalItems(),
                "sneak + empty hand in creative delivered " + crate.deliveredTotal()
                        + " of " + data.totalItems());
        helper.method_36036();
    }

    /** Clicking with a stack of planks delivers the whole stack. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void clickingWithPlanksDeliversThem(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.setFastBuildForTests(false);

        class_1657 player = helper.method_36021(class_1934.field_9215);
        player.method_6122(class_1268.field_5808,
                new class_1799(class_1802.field_8113, 64));
        helper.method_36034(
                crate.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), player);

        helper.method_46226(crate.delivered(class_1802.field_8113) == 64,
                "delivered " + crate.delivered(class_1802.field_8113) + " planks");
        // The whole 64-stack moves into the crate, leaving the main hand empty.
        helper.method_46226(player.method_6047().method_7960(),
                "planks should have left the player's hand");
        helper.method_36036();
    }

    // -- Visitors -------------------------------------------------------------

    /** Before the tavern is built, no adventurer shows up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void noVisitorsBeforeTheTavernIsBuilt(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        helper.method_46226(crate.spawnVisitor(helper.method_35943()) == null,
                "a visitor showed up at an unfinished tavern");
        helper.method_36036();
    }

    /** A built tavern takes in visitors until it is at capacity. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void visitorsArriveUntilTheTavernIsFull(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());

        // Each spawn up to capacity must succeed. After the loop exactly one more attempt is made,
        // and it must return null.
        for (int i = 0; i < crate.capacity(); i++) {
            AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());
            helper.method_46226(visitor != null,
                    "visitor " + (i + 1) + " didn't arrive");
            helper.method_46226(crate.method_11016().equals(visitor.tavern()),
                    "visitor doesn't know which tavern they're visiting");
            // This checks the custom name, so every visitor arrives already named.
            helper.method_46226(visitor.method_5797() != null,
                    "visitor has no name");
            // The visitor's main hand must not be empty.
            helper.method_49994(visitor.method_6047().method_7960(),
                    "visitor isn't holding their class weapon");
        }

        helper.method_46226(crate.visitorCount() == crate.capacity(),
                "visitor count is " + crate.visitorCount());
        helper.method_46226(crate.spawnVisitor(helper.method_35943()) == null,
                "a visitor arrived at a full tavern");
        helper.method_36036();
    }

    // -- Recruiting -------------------------------------------------------------

    /** Recruiting a visitor moves them into the guild. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void recruitingMovesAVisitorIntoTheGuild(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());

        class_1657 player = helper.method_36021(class_1934.field_9215);
        helper.method_46226(visitor.recruit(player)
                        == AdventurerEntity.RecruitResult.RECRUITED,
                "recruiting failed");
        helper.method_46226(visitor.isRecruited()
                        && player.method_5667().equals(visitor.owner()),
                "not marked as recruited by this player");
        // Recruiting moves the adventurer from the visitor list to the member list. With one
        // visitor spawned, that gives 1 member and 0 visitors.
        helper.method_46226(crate.memberCount() == 1 && crate.visitorCount() == 0,
                "roster is " + crate.memberCount() + " members, "
                        + crate.visitorCount() + " visitors");

        // can't recruit twice
        helper.method_46226(visitor.recruit(player)
                        == AdventurerEntity.RecruitResult.ALREADY_MEMBER,
                "recruited the same adventurer twice");
        helper.method_36036();
    }

    // -- Stats, ownership and tavern ties survive save/load ---------------------------------

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void adventurerSurvivesSaveAndLoad(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        AdventurerEntity original = crate.spawnVisitor(helper.method_35943());
        original.recruit(helper.method_36021(class_1934.field_9215));

        // "save and load": write everything to NBT, read it into a brand new entity
        AdventurerEntity copy = (AdventurerEntity) ModEntities.ADVENTURER.get()
                .method_5883(helper.method_35943());
        // This writes the original to NBT and reads it into the fresh entity, which is the same
        // path saving and loading a chunk takes.
        copy.method_5651(original.method_5647(new class_2487()));

        helper.method_46226(copy.adventurerClass() == original.adventurerClass()
                        && copy.trait() == original.trait()
                        && copy.adventurerLevel() == original.adventurerLevel()
                        && copy.skin() == original.skin(),
                "stats changed after save/load");
        helper.method_46226(copy.isRecruited() && original.owner().equals(copy.owner()),
                "membership changed after save/load");
        helper.method_46226(original.tavern().equals(copy.tavern()),
                "tavern changed after save/load");
        // The names are compared as strings, not as text objects.
        helper.method_46226(original.method_5477().getString()
                        .equals(copy.method_5477().getString()),
                "name changed after save/load");
        helper.method_36036();
    }

    // -- Visitors walk in and spread out ----------------------------------------------------

    /** A visitor starts outside the tavern and walks inside. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 800)
    public static void visitorWalksFromTheRoadIntoTheTavern(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        AdventurerEntity visitor = crate.spawnVisitor(helper.method_35943());

        // The visitor must spawn outside the plot box. Walking indoors is then checked by polling
        // for up to 800 ticks.
        helper.method_49994(crate.box().method_14662(visitor.method_24515()),
                "visitor started inside the tavern");

        // give the visitor time to walk in
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
        helper.method_36018(() -> helper.method_46226(
                data.isIndoors(visitor.method_24515(), crate.origin(), crate.rotation()),
                "visitor is at " + visitor.method_24515()
                        + ", not inside the tavern's walls"));
    }

    /** The floor counts as indoors; the porch and the road do not. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void indoorsMeansInsideTheWalls(class_4516 helper) {
        ConstructionCrateBlockEntity crate = startSite(helper);
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();

        // These bounds are loose: more than 30 indoor spots, and strictly fewer than the stand
        // spots. Some standing spots, the porch and the path, must be outdoors.
        helper.method_46226(data.indoorSpots().size() > 30,
                "only " + data.indoorSpots().size() + " indoor spots");
        helper.method_46226(data.indoorSpots().size() < data.standSpots().size(),
                "the porch and path weren't left out");

        // every indoor spot is really inside, in world coordinates
        for (class_2338 spot : data.indoorSpots()) {
            // Indoor spots are stored in blueprint-local coordinates. They are converted to world
            // coordinates before being checked against the same origin and rotation.
            helper.method_46226(data.isIndoors(BlueprintData.toWorld(spot,
                            crate.origin(), crate.rotation()),
                            crate.origin(), crate.rotation()),
                    "indoor spot " + spot + " doesn't count as indoors");
        }
        // the crate out front, the road, and the path outside the door don't
        helper.method_49994(data.isIndoors(crate.method_11016(),
                crate.origin(), crate.rotation()), "the crate out front counts as indoors");
        helper.method_49994(data.isIndoors(crate.roadPoint(helper.method_35943()),
                crate.origin(), crate.rotation()), "the road counts as indoors");
        // This is blueprint-local (19, 1, 14), the path just outside the door, converted to world
        // coordinates.
        class_2338 pathOutsideDoor = BlueprintData.toWorld(new class_2338(19, 1, 14),
                crate.origin(), crate.rotation());
        helper.method_49994(data.isIndoors(pathOutsideDoor, crate.origin(), crate.rotation()),
                "the path outside the door counts as indoors");

        // and wandering never picks an outdoor spot
        for (int i = 0; i < 50; i++) {
            class_2338 spot = crate.randomStandSpot(helper.method_35943());
            helper.method_46226(data.isIndoors(spot, crate.origin(), crate.rotation()),
                    "wander target " + spot + " is outside");
        }
        helper.method_36036();
    }

    /** The blueprint has plenty of places to stand. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernHasStandingRoomInside(class_4516 helper) {
        BlueprintData data = Blueprints.server(helper.method_35943(),
                TavernBlueprint.TIER_2.structure()).orElseThrow();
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
        // The stone wall spans x 3 to 8 and y 0 to 4 at z = 5 in test-relative coordinates. That
        // gives the 2x2 board room on either side of x = 6 at heights 1 and 2.
        for (int x = 3; x <= 8; x++) {
            for (int y = 0; y <= 4; y++) {
                helper.method_35984(new class_2338(x, y, 5), class_2246.field_10340);
            }
        }
        player.method_6122(class_1268.field_5808,
                new class_1799((class_1935) ModItems.EXPEDITION_BOARD.get()));
        class_2338 wall = helper.method_36052(new class_2338(6, 1, 5));
        // The hit point is the wall block's centre moved half a block toward negative z, which is
        // its north face. The clicked side is north to match.
        helper.method_47817(new class_2338(6, 1, 5), player,
                new class_3965(class_243.method_24953(wall).method_1031(0.0, 0.0, -0.5),
                        class_2350.field_11043, wall, false));
        return wall;
    }

    /** The board is two blocks wide and two tall, and the parts are linked. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void boardHangsAsTwoByTwo(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        class_2338 wall = hangBoard(helper, player);

        // The board hangs on the north side of the wall. Its bottom-left part is the block just
        // north of the clicked wall block, and the other three parts are offset right and up from
        // there.
        class_2338 bottomLeft = wall.method_10095();
        class_2350 right = BoardPart.rightOf(class_2350.field_11043);
        assertPart(helper, bottomLeft, BoardPart.BOTTOM_LEFT);
        assertPart(helper, bottomLeft.method_10093(right), BoardPart.BOTTOM_RIGHT);
        assertPart(helper, bottomLeft.method_10084(), BoardPart.TOP_LEFT);
        assertPart(helper, bottomLeft.method_10084().method_10093(right), BoardPart.TOP_RIGHT);

        // breaking one part takes the other three with it
        helper.method_35943().method_22352(
                bottomLeft.method_10084().method_10093(right), false);
        // Only the top-right part is broken, without drops. The remaining three positions must all
        // be air afterwards.
        for (class_2338 pos : new class_2338[]{
                bottomLeft, bottomLeft.method_10093(right),
                bottomLeft.method_10084()}) {
            helper.method_46226(helper.method_35943().method_8320(pos).method_26215(),
                    "board part left behind at " + pos);
        }
        helper.method_36036();
    }

    /** Not enough room means no board, and the item isn't used up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void boardNeedsRoomForAllFourParts(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // This is the position the top-right part would take when hanging on the wall at (6, 1,
        // 5). Occupying it beforehand leaves no room for all four parts. It lies north of the
        // wall, so the stone wall built later does not overwrite it.
        class_2338 blocker = helper.method_36052(new class_2338(6, 1, 5))
                .method_10095().method_10084().method_10093(
                        BoardPart.rightOf(class_2350.field_11043));
        helper.method_35943().method_8501(blocker,
                class_2246.field_10161.method_9564());

        class_2338 wall = hangBoard(helper, player);
        // No part may appear, not even the bottom-left one whose own spot is free.
        helper.method_46226(helper.method_35943().method_8320(wall.method_10095()).method_26215(),
                "board was placed without room for all four parts");
        // Asserts the hand is still not empty, so the item was not used up.
        helper.method_49994(player.method_6047().method_7960(),
                "the board item was used up anyway");
        helper.method_36036();
    }

    private static void assertPart(class_4516 helper, class_2338 pos, BoardPart part) {
        class_2680 state = helper.method_35943().method_8320(pos);
        // The block must be the board, with the expected part and its facing property set to
        // north.
        helper.method_46226(state.method_27852(ModBlocks.EXPEDITION_BOARD.get())
                        && state.method_11654(ExpeditionBoardBlock.PART) == part
                        && state.method_11654(ExpeditionBoardBlock.field_11177)
                        == class_2350.field_11043,
                "expected " + part + " at " + pos + ", found " + state);
    }

    private record Guild(ConstructionCrateBlockEntity crate, class_2338 board,
                         class_1657 player, List<AdventurerEntity> members) {

        /** Move one member to the front of the roster. */
        static Guild of(Guild guild, AdventurerEntity first) {
            // The list is copied, so the original guild's roster is left unchanged. remove drops
            // the first equal entry. A member not in the list is simply added at the front.
            List<AdventurerEntity> members = new ArrayList<>(guild.members());
            members.remove(first);
            members.add(0, first);
            return new Guild(guild.crate(), guild.board(), guild.player(), members);
        }
    }

    /** A completed tavern with {@code memberCount} recruits and a board position. */
    private static Guild guild(class_4516 helper, int memberCount) {
        return guild(helper, memberCount, TavernBlueprint.TIER_2);
    }

    /**
     * The finished tavern is also registered as a plot in the world's tavern data. Every recruit
     * is recruited by the same mock survival player.
     */
    private static Guild guild(class_4516 helper, int memberCount, TavernBlueprint tier) {
        ConstructionCrateBlockEntity crate = startSite(helper, tier);
        crate.buildNowForTests(helper.method_35943());
        TavernSavedData.get(helper.method_35943()).add(
                new TavernPlot(UUID.randomUUID(),
                        UUID.randomUUID(), crate.box(), crate.origin(), crate.rotation(),
                        crate.method_11016(), 2));
        class_1657 player = helper.method_36021(class_1934.field_9215);
        List<AdventurerEntity> members = new ArrayList<>();
        for (int i = 0; i < memberCount; i++) {
            AdventurerEntity adventurer = crate.spawnVisitor(helper.method_35943());
            adventurer.recruit(player);
            members.add(adventurer);
        }
        // the board's spot inside the tavern, in world coordinates
        class_2338 board = BlueprintData.toWorld(new class_2338(10, 2, 12), crate.origin(), crate.rotation());
        return new Guild(crate, board, player, members);
    }

    /** The tavern's barrel, in world coordinates. */
    private static class_2338 tavernBarrel(Guild guild) {
        // This is blueprint-local (16, 1, 12), converted the same way as the board position.
        return BlueprintData.toWorld(new class_2338(16, 1, 12), guild.crate().origin(),
                guild.crate().rotation());
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernsComeFurnished(class_4516 helper) {
        var crate = guild(helper, 0, TavernBlueprint.TIER_1).crate();
        var level = helper.method_35943();
        var blueprint = crate.data(level);

        // Guild furniture is free.
        for (var entry : blueprint.entries()) {
            // Only guild furniture has to be free. Other blueprint entries may cost anything.
            if (BlueprintData.isGuildFurniture(entry.state().method_26204())) {
                helper.method_46226(entry.cost() == 0, "%s costs %d".formatted(entry.state(), entry.cost()));
            }
        }

        // Blueprint spots are local to the crate and go through toWorld with its origin and
        // rotation, so the check holds whichever way the tavern faces.
        var barrel = BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
        var board = BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(), crate.rotation());

        helper.method_46226(level.method_8321(barrel) instanceof SpoilsBarrelBlockEntity, "no Spoils Barrel in a new tavern");
        // The board is two blocks tall, so both the spot and the block above it must hold it.
        helper.method_46226(level.method_8320(board).method_27852(ModBlocks.EXPEDITION_BOARD.get())
                && level.method_8320(board.method_10084()).method_27852(ModBlocks.EXPEDITION_BOARD.get()),
                "no Expedition Board in a new tavern");
        helper.method_46226(ExpeditionService.tavernFor(level, board) == crate, "the built-in board doesn't belong to the tavern");

        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void upgradesLeaveYourThingsAlone(class_4516 helper) {
        var crate = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        crate.buildNowForTests(level);

        // Things the player placed must survive an upgrade.
        var barrelSpot = BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
        // This is the same local spot (16, 1, 12) where a new tavern puts its Spoils Barrel. The
        // upgrade has to leave a player's chest there with its 5 items, not rebuild the barrel
        // over it.
        level.method_8501(barrelSpot, class_2246.field_10034.method_9564());
        ((class_2595) level.method_8321(barrelSpot)).method_5447(0, new class_1799(class_1802.field_8477, 5));
        var bellSpot = BlueprintData.toWorld(new class_2338(14, 1, 12), crate.origin(), crate.rotation());
        level.method_8501(bellSpot, ModBlocks.GUILD_BELL.get().method_9564());

        // The upgrade must still finish with both blocks in its way. Skipping them must not stall
        // the build.
        helper.method_46226(crate.startUpgrade(level), "the upgrade didn't start");
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished(), "the upgrade didn't finish around them");

        helper.method_46226(level.method_8321(barrelSpot) instanceof class_2595 chest
                && chest.method_5438(0).method_31574(class_1802.field_8477), "the upgrade built over a full chest");
        helper.method_46226(level.method_8320(bellSpot).method_27852(ModBlocks.GUILD_BELL.get()), "the upgrade cleared away the Guild Bell");

        helper.method_36036();
    }

    /* --- Finding the tavern --- */

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void boardOnlyWorksInsideAFinishedTavern(class_4516 helper) {
        var guild = guild(helper, 0);

        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == guild.crate(),
                "board inside the tavern didn't find it");
        // A spot three blocks from the crate is expected to lie outside the finished tavern.
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(),
                guild.crate().method_11016().method_10079(class_2350.field_11039, 3)) == null,
                "board outside the tavern found one");

        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void aLostTavernIsFoundAgain(class_4516 helper) {
        var guild = guild(helper, 0);
        var data = TavernSavedData.get(helper.method_35943());
        // This drops the tavern from the saved data while the crate and board stay in the world.
        // The board then has to find it again from the world alone.
        data.byCrate(guild.crate().method_11016()).ifPresent(data::remove);
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == null, "the tavern wasn't lost to begin with");

        // This check is given as a lambda rather than made now, because the tavern only comes back
        // once the world has run for a while. The longer timeout above allows for that.
        helper.method_36018(() -> helper.method_46226(
                ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == guild.crate(),
                "the board still can't find the tavern"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void creepersCantBlowUpTheCrate(class_4516 helper) {
        var guild = guild(helper, 0);
        var crate = guild.crate().method_11016();

        // A power-3 blast centred just above the crate. The tavern must also still be found
        // afterwards, not just the block.
        helper.method_35943().method_8437(null, crate.method_10263() + 0.5, crate.method_10264() + 1, crate.method_10260() + 0.5,
                3f, class_1937.class_7867.field_40890);

        helper.method_46226(helper.method_35943().method_8320(crate).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()), "the crate was blown up");
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == guild.crate(), "the tavern is gone after the explosion");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void aReplacedCrateFindsItsMembers(class_4516 helper) {
        var guild = guild(helper, 2);

        // Forget them, the way a freshly placed crate would.
        for (var member : guild.members()) {
            // After this the crate knows none of its members, while the adventurers themselves are
            // still in the world.
            guild.crate().forget(member.method_5667());
        }
        helper.method_46226(guild.crate().memberCount() == 0, "members weren't forgotten");

        // Taking members back happens over later ticks, so these checks only pass once that has
        // run. The count was asserted to be zero just before.
        helper.method_36018(() -> {
            for (var member : guild.members()) {
                helper.method_46226(guild.crate().isMember(member.method_5667()), "%s wasn't taken back".formatted(member.method_5477().getString()));
                helper.method_46226(guild.crate().summary(member.method_5667()) != null,
                        "%s isn't on the roster".formatted(member.method_5477().getString()));
            }
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void sendingAPartyUsesFoodAndMarksThemAway(class_4516 helper) {
        var guild = guild(helper, 2);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 10));
        var party = guild.members().stream().map(class_1297::method_5667).toList();

        // The 10 bread are worth 50 food. Two members to the Old Mine need 12, which takes 3 bread
        // (2 bread are only 10), leaving 7.
        var outcome = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);

        helper.method_46226(outcome.result() == ExpeditionService.Result.SENT, "not sent: " + outcome.message().getString());

        // Two members to the Old Mine cost 3 bread.
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8229) == 7,
                "bread left: " + guild.player().method_31548().method_18861(class_1802.field_8229));

        for (var member : guild.members()) {
            helper.method_46226(guild.crate().expeditionOf(member.method_5667()) != null,
                    "%s isn't on the expedition".formatted(member.method_5477().getString()));
            // Sending only marks members as heading out; they are not removed from the world at
            // once.
            helper.method_46226(member.isDeparting(), "%s isn't heading out".formatted(member.method_5477().getString()));
        }

        // And you can't send them again while they're out.
        var again = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);
        // Members already on an expedition count as unavailable, the same result a stranger gets
        // below.
        helper.method_46226(again.result() == ExpeditionService.Result.NOT_AVAILABLE, "sent the same party twice");

        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void foodComesFromThePantryFirst(class_4516 helper) {
        var guild = guild(helper, 2);

        // A plain barrel in the tavern serves as the pantry.
        var barrelPos = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        helper.method_35943().method_8501(barrelPos, class_2246.field_16328.method_9564());
        var barrel = (class_3719) helper.method_35943().method_8321(barrelPos);
        // The bread goes into slot 4, so the pantry count cannot depend on slot 0.
        barrel.method_5447(4, new class_1799(class_1802.field_8229, 2));

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));

        // The 2 bread in the pantry count as 10 food.
        helper.method_46226(ExpeditionService.boardData(helper.method_35943(), guild.board(), guild.crate()).pantryFood() == 10,
                "the board doesn't see the 2 bread in the barrel");

        var party = guild.members().stream().map(class_1297::method_5667).toList();
        var outcome = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);

        helper.method_46226(outcome.result() == ExpeditionService.Result.SENT, "not sent: " + outcome.message().getString());
        // 12 food are needed and the pantry holds 10. It must be emptied first, and then one of
        // the player's 5 bread (5 more food) covers the rest, leaving 4.
        helper.method_46226(barrel.method_5442(), "the pantry wasn't used first");
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8229) == 4,
                "the player has %d bread left, not 4".formatted(guild.player().method_31548().method_18861(class_1802.field_8229)));
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void expeditionRulesAreChecked(class_4516 helper) {
        var guild = guild(helper, 3);
        var all = guild.members().stream().map(class_1297::method_5667).toList();
        var player = guild.player();

        // Old Mine takes at most two.
        helper.method_46226(ExpeditionService.send(player, guild.board(), "old_mine", all).result() == ExpeditionService.Result.WRONG_PARTY_SIZE,
                "old mine takes at most 2");
        // A place that doesn't exist.
        helper.method_46226(ExpeditionService.send(player, guild.board(), "atlantis", all.subList(0, 1)).result() == ExpeditionService.Result.UNKNOWN_DESTINATION,
                "unknown destination accepted");
        // Someone not in the guild.
        helper.method_46226(ExpeditionService.send(player, guild.board(), "old_mine", List.of(UUID.randomUUID())).result() == ExpeditionService.Result.NOT_AVAILABLE,
                "a stranger was sent");

        // Not enough food is not an exception.
        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 1));
        // One bread is 5 food, and two members to the Old Mine need 12. A failed send must take no
        // food and start nothing.
        helper.method_46226(ExpeditionService.send(player, guild.board(), "old_mine", all.subList(0, 2)).result() == ExpeditionService.Result.NOT_ENOUGH_FOOD,
                "sent with 5 food when 12 is needed");
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8229) == 1, "food was taken from a failed send");
        helper.method_46226(guild.crate().expeditions().isEmpty(), "a failed send started an expedition");

        helper.method_36036();
    }

    /* --- Expeditions --- */

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 800)
    public static void partyWalksOutAndIsSavedIntoTheExpedition(class_4516 helper) {
        var guild = guild(helper, 1);
        var member = guild.members().get(0);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));

        ExpeditionService.send(guild.player(), guild.board(), "whispering_forest", List.of(member.method_5667()));

        helper.method_36018(() -> {
            var expedition = guild.crate().expeditionOf(member.method_5667());
            helper.method_46226(expedition != null && expedition.travelers().containsKey(member.method_5667()),
                    "member hasn't left town yet");
            // Once the member has left, the entity is gone, but they stay a guild member and a
            // traveler in the expedition.
            helper.method_46226(member.method_31481(), "member left but is still in the world");
            helper.method_46226(guild.crate().isMember(member.method_5667()), "member was dropped from the guild while away");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void expeditionsSurviveSaveAndLoad(class_4516 helper) {
        var guild = guild(helper, 1);
        var id = guild.members().get(0).method_5667();
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));

        ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(id));

        // A reload is a new crate reading the tag.
        var copy = new ConstructionCrateBlockEntity(guild.crate().method_11016(), guild.crate().method_11010());
        copy.method_58690(guild.crate().method_38244(helper.method_35943().method_30349()), helper.method_35943().method_30349());

        var expedition = copy.expeditionOf(id);
        helper.method_46226(expedition != null && expedition.destination().equals("old_mine"), "expedition lost after save/load");
        helper.method_46226(copy.summary(id) != null && copy.summary(id).name().equals(guild.members().get(0).method_5477().getString()),
                "roster lost after save/load");

        helper.method_36036();
    }

    // Seeded, so the counts below are repeatable.
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void simulatorOutcomesMakeSense(class_4516 helper) {
        // One seeded random is shared by both runs in every round, so changing the order or number
        // of runs shifts every count below.
        class_5819 random = class_5819.method_43049(42);
        var mine = Destination.byId("old_mine");
        var camp = Destination.byId("bandit_camp");

        var veteran = new AdventurerSummary(UUID.randomUUID(), "Vet", AdventurerClass.WARRIOR, 8, AdventurerTrait.LOYAL, 0, 0);
        var rookie = new AdventurerSummary(UUID.randomUUID(), "Rook", AdventurerClass.MAGE, 1, AdventurerTrait.COWARDLY, 0, 0);

        int vetWins = 0;
        int rookieWins = 0;
        for (int i = 0; i < 300; i++) {
            var easy = ExpeditionSimulator.run(mine, List.of(veteran), random);
            var hard = ExpeditionSimulator.run(camp, List.of(rookie, rookie, rookie), random);
            if (easy.success()) vetWins++;
            if (hard.success()) rookieWins++;

            // A party always has something to show for the trip.
            for (var outcome : List.of(easy, hard)) {
                // Every trip must bring back some loot, win or lose.
                helper.method_49994(outcome.loot().isEmpty(), "a trip came home with nothing at all");
                helper.method_46226(outcome.report().size() >= 3, "report too short");
                outcome.newLevels().values().forEach(level ->
                        helper.method_46226(level <= 10, "levelled past the cap: " + level));
            }

            // Old Mine only pays in Old Mine things.
            for (var stack : easy.loot()) {
                helper.method_46226(mine.loot().stream().anyMatch(e -> e.item() == stack.method_7909()), "old mine dropped " + stack);
            }
        }

        // Over 250 means the veteran wins more than about 83% of the easy trips. Under 150 means
        // the rookies win fewer than half of the hard ones.
        helper.method_46226(vetWins > 250, "a level 8 veteran only won " + vetWins + "/300 easy trips");
        helper.method_46226(rookieWins < 150, "three level 1 rookies won " + rookieWins + "/300 hard trips");

        helper.method_36036();
    }

    /* --- Coming home --- */

    /** Sends the first member to the Old Mine and takes them out of the world as if they had walked off. */
    private static AdventurerEntity sendAndDepart(class_4516 helper, Guild guild) {
        // Bread is added first because the send is not checked here and would quietly fail without
        // food.
        var member = guild.members().get(0);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));
        ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member.method_5667()));
        // Calling departed and removing the entity skips the walk out, so these tests can bring
        // the party home straight away.
        guild.crate().departed(member);
        member.method_31472();
        return member;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void partyComesHomeWithLootAndAReport(class_4516 helper) {
        var guild = guild(helper, 1);
        var barrelPos = tavernBarrel(guild);
        var member = sendAndDepart(helper, guild);

        guild.crate().returnAllNowForTests(helper.method_35943());

        helper.method_46226(guild.crate().expeditions().isEmpty(), "expedition still running after the party came home");
        helper.method_46226(helper.method_35943().method_14190(member.method_5667()) instanceof AdventurerEntity back && !back.isDeparting(),
                "member isn't back in the world");
        helper.method_46226(guild.crate().isMember(member.method_5667()), "member left the guild");

        // The loot and a written report land in the Spoils Barrel.
        var barrel = (SpoilsBarrelBlockEntity) helper.method_35943().method_8321(barrelPos);
        boolean book = false;
        boolean loot = false;
        // Every slot is scanned. A report stack must carry the component, and any other non-empty
        // stack counts as loot.
        for (int i = 0; i < barrel.method_5439(); i++) {
            var stack = barrel.method_5438(i);
            if (stack.method_31574(class_1802.field_8360)) {
                book = stack.method_57826(class_9334.field_49606);
            } else if (!stack.method_7960()) {
                loot = true;
            }
        }
        helper.method_46226(loot, "no loot in the Spoils Barrel");
        helper.method_46226(book, "no expedition report in the Spoils Barrel");
        // With a barrel present, nothing may be left waiting in the crate.
        helper.method_46226(guild.crate().pendingSpoils().isEmpty(), "loot left waiting even though there's a barrel");

        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void pipesAndHoppersCanEmptyTheSpoilsBarrel(class_4516 helper) {
        // A barrel on its own, with no tavern, checks only the barrel's storage.
        var barrelPos = helper.method_36052(new class_2338(3, 2, 3));
        helper.method_35943().method_8501(barrelPos, ModBlocks.SPOILS_BARREL.get().method_9564());
        ((SpoilsBarrelBlockEntity) helper.method_35943().method_8321(barrelPos)).method_5447(0, new class_1799(class_1802.field_8695, 5));

        // Storage is looked up from below, the side a hopper underneath pulls from.
        var handler = ItemStorage.SIDED.find(helper.method_35943(), barrelPos, class_2350.field_11033);
        helper.method_46226(handler != null, "pipes can't see into the Spoils Barrel");
        try (Transaction tx = Transaction.openOuter()) {
            long taken = handler.extract(ItemVariant.of(class_1802.field_8695), 2, tx);
            tx.commit();
            helper.method_46226(taken == 2, "pipes can't take loot out");
        }

        // 5 were put in and 2 taken, so the hopper must end up with the remaining 3.
        helper.method_35943().method_8501(barrelPos.method_10074(), class_2246.field_10312.method_9564());
        helper.method_36018(() -> {
            var blockEntity = helper.method_35943().method_8321(barrelPos.method_10074());
            helper.method_46226(blockEntity instanceof class_2614 hopper && hopper.method_5438(0).method_7947() == 3,
                    "the hopper didn't pull the loot");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void lootWaitsUntilThereIsABarrel(class_4516 helper) {
        var guild = guild(helper, 1);
        // No Spoils Barrel when the party comes home.
        helper.method_35943().method_8501(tavernBarrel(guild), class_2246.field_10124.method_9564());
        sendAndDepart(helper, guild);

        guild.crate().returnAllNowForTests(helper.method_35943());

        // Loot with no barrel to put it in does not simply vanish.
        helper.method_49994(guild.crate().pendingSpoils().isEmpty(), "loot vanished with no barrel to put it in");

        // Once a barrel is placed again, the waiting loot must move into it over later ticks.
        helper.method_35943().method_8501(tavernBarrel(guild), ModBlocks.SPOILS_BARREL.get().method_9564());
        helper.method_36018(() -> helper.method_46226(guild.crate().pendingSpoils().isEmpty(), "waiting loot never reached the new barrel"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void returnedMemberKeepsTheirStats(class_4516 helper) {
        var guild = guild(helper, 1);
        var member = sendAndDepart(helper, guild);

        guild.crate().returnAllNowForTests(helper.method_35943());

        // The member entity was removed before the return, but its fields can still be read to
        // compare against the one that came back.
        var back = (AdventurerEntity) helper.method_35943().method_14190(member.method_5667());
        helper.method_46226(back.method_5477().getString().equals(member.method_5477().getString()), "came back with a different name");
        helper.method_46226(back.adventurerClass() == member.adventurerClass() && back.trait() == member.trait(), "came back as someone else");
        // Use at least, not equal, since a trip may level a member up.
        helper.method_46226(back.adventurerLevel() >= member.adventurerLevel(), "lost levels on the trip");
        helper.method_46226(back.isRecruited() && guild.crate().method_11016().equals(back.tavern()), "forgot which guild they belong to");

        helper.method_36036();
    }

	/// The built-in places load, and a mod's places only exist when that mod is installed.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void builtInDestinationsLoad(class_4516 helper) {
		List<String> ids = Destinations.all().stream().map(Destination::id).toList();
		for (String vanilla : List.of("old_mine", "whispering_forest", "witch_swamp", "frozen_peaks",
				"sunken_ruins", "desert_temple", "bandit_camp", "nether_fortress",
				"haunted_keep", "dragons_roost"))
			helper.method_46226(ids.contains(vanilla), vanilla + " didn't load; loaded " + ids);
		// These must be absent, because their mods are not installed when the tests run.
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
		JsonObject json = JsonParser.parseString("""
				{"name": "Test Cave", "difficulty": 2, "party": [1, 3], "minutes": 4, "food_per_member": 5,
				 "loot": [{"item": "minecraft:coal", "count": [1, 4], "weight": 5},
				          {"item": "nosuchmod:mystery_ore", "count": [1, 2], "weight": 5}]}""")
				.getAsJsonObject();
		// The namespace of the given identifier is kept in the id, as the next check expects.
		Destination parsed = Destinations.parse(class_2960.method_60655("somepack", "test_cave"), json).orElseThrow();
		helper.method_46226(parsed.id().equals("somepack:test_cave"), "id from another namespace is " + parsed.id());
		// Two loot entries were given, so exactly one must survive, the one whose item exists.
		helper.method_46226(parsed.loot().size() == 1, "the unknown item wasn't skipped");
		helper.method_46226(parsed.displayName().getString().equals("Test Cave"),
				"name without a translation shows as " + parsed.displayName().getString());
		// The same JSON that parsed above gains only this key, so the key alone must cause the
		// rejection.
		json.add("requires_mods", JsonParser.parseString("[\"nosuchmod\"]"));
		helper.method_46226(Destinations.parse(class_2960.method_60655("somepack", "test_cave"), json).isEmpty(),
				"loaded even though its required mod is missing");
		helper.method_36036();
	}

	/// The rumor types load, each one leads to a proper raid, and the dungeons are their own kind.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void rumorTypesLoad(class_4516 helper) {
		List<String> ids = Rumors.all().stream().map(Rumors.RumorType::id).toList();
		for (String vanilla : List.of("ancient_city", "woodland_mansion", "ocean_monument", "trial_chambers",
				"stronghold", "pillager_outpost"))
			helper.method_46226(ids.contains(vanilla), vanilla + " didn't load; loaded " + ids);
		// A rumor for a mod you don't have is skipped, not an error.
		helper.method_49994(ids.contains("citadel"), "a rumor for a mod that isn't installed loaded");
		// Every rumor is a real raid.
		for (var rt : Rumors.all()) {
			var raid = rt.raid();
			// Every rumor's raid must have difficulty 5, at least 6 and up to at least 10 members,
			// and recommended gear of 30.
			helper.method_46226(raid.kind() == Destination.Kind.RAID && raid.difficulty() == 5
							&& raid.minParty() >= 6 && raid.maxParty() >= 10
							&& raid.recommendedGear() == 30, rt.id() + " isn't a proper raid");
		}
		for (String dungeon : List.of("haunted_keep", "sunken_crypt", "goblin_warrens", "dragons_roost")) {
			Destination d = Destination.byId(dungeon);
			// Each dungeon needs at least 4 members and recommended gear of 16, the figure the
			// gear test builds around.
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
		// Six members matches the smallest raid party allowed by rumorTypesLoad, and the whole
		// roster is sent below.
		Guild guild = guild(helper, 6, TavernBlueprint.TIER_5);
		ConstructionCrateBlockEntity crate = guild.crate();
		// Positive x is east and negative z is north, so adding 600 to x and taking 600 from z
		// puts the site north-east of the crate, which the direction check below relies on.
		class_2338 far = crate.method_11016().method_10069(600, 0, -600);
		RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", far, "Bram");
		crate.addRaidSite(site);
		// The lookup is offset by 10 blocks on x and z, so this checks that a nearby position
		// matches, not only the exact one.
		helper.method_46226(crate.knowsRaidSiteNear(far.method_10069(10, 0, 10)), "the tavern forgot the place");
		// Directions name north or south first.
		helper.method_46226(RaidSite.direction(crate.method_11016(), far).equals("north-east"),
				"600 east and 600 north is " + RaidSite.direction(crate.method_11016(), far));
		BoardDataPayload board = ExpeditionService.boardData(helper.method_35943(), guild.board(), crate);
		var raid = board.destinations().stream()
				.filter(d -> d.id().equals(site.destinationId())).findFirst().orElse(null);
		helper.method_46226(raid != null, "the raid isn't on the board");
		helper.method_46226(raid.displayName().getString().contains("Pillager Outpost")
						&& raid.displayDescription().getString().contains("Bram"),
				"the raid shows as " + raid.displayName().getString() + " / "
						+ raid.displayDescription().getString());
		// Food for the trip.
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
		helper.method_46226(raid.kind() == Destination.Kind.RAID, "a rumored place isn't a raid");
		ExpeditionService.Outcome outcome =
				ExpeditionService.send(guild.player(), guild.board(), site.destinationId(), party);
		helper.method_46226(outcome.result() == ExpeditionService.Result.SENT,
				"raid not sent: " + outcome.message().getString());
		// The trip is looked up through the first member only; the whole party was sent together.
		helper.method_46226(crate.expeditionOf(party.get(0)).destination().equals(site.destinationId()),
				"the party went somewhere else");
		// The raid sites survive a save and load.
		ConstructionCrateBlockEntity copy =
				new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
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
		Guild guild = guild(helper, 4);
		// The 64 added here must still all be there after the refusal, so the size check has to
		// happen before any food is taken.
		guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
		List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
		ExpeditionService.Outcome outcome =
				ExpeditionService.send(guild.player(), guild.board(), "haunted_keep", party);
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
		Destination keep = Destination.byId("haunted_keep");
		// Parties are exactly the destination's minimum size, with the same value passed for both
		// gear arguments.
		BiFunction<Integer, Integer, List<AdventurerSummary>> party = (level, gear) -> {
			List<AdventurerSummary> members = new ArrayList<>();
			for (int i = 0; i < keep.minParty(); i++)
				members.add(new AdventurerSummary(UUID.randomUUID(), "A" + i,
						AdventurerClass.RANGER,
						level, AdventurerTrait.CURIOUS, gear, gear));
			return members;
		};
		double bare = ExpeditionSimulator.chance(keep, party.apply(4, 0), 0);
		double iron = ExpeditionSimulator.chance(keep, party.apply(4, 17), 0);
		double diamond = ExpeditionSimulator.chance(keep, party.apply(4, 32), 0);
		// The dungeon's recommended gear is 16, so 17 sits just above it and 32 well above. The
		// thresholds pin the curve: under 0.3 with none, over 0.5 just past the recommendation,
		// over 0.8 at double it.
		helper.method_46226(bare < 0.3 && iron > 0.5 && diamond > 0.8,
				"dungeon odds: bare " + bare + ", iron " + iron + ", diamond " + diamond);
		// And the raid: iron kit rarely wins it, diamond kit mostly does, and even the best
		// gear leaves some failures.
		Destination raid = Rumors.byId("ancient_city").raid();
		BiFunction<Integer, Integer, List<AdventurerSummary>> raiders = (level, gear) -> {
			List<AdventurerSummary> members = new ArrayList<>();
			for (int i = 0; i < raid.minParty(); i++)
				members.add(new AdventurerSummary(UUID.randomUUID(), "R" + i,
						AdventurerClass.RANGER,
						level, AdventurerTrait.CURIOUS, gear, gear));
			return members;
		};
		// The raid's recommended gear is 30, so 17 falls well short and 32 just clears it; that
		// gap is what the 0.35 and 0.5 bounds test.
		double ironRaid = ExpeditionSimulator.chance(raid, raiders.apply(6, 17), 0);
		double diamondRaid = ExpeditionSimulator.chance(raid, raiders.apply(6, 32), 0);
		// Level 10 with gear 40 is beyond anything the other parties get, and the odds must still
		// stay at or below 0.9 so that raids never become certain.
		double best = ExpeditionSimulator.chance(raid, raiders.apply(10, 40), 0.5);
		helper.method_46226(ironRaid < 0.35 && diamondRaid > 0.5 && best <= 0.9,
				"raid odds: iron " + ironRaid + ", diamond " + diamondRaid + ", best " + best);
		helper.method_36036();
	}

	/// Every success at the keep or on a raid brings at least one rare item home.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void hardTripsAlwaysBringSomethingRare(class_4516 helper) {
		// A fixed seed makes the sequence of trips, and so the result, the same on every run.
		class_5819 random =
				class_5819.method_43049(3L);
		Destination keep = Destination.byId("haunted_keep");
		Destination raid = Rumors.byId("woodland_mansion").raid();
		for (Destination destination : List.of(keep, raid)) {
			List<AdventurerSummary> party = new ArrayList<>();
			for (int i = 0; i < destination.minParty(); i++)
				party.add(new AdventurerSummary(UUID.randomUUID(), "V" + i,
						AdventurerClass.WARRIOR,
						10, AdventurerTrait.LOYAL, 40, 30));
			int checked = 0;
			// The loop runs at most 50 trips and stops after 10 successes. Only successes are
			// checked, and a destination that never succeeds fails the test.
			for (int i = 0; i < 50 && checked < 10; i++) {
				ExpeditionSimulator.Outcome outcome = ExpeditionSimulator.run(destination, party, random);
				if (outcome.success()) {
					checked++;
					// A stack counts as rare when its item matches any loot entry of this
					// destination that is flagged rare. Counts within the stack don't matter.
					int rares = (int) outcome.loot().stream().filter(
							stack -> destination.loot().stream().anyMatch(
									e -> e.rare() && e.item() == stack.method_7909())).count();
					helper.method_46226(rares >= 1,
							destination.id() + " came home with nothing rare");
				}
			}
			helper.method_46226(checked > 0, destination.id() + " never succeeded");
		}
		helper.method_36036();
	}

	/// A rumor comes as a map named after the place, with the spot marked.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void aRumorIsATreasureMap(class_4516 helper) {
		Rumors.RumorType type = Rumors.byId("woodland_mansion");
		RaidSite site = new RaidSite(UUID.randomUUID(), "woodland_mansion",
				helper.method_36052(new class_2338(5, 0, 5)).method_10069(300, 0, 0), "Wren");
		class_1799 map = RumorService
				.map(helper.method_35943(), site, type);
		helper.method_46226(map.method_31574(class_1802.field_8204), "not a map");
		helper.method_46226(map.method_7964().getString().contains("Woodland Mansion"),
				"map is called " + map.method_7964().getString());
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
		// Clearing the rumor first means the free ask must report that there is none, and the paid
		// ask with no emeralds must ask for them.
		member.setHasRumor(false);
		helper.method_46226(RumorService
				.ask(player, member, false).getString().contains("hasn't heard"),
				"someone with no rumor told one");
		// Buying one needs emeralds.
		helper.method_46226(RumorService
				.ask(player, member, true).getString().contains("Emerald"),
				"a rumor was bought with no emeralds");
		// The 10 are added before the free ask so that the count check below can tell whether a
		// free rumor spent any of them.
		player.method_31548().method_7394(
				new class_1799(class_1802.field_8687, 10));
		member.setHasRumor(true);
		RumorService.ask(player, member, false);
		boolean gotMap = player.method_31548().method_18861(class_1802.field_8204) > 0;
		// Exactly one of the two must hold: the map was given and the rumor is used up, or no map
		// was given and the rumor is kept. A map given while the rumor stays, or a rumor cleared
		// with no map, both fail.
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
		for (int i = 0; i < raid.minParty(); i++)
			weak.add(new AdventurerSummary(UUID.randomUUID(), "R" + i,
					AdventurerClass.MAGE,
					1, AdventurerTrait.RECKLESS, 0, 0));
		// Fixed seed, 400 raid runs. Requiring more than 50 deaths in all means an average of over
		// one death per eight runs.
		class_5819 random = class_5819.method_43049(7L);
		int lost = 0;
		for (int i = 0; i < 400; i++) {
			ExpeditionSimulator.Outcome outcome = ExpeditionSimulator.run(raid, weak, random);
			// Someone always makes it home.
			helper.method_46226(outcome.fallen().size() < weak.size(),
					"nobody made it home to tell the tale");
			helper.method_46226(outcome.fallen().isEmpty() || !outcome.success(),
					"someone died on a raid that went well");
			helper.method_46226(Collections.disjoint(
					outcome.fallen(), outcome.injured())
					&& outcome.fallen().stream().noneMatch(outcome.newLevels()::containsKey),
					"the fallen were also hurt or levelled up");
			lost += outcome.fallen().size();
			// An ordinary expedition never takes anyone, however badly it goes.
			helper.method_46226(ExpeditionSimulator.run(mine, weak.subList(0, 2), random)
					.fallen().isEmpty(), "someone died on an ordinary expedition");
		}
		helper.method_46226(lost > 50, "a hopeless raid hardly ever cost a life: " + lost);
		// RAIDS makes raids deadly but not dungeons, DUNGEONS_AND_RAIDS adds dungeons, and NEVER
		// makes nothing deadly.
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
		class_2338 barrelPos = tavernBarrel(guild);
		var member = guild.members().get(0);
		member.equip(guild.player(), new class_1799(class_1802.field_8523));
		String name = member.method_5477().getString();
		sendAndDepart(helper, guild);
		// Ordinary expeditions are never deadly, so the death is put in the outcome by hand.
		Expedition trip = guild.crate().expeditionOf(member.method_5667());
		// The last argument puts this member in the fallen set, with every other list, set and map
		// empty, so the crate's own handling of the fallen is all that acts.
		guild.crate().returnForTests(level, trip,
				new ExpeditionSimulator.Outcome(false, new ArrayList<>(), new ArrayList<>(),
						new HashSet<>(), new HashMap<>(), Set.of(member.method_5667())));
		helper.method_49994(guild.crate().isMember(member.method_5667()), "the fallen are still on the roster");
		helper.method_46226(guild.crate().summary(member.method_5667()) == null,
				"the fallen are still in the guild's records");
		// A null lookup by UUID means the adventurer's entity is no longer in the world.
		helper.method_46226(level.method_14190(member.method_5667()) == null, "the fallen came home anyway");
		helper.method_46226(guild.crate().fallen().size() == 1
				&& guild.crate().fallen().get(0).name().equals(name)
				&& guild.crate().fallen().get(0).place().equals(
				Destination.byId("old_mine").displayName().getString()), "not on the memorial");
		// Whatever they carried comes home.
		SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(barrelPos);
		boolean chestplate = false;
		// Every slot is scanned, and the OR keeps the flag true once the item is found.
		for (int i = 0; i < barrel.method_5439(); i++)
			chestplate |= barrel.method_5438(i).method_31574(class_1802.field_8523);
		helper.method_46226(chestplate, "their gear didn't come home");
		helper.method_46226(guild.crate().isMember(guild.members().get(1).method_5667()),
				"someone who stayed home was struck off");
		BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), guild.crate());
		helper.method_46226(board.fallen().size() == 1, "the board can't show the memorial");
		// The memorial survives a save and load.
		ConstructionCrateBlockEntity copy =
				new ConstructionCrateBlockEntity(guild.crate().method_11016(), guild.crate().method_11010());
		copy.method_58690(guild.crate().method_38244(level.method_30349()), level.method_30349());
		helper.method_46226(copy.fallen().equals(guild.crate().fallen()), "the memorial was lost after save/load");
		helper.method_36036();
	}

	/// Villages post sensible contracts: jobs go to ordinary expeditions, deliveries ask for
	/// something, and small taverns aren't asked for diamonds.
	@class_6302(method_35936 = "adventurersguild:gametest/empty_site")
	public static void villagesPostSensibleContracts(class_4516 helper) {
		class_5819 random = class_5819.method_43049(3L);
		int deliveries = 0, jobs = 0;
		// Eight tiers of 40 give 320 contracts. Each must pay at least 2 and expire after the
		// creation time of 1000.
		for (int tier = 1; tier <= 8; tier++)
			for (int i = 0; i < 40; i++) {
				Contract contract = Contracts.create(random, 1_000L, tier);
				helper.method_46226(contract != null && contract.reward() >= 2
						&& contract.expires() > 1_000L, "a bad contract: " + contract);
				if (contract.type() == Contract.Type.JOB) {
					jobs++;
					Destination trip = contract.destination();
					helper.method_46226(trip != null && trip.kind() == Destination.Kind.EXPEDITION
									&& trip.id().equals(contract.destinationId()),
							"a job with nowhere to go: " + contract.target());
				} else {
					deliveries++;
					helper.method_46226(contract.count() > 0 && contract.item() != class_1802.field_8162,
							"a delivery of nothing");
					// A small tavern isn't asked for diamonds.
					if (tier < 5)
						helper.method_49994(contract.item() == class_1802.field_8477,
								"a small tavern was asked for diamonds");
				}
			}
		// Both kinds must exceed 50 of the 320, so neither type can crowd out the other.
		helper.method_46226(deliveries > 50 && jobs > 50,
				"deliveries " + deliveries + ", jobs " + jobs);
		helper.method_36036();
	}

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void deliveriesPayWhenTheyAreDone(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();

        // Asks for 10 and pays 5, expiring one in-game day (24000 ticks) from now.
        Contract contract = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 10, 5, level.method_8510() + 24000);
        guild.crate().addContract(contract);
        helper.method_46226(ExpeditionService.boardData(level, guild.board(), guild.crate()).contracts().size() == 1, "not on the board");

        Contracts.Delivery nothing = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        helper.method_46226(nothing.result() == Contracts.DeliverResult.NOTHING_TO_GIVE, "delivered nothing");

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        Contracts.Delivery part = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        // Giving 4 of the 10 asked for leaves 6 owed, and all 4 leave the inventory.
        helper.method_46226(part.result() == Contracts.DeliverResult.PART_DELIVERED
                        && guild.crate().contract(contract.id()).remaining() == 6,
                "part delivery: " + part.message().getString());
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8620) == 0, "the iron wasn't taken");

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 20));
        Contracts.Delivery done = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        helper.method_46226(done.result() == Contracts.DeliverResult.COMPLETED, done.message().getString());
        // Only the 6 still owed are taken from the 20 given, leaving 14, and the full reward of 5
        // is paid once the contract completes.
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8620) == 14, "took more than was asked for");
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8687) == 5, "wasn't paid");
        helper.method_46226(guild.crate().contract(contract.id()) == null, "the finished contract is still up");

        // Already one tick past its expiry, but it is only taken down on a later tick, so the
        // check is retried until it holds.
        Contract stale = Contract.delivery(UUID.randomUUID(), "Ashford", class_1802.field_8861, 32, 3, level.method_8510() - 1);
        guild.crate().addContract(stale);
        helper.method_36018(() -> helper.method_46226(guild.crate().contract(stale.id()) == null, "an expired contract stayed up"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void jobsAreTripsThatPay(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        class_2338 barrelPos = tavernBarrel(guild);

        Contract job = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + 24000);
        guild.crate().addContract(job);

        BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), guild.crate());
        helper.method_46226(board.destinations().stream().anyMatch(d -> d.id().equals(job.destinationId())), "the job isn't a destination on the board");

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
        UUID first = guild.members().get(0).method_5667();
        ExpeditionService.Outcome sent = ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(first));
        helper.method_46226(sent.result() == ExpeditionService.Result.SENT, "the job wasn't taken: " + sent.message().getString());
        helper.method_46226(guild.crate().isUnderway(job), "the board doesn't know a party's on it");

        // A second member on the same destination must be refused, which is why this guild is
        // built with two members.
        ExpeditionService.Outcome again = ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(guild.members().get(1).method_5667()));
        helper.method_46226(again.result() == ExpeditionService.Result.CONTRACT_TAKEN, "two parties took the same job");

        // A successful return with empty results; the job's pay goes into the tavern's spoils
        // barrel, not the player's inventory.
        guild.crate().returnForTests(level, guild.crate().expeditionOf(first), new ExpeditionSimulator.Outcome(true,
                new ArrayList<>(), new ArrayList<>(), new HashSet<>(), new HashMap<>(), Set.of()));
        helper.method_46226(guild.crate().contract(job.id()) == null, "the job is still up after it was done");

        SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(barrelPos);
        // Emeralds are counted across every slot, so the total is checked however the pay is
        // stacked.
        int emeralds = 0;
        for (int i = 0; i < barrel.method_5439(); i++) {
            if (barrel.method_5438(i).method_31574(class_1802.field_8687)) emeralds += barrel.method_5438(i).method_7947();
        }
        helper.method_46226(emeralds == 9, "Oakford paid " + emeralds);

        ConstructionCrateBlockEntity copy = new ConstructionCrateBlockEntity(guild.crate().method_11016(), guild.crate().method_11010());
        // Added before saving so at least one contract is compared, since the finished job is
        // already gone.
        Contract kept = Contract.delivery(UUID.randomUUID(), "Fernby", class_1802.field_8229, 16, 4, 99999L);
        guild.crate().addContract(kept);
        copy.method_58690(guild.crate().method_38244(level.method_30349()), level.method_30349());
        helper.method_46226(copy.contracts().equals(guild.crate().contracts()), "contracts lost after save/load");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theCurrencyItemCanBeConfigured(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        ModConfigSpec.ConfigValue<String> config = GuildConfig.CURRENCY_ITEM;
        Contract contract = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 4, 70, level.method_8510() + 24000);

        guild.crate().addContract(contract);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        AdventurerEntity member = guild.members().get(0);
        member.setHasRumor(false);

        config.set("minecraft:gold_nugget");
        String done;
        int nuggets;
        String broke;
        String story;
        // The currency is put back in the finally block and every assertion runs after it, so a
        // failure here cannot leave other tests paying in gold nuggets.
        try {
            done = Contracts.deliver(level, guild.crate(), guild.player(), contract.id()).message().getString();
            nuggets = guild.player().method_31548().method_18861(class_1802.field_8397);

            // The nuggets are taken back so the player cannot pay when asking for the rumor, whose
            // reply must still name the configured currency.
            Currency.take(guild.player(), nuggets);
            broke = RumorService.ask(guild.player(), member, true).getString();

            // A job's story quotes its pay in the configured currency, e.g. 9 pay reads "9× Gold
            // Nugget".
            story = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + 24000).destination().description();
        } finally {
            config.set("minecraft:emerald");
        }
        helper.method_46226(nuggets == 70, "paid " + nuggets + " gold nuggets");
        helper.method_46226(done.contains("70× Gold Nugget"), "the delivery message: " + done);
        helper.method_46226(broke.contains("Gold Nugget"), "the rumor price: " + broke);
        helper.method_46226(story.contains("9× Gold Nugget"), "the job's story: " + story);
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8687) == 0, "paid in emeralds anyway");
        helper.method_46226(Currency.item() == class_1802.field_8687, "the default isn't emeralds");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void renownGrowsWithGoodWork(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = guild.crate();
        helper.method_46226(crate.renown() == 0 && crate.rank() == Renown.Rank.UNKNOWN, "a new guild is already known");

        Contract job = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + 24000);
        crate.addContract(job);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
        UUID first = guild.members().get(0).method_5667();

        ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(first));
        crate.returnForTests(level, crate.expeditionOf(first), new ExpeditionSimulator.Outcome(true,
                new ArrayList<>(), new ArrayList<>(), new HashSet<>(), new HashMap<>(), Set.of()));
        int afterJob = crate.renown();
        // A finished job earns the trip's renown plus 4.
        helper.method_46226(afterJob == Renown.forTrip(Destination.Kind.EXPEDITION) + 4, "a finished job earned " + afterJob);

        Contract delivery = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8861, 4, 2, level.method_8510() + 24000);
        crate.addContract(delivery);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8861, 4));
        Contracts.deliver(level, crate, guild.player(), delivery.id());
        // A 4-item delivery paying 2 earns 3 renown.
        helper.method_46226(crate.renown() == afterJob + 3, "a delivery earned nothing");

        // Renown is clamped at zero rather than going negative.
        crate.addRenown(level, -1000);
        helper.method_46226(crate.renown() == 0, "renown went negative");

        // 160 renown reaches RENOWNED.
        crate.addRenown(level, 160);
        helper.method_46226(crate.rank() == Renown.Rank.RENOWNED, "160 renown is " + crate.rank());
        helper.method_46226(crate.spawnVisitor(level).adventurerLevel() >= 2, "a renowned guild's recruits aren't any better");

        Renown.Rank rank = crate.rank();
        class_5819.method_43049(5L);
        int plain = 0;
        int better = 0;
        // Each pair shares seed i, so the only difference between the two contracts is the renown
        // pay factor; over 200 seeds the raised total must beat the plain one by more than 15%.
        for (int i = 0; i < 200; i++) {
            class_5819 plainRandom = class_5819.method_43049(i);
            class_5819 betterRandom = class_5819.method_43049(i);
            plain += Contracts.create(plainRandom, 0L, 3).reward();
            better += Contracts.create(betterRandom, 0L, 3, Renown.contractPay(rank)).reward();
        }
        helper.method_46226(better > plain * 1.15, "renown didn't raise the pay: " + plain + " -> " + better);

        BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), crate);
        helper.method_46226(board.renown() == crate.renown(), "the board doesn't know the guild's renown");

        int beforeGoodwill = crate.villageGoodwill("Millbrook");
        crate.changeVillageGoodwill(level, "Millbrook", 2);
        helper.method_46226(crate.villageGoodwill("Millbrook") == beforeGoodwill + 2, "Millbrook's goodwill was not recorded");

        ConstructionCrateBlockEntity copy = new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
        copy.method_58690(crate.method_38244(level.method_30349()), level.method_30349());
        helper.method_46226(copy.renown() == crate.renown(), "renown lost after save/load");
        helper.method_46226(copy.villageGoodwill("Millbrook") == beforeGoodwill + 2, "village goodwill lost after save/load");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void lettingVillagesDownCostsRenown(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        guild.crate().addRenown(level, 10);
        guild.crate().addContract(Contract.delivery(UUID.randomUUID(), "Ashford", class_1802.field_8861, 32, 3, level.method_8510() - 1));

        // The expired contract is dropped, and letting the village down costs one renown, taking
        // 10 to 9.
        helper.method_36018(() -> helper.method_46226(guild.crate().contracts().isEmpty() && guild.crate().renown() == 9, "renown is " + guild.crate().renown()));
    }

    /**
     * A cleared yard beside the tavern: a stone floor with four blocks of air above it.
     */
    private static class_2338 defenseYard(class_4516 helper, Guild guild) {
        class_3341 box = guild.crate().box();
        // Offset from the crate's box so the yard sits apart from the tavern blocks.
        class_2338 center = new class_2338(box.method_35415() + 10, box.method_35416(), box.method_35420() + 7);

        // The stone floor spans 13 by 10 blocks one below the center, with air cleared from the
        // center's level up three more.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -4; dz <= 5; dz++) {
                helper.method_35943().method_8501(center.method_10069(dx, -1, dz), class_2246.field_10340.method_9564());
                for (int dy = 0; dy <= 3; dy++) {
                    helper.method_35943().method_8501(center.method_10069(dx, dy, dz), class_2246.field_10124.method_9564());
                }
            }
        }
        return center;
    }

    private static class_1308 monster(class_4516 helper, class_1299<? extends class_1308> type, class_2338 at) {
        class_1308 mob = type.method_5883(helper.method_35943());
        mob.method_5977(true);
        mob.method_5971();
        // The 0.5 offsets put the mob in the middle of the block.
        mob.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0, 0);
        helper.method_35943().method_8649(mob);
        return mob;
    }

    private static AdventurerEntity guardAt(Guild guild, class_2338 at, class_1792 weapon) {
        AdventurerEntity guard = guild.members().get(0);
        guard.method_5673(class_1304.field_6173, new class_1799(weapon));
        guard.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0, 0);
        // Clears any current path so the member stays where it was placed.
        guard.method_5942().method_6340();
        return guard;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void membersDefendTheTavern(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        class_1308 zombie = monster(helper, class_1299.field_6051, yard.method_10089(3));

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        // The zombie stands three blocks from the guard, within reach of the goal.
        helper.method_46226(defense.method_6264(), "a guard ignores a zombie three blocks away");

        guard.method_6033(5);
        // At 5 health the same goal must refuse.
        helper.method_49994(defense.method_6264(), "a badly hurt guard picks a fight");
        // Health is restored before the live check, or the hurt guard would never engage and the
        // test would time out.
        guard.method_6033(guard.method_6063());

        helper.method_36018(() -> helper.method_46226(zombie.method_6032() < zombie.method_6063(), "the guard never hit the zombie"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 600)
    public static void aZombieWalkingInGetsDealtWith(class_4516 helper) {
        Guild guild = guild(helper, 3);
        class_3218 level = helper.method_35943();
        guild.members().forEach(m -> m.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371)));

        // The zombie is placed on a random stand spot inside the tavern, among three armed
        // members.
        class_2338 inside = guild.crate().randomStandSpot(level);
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5971();
        zombie.method_5977(true);
        zombie.method_5808(inside.method_10263() + 0.5, inside.method_10264(), inside.method_10260() + 0.5, 0, 0);
        level.method_8649(zombie);

        // Passes once the zombie is either dead or hurt.
        helper.method_36018(() -> helper.method_46226(!zombie.method_5805() || zombie.method_6032() < zombie.method_6063(),
                "the guild let a zombie stroll round the tavern"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void visitorsHelpALittle(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        AdventurerEntity visitor = guild.crate().spawnVisitor(helper.method_35943());
        visitor.method_5808(yard.method_10263() + 0.5, yard.method_10264(), yard.method_10260() - 2.5, 0, 0);
        monster(helper, class_1299.field_6051, yard.method_10089(3));

        TavernDefenseGoal helping = new TavernDefenseGoal(visitor);
        // Alone, a visitor must not start a fight.
        helper.method_49994(helping.method_6264(), "a visitor started a fight on their own");

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        helper.method_46226(defense.method_6264(), "the member didn't take on the zombie");
        // Once a member's goal has started, the visitor's goal may join in.
        defense.method_6269();
        helper.method_46226(helping.method_6264(), "the visitor stood by while a member fought");

        // A visitor whose visit time has run out is leaving and must not join, even with a member
        // fighting.
        visitor.setVisitTicksForTests(Integer.MAX_VALUE);
        helper.method_49994(helping.method_6264(), "a visitor who was leaving joined in");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void archersShootFromADistance(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity archer = guardAt(guild, yard.method_10088(3), class_1802.field_8102);
        class_1308 skeleton = monster(helper, class_1299.field_6051, yard.method_10089(4));

        helper.method_36018(() -> {
            helper.method_46226(skeleton.method_6032() < skeleton.method_6063(), "the archer never landed a shot");
            // More than 2.5 blocks away means the archer stayed out of melee range.
            helper.method_46226(archer.method_5739(skeleton) > 2.5, "the archer walked up and hit it instead of shooting");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void onlyArchersTakeOnCreepers(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        monster(helper, class_1299.field_6046, yard.method_10089(3));

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        // A sword-holding guard must leave a creeper alone.
        helper.method_49994(defense.method_6264(), "a swordsman went for a creeper next to the tavern");

        guard.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        // The same goal accepts the creeper once the guard holds a bow.
        helper.method_46226(defense.method_6264(), "an archer let a creeper walk up to the tavern");

        // The sword goes back first because the creeper is still there; the last check then also
        // relies on a swordsman ignoring it.
        guard.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        monster(helper, class_1299.field_6091, yard.method_10088(3));
        helper.method_49994(defense.method_6264(), "a guard provoked a calm enderman");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void defenseRespectsDepartureAndPerimeter(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        class_1308 zombie = monster(helper, class_1299.field_6051, yard.method_10089(3));

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        helper.method_46226(defense.method_6264(), "no threat seen");

        defense.method_6269();
        // Moved 30 blocks past the edge of the crate's box, so the chase must stop.
        zombie.method_5814(guild.crate().box().method_35415() - 30, zombie.method_23318(), zombie.method_23321());
        helper.method_49994(defense.method_6266(), "the guard chased it far from the tavern");
        defense.method_6270();

        // Back to where it was spawned, three blocks from the guard.
        zombie.method_5814(yard.method_10263() + 3.5, yard.method_10264(), yard.method_10260() + 0.5);
        // A member leaving on an expedition must not stop to fight.
        guard.departOnExpedition();
        helper.method_49994(defense.method_6264(), "a member heading out on a trip stopped to fight");

        AdventurerEntity visitor = guild.crate().spawnVisitor(helper.method_35943());
        // The visitor check runs only when a visitor was actually spawned.
        if (visitor != null) {
            visitor.method_5808(yard.method_10263() + 0.5, yard.method_10264(), yard.method_10260() + 0.5, 0, 0);
            // The guard's goal was stopped, so no member is fighting and the visitor must not
            // start.
            helper.method_49994(new TavernDefenseGoal(visitor).method_6264(), "a visitor joined the fight");
        }
        helper.method_36036();
    }

    /**
     * The Guild Bell: one ring gathers everyone and calls a traveler, and the
     * bell's cooldown survives a save/load.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theGuildBellGathersEveryone(class_4516 helper) {
        Guild guild = guild(helper, 3);
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = guild.crate();
        // (9, 1, 12) is a blueprint position. It is mapped through the crate's origin and rotation
        // so the bell sits at the same spot in the tavern whichever way the site faces.
        class_2338 bell = BlueprintData.toWorld(new class_2338(9, 1, 12), crate.origin(), crate.rotation());
        level.method_8501(bell, ModBlocks.GUILD_BELL.get().method_9564());

        // All three members must answer a single ring, so gathered has to equal the guild size.
        ConstructionCrateBlockEntity.BellResult rang = crate.ringBell(level, bell);
        helper.method_46226(rang.gathered() == 3, rang.gathered() + " came to the bell");
        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isWelcoming),
                "someone ignored the bell");
        // The ring must also bring the next visitor due within 100 ticks.
        helper.method_46226(rang.travelerCalled() && crate.ticksUntilVisitor() <= 100, "the bell didn't call a traveler");
        // An immediate second ring must not call again; this is the cooldown that the save/load
        // check below depends on.
        helper.method_49994(crate.ringBell(level, bell).travelerCalled(),
                "the bell called a second traveler straight away");

        // The cooldown survives a save/load.
        ConstructionCrateBlockEntity copy =
                new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
        // The copy is filled only from the data the original writes. Ringing it checks that the
        // cooldown is part of that data and not just held in memory.
        copy.method_58690(crate.method_38244(level.method_30349()), level.method_30349());
        helper.method_49994(copy.ringBell(level, bell).travelerCalled(),
                "the bell's cooldown was lost after save/load");
        helper.method_36036();
    }

    /**
     * Trips take their food from the Expedition Supply Crate before touching a
     * barrel, and the supply crate can be filled by pipes.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tripsPackFromTheSupplyCrateFirst(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        class_2338 crate = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        // The barrel sits two blocks away from the supply crate.
        class_2338 barrel = crate.method_10089(2);
        level.method_8501(crate, ModBlocks.SUPPLY_CRATE.get().method_9564());
        level.method_8501(barrel, class_2246.field_16328.method_9564());
        SupplyCrateBlockEntity supplies = (SupplyCrateBlockEntity) level.method_8321(crate);
        class_3719 stash = (class_3719) level.method_8321(barrel);
        // Both containers start with the same 10 items in slot 0. Whichever count drops shows
        // where the trip took its food from.
        supplies.method_5447(0, new class_1799(class_1802.field_8229, 10));
        stash.method_5447(0, new class_1799(class_1802.field_8229, 10));

        UUID member = guild.members().get(0).method_5667();
        ExpeditionService.Outcome sent = ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member));
        helper.method_46226(sent.result() == ExpeditionService.Result.SENT, sent.message().getString());
        // Any amount taken passes this check, since the exact food for one member is not pinned
        // here.
        helper.method_46226(supplies.method_5438(0).method_7947() < 10, "nothing was taken from the supply crate");
        // The barrel must be untouched while the supply crate could still cover the trip.
        helper.method_46226(stash.method_5438(0).method_7947() == 10, "the barrel was raided while the supply crate had food");

        // A non-null storage looked up from the top side is what lets pipes insert into the crate.
        helper.method_46226(ItemStorage.SIDED.find(level, crate, class_2350.field_11036) != null,
                "pipes can't fill the supply crate");
        helper.method_36036();
    }

    /**
     * The Guild Ledger: at the ledger stand it shows only the roster, with village
     * goodwill, and members can be dismissed from it. Its recipes exist.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theLedgerOpensJustTheRoster(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        class_2338 stand = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        level.method_8501(stand, ModBlocks.GUILD_LEDGER_STAND.get().method_9564());
        // Goodwill of 3 for one village gives a known value to find in the ledger and to compare
        // after encoding.
        guild.crate().changeVillageGoodwill(level, "Millbrook", 3);
        BoardDataPayload ledger = ExpeditionService.boardData(level, stand, guild.crate()).asRosterOnly();
        helper.method_46226(ledger.rosterOnly() && ledger.members().size() == 2, "the ledger doesn't show the guild");
        helper.method_46226(ledger.villageStandings().stream()
                .anyMatch(standing -> standing.village().equals("Millbrook") && standing.goodwill() == 3),
                "the ledger doesn't record village goodwill");
        // The same data call made at the board position must give the full board, so roster-only
        // depends on where it is opened.
        helper.method_49994(ExpeditionService.boardData(level, guild.board(), guild.crate()).rosterOnly(),
                "the board only opens the roster");
        // The payload is sent through its codec and back. The flag and the standings must both
        // survive the wire.
        class_2540 buf = new class_2540(Unpooled.buffer());
        BoardDataPayload.CODEC.encode(buf, ledger);
        BoardDataPayload received = BoardDataPayload.CODEC.decode(buf);
        helper.method_46226(received.rosterOnly(), "the ledger flag is lost on the way to the player");
        helper.method_46226(received.villageStandings().equals(ledger.villageStandings()),
                "the Chronicle lost village goodwill on the way to the player");

        // Each of these recipe ids must exist under the adventurersguild namespace.
        for (String recipe : List.of("guild_bell", "guild_ledger", "guild_ledger_stand", "expedition_supply_crate")) {
            helper.method_46226(level.method_8433().method_8130(
                            class_2960.method_60655("adventurersguild", recipe)).isPresent(),
                    "no recipe for " + recipe);
        }

        // Dismissing is done with the stand's position instead of the board's, and uses the second
        // member.
        helper.method_46226(ExpeditionService.dismiss(guild.player(), stand,
                guild.members().get(1).method_5667()).result() == ExpeditionService.Result.DISMISSED,
                "can't dismiss from the ledger");

        helper.method_36036();
    }

    /**
     * The ledger stand is two blocks tall: placing it adds a top half, and breaking
     * the top clears both halves and drops exactly one stand.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theLedgerStandIsTwoBlocksTall(class_4516 helper) {
        class_3218 level = helper.method_35943();
        GuildLedgerStandBlock block = ModBlocks.GUILD_LEDGER_STAND.get();
        class_2754<class_2756> half = GuildLedgerStandBlock.HALF;
        class_2338 pos = helper.method_36052(new class_2338(3, 1, 3));

        class_2680 lower = block.method_9564();
        level.method_8501(pos, lower);
        // The state is set directly, so this call plays the part of the placement that must add
        // the upper half.
        block.method_9567(level, pos, lower, null, new class_1799(block));
        helper.method_46226(level.method_8320(pos.method_10084()).method_27852(block)
                && level.method_8320(pos.method_10084()).method_11654(half) == class_2756.field_12609,
                "no top half");

        level.method_22352(pos.method_10084(), true); // break the TOP: the bottom must not drop too
        helper.method_46226(level.method_8320(pos).method_26215()
                && level.method_8320(pos.method_10084()).method_26215(),
                "half a stand was left behind");
        // Searches a box three blocks around the stand so drops from either half are caught. It
        // sums stack counts, so one stack of two counts as 2 and fails.
        int dropped = level.method_18467(class_1542.class, new class_238(pos).method_1014(3))
                .stream().filter(e -> e.method_6983().method_31574(block.method_8389()))
                .mapToInt(e -> e.method_6983().method_7947()).sum();
        helper.method_46226(dropped == 1, "the stand dropped " + dropped + " times");
        helper.method_36036();
    }

    /**
     * The armory: members take gear that suits them, upgrade when better gear
     * shows up, put their old gear back in the armory, and the roster's gear score
     * knows.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void membersGearUpFromTheArmory(class_4516 helper) {
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        class_3218 level = helper.method_35943();
        class_2338 armoryPos = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        level.method_8501(armoryPos, ModBlocks.GUILD_ARMORY.get().method_9564());
        GuildArmoryBlockEntity armory = (GuildArmoryBlockEntity) level.method_8321(armoryPos);

        armory.method_5447(0, new class_1799(class_1802.field_8523)); // iron chestplate
        armory.method_5447(1, new class_1799(class_1802.field_8743)); // iron helmet
        armory.method_5447(2, new class_1799(class_1802.field_8802)); // diamond sword
        armory.method_5447(3, new class_1799(class_1802.field_8399));

        // An ordinary chest nearby isn't part of the armory.
        class_2338 outside = armoryPos.method_10089(2);
        level.method_8501(outside, class_2246.field_10034.method_9564());
        ((class_2595) level.method_8321(outside)).method_5447(0, new class_1799(class_1802.field_22027));

        // Members equip only from the armory's slots.
        guild.crate().supplyFromArmory(level);

        helper.method_46226(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523), "didn't take the chestplate");
        helper.method_46226(member.method_6118(class_1304.field_6169).method_31574(class_1802.field_8743), "took " + member.method_6118(class_1304.field_6169) + " for a helmet");
        // Whatever is in hand must suit the class or be the class's own weapon.
        boolean ranged = member.adventurerClass() == AdventurerClass.ARCHER
                || member.adventurerClass() == AdventurerClass.RANGER;
        helper.method_46226(Gear.suits(member.adventurerClass(), member.method_6047())
                        || member.method_6047().method_31574(member.adventurerClass().weapon()),
                member.adventurerClass() + " picked up " + member.method_6047());
        // Classes that aren't ranged should have taken the diamond sword.
        if (!ranged) {
            helper.method_46226(member.method_6047().method_31574(class_1802.field_8802),
                    "a " + member.adventurerClass() + " passed on the diamond sword");
        }
        // After gearing up, the roster's gear score must be above 10.
        helper.method_46226(guild.crate().summary(member.method_5667()).gear() > 10, "the roster doesn't know about the new gear");

        // A diamond chestplate shows up and replaces the iron one, which goes back in the armory.
        armory.method_5447(10, new class_1799(class_1802.field_8058));
        guild.crate().supplyFromArmory(level);
        helper.method_46226(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8058), "didn't upgrade to diamond");
        // Every slot is scanned because the returned chestplate may land in any free one.
        boolean ironBack = false;
        for (int i = 0; i < armory.method_5439(); i++) {
            ironBack |= armory.method_5438(i).method_31574(class_1802.field_8523);
        }
        helper.method_46226(ironBack, "the iron chestplate didn't go back in the armory");

        helper.method_36036();
    }

    /**
     * A hurt adventurer heads to bed, takes it, and gets up again once healed.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 2000)
    public static void hurtAdventurersSleepItOff(class_4516 helper) {
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        member.method_6033(6); // well under full
        // Steps run in order. First wait until asleep, then check the bed is marked taken, then
        // wait until no longer hurt and out of bed. All must finish within the 2000-tick limit.
        helper.method_36041()
                .method_36079(() -> helper.method_46226(member.method_6113(), "never went to bed"))
                .method_36085(() -> {
                    class_2338 bed = member.method_18398().orElseThrow();
                    // The bed property is read back as a generic value, hence the cast.
                    helper.method_46226((Boolean) helper.method_35943().method_8320(bed).method_11654(class_2244.field_9968), "the bed isn't marked as taken");
                })
                // healed up and out of bed
                .method_36079(() -> {
                    helper.method_49994(member.isHurt(), "still hurt: " + member.method_6032());
                    helper.method_49994(member.method_6113(), "still in bed once well again");
                })
                .method_36075();
    }

    /**
     * Without a bed, wounds still mend slowly.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 800)
    public static void woundsMendSlowlyWithoutABed(class_4516 helper) {
        // Built at TIER_1, where this member has no bed to sleep in.
        Guild guild = guild(helper, 1, TavernBlueprint.TIER_1);
        AdventurerEntity member = guild.members().get(0);
        // Starting at 10, health must be above 10 after 450 ticks while the member never slept.
        // The 800-tick limit leaves room for the wait.
        member.method_6033(10);
        helper.method_36041()
                .method_36076(450)
                .method_36085(() -> helper.method_46226(
                        member.method_6032() > 10 && !member.method_6113(), "health is " + member.method_6032()))
                .method_36075();
    }

    /**
     * The wounded have to rest before a hard trip, but can still go on an easy one.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theWoundedRestBeforeHardTrips(class_4516 helper) {
        Guild guild = guild(helper, 4, TavernBlueprint.TIER_4);
        AdventurerEntity hurt = guild.members().get(0);
        hurt.method_6033(5); // well under full
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));

        java.util.List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // a hard trip: the party needs rest first
        helper.method_46226(ExpeditionService.send(guild.player(), guild.board(),
                        "haunted_keep", party).result() == ExpeditionService.Result.NEEDS_REST,
                "a badly hurt adventurer went into a dungeon");
        // the same hurt adventurer on an easy trip
        helper.method_46226(ExpeditionService.send(guild.player(), guild.board(),
                        "old_mine", List.of(hurt.method_5667())).result() == ExpeditionService.Result.SENT,
                "a hurt adventurer couldn't even go to the old mine");

        helper.method_36036();
    }

    /**
     * "Choose a Path": at level 5 an adventurer takes one of their class's two
     * specializations, with no going back, and the choice survives saving and
     * syncing.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void choosingAPath(class_4516 helper) {
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        List<Specialization> theirs = Specialization.forClass(member.adventurerClass());
        helper.method_46226(theirs.size() == 2, member.adventurerClass() + " has " + theirs.size() + " paths");

        // Too soon...
        if (member.adventurerLevel() < 5) {
            helper.method_46226(member.chooseSpecialization(theirs.get(0))
                            == AdventurerEntity.ChooseResult.TOO_LOW,
                    "chose a path too early");
        }
        member.raiseLevel(5);
        // ...and never someone else's path.
        Specialization other = java.util.Arrays.stream(Specialization.values())
                .filter(sp -> sp.forClass != member.adventurerClass()).findFirst().orElseThrow();
        helper.method_46226(member.chooseSpecialization(other) == AdventurerEntity.ChooseResult.WRONG_CLASS,
                "took another class's path");

        // Choosing the second path and then the first must give ALREADY_CHOSEN, so a choice can
        // never be replaced.
        helper.method_46226(member.chooseSpecialization(theirs.get(1)) == AdventurerEntity.ChooseResult.CHOSEN,
                "couldn't choose their path");
        helper.method_46226(member.chooseSpecialization(theirs.get(0))
                        == AdventurerEntity.ChooseResult.ALREADY_CHOSEN, "changed path");

        // The path must reach the roster, the entity's save data, the saved roster and the network.
        helper.method_46226(guild.crate().summary(member.method_5667()).spec() == theirs.get(1),
                "the roster doesn't know their path");
        // A fresh adventurer loaded from the member's saved data checks that the path is written
        // and read back.
        net.minecraft.class_1297 copy = ModEntities.ADVENTURER.get().method_5883(helper.method_35943());
        copy.method_5651(member.method_5647(new net.minecraft.class_2487()));
        helper.method_46226(((AdventurerEntity) copy).specialization() == theirs.get(1),
                "path lost after save/load");
        AdventurerSummary summary = guild.crate().summary(member.method_5667());
        // Covers the stored roster and the network form separately from the entity's own data.
        helper.method_46226(AdventurerSummary.load(summary.save()).spec() == theirs.get(1),
                "path lost from the saved roster");
        net.minecraft.class_2540 wire = new net.minecraft.class_2540(io.netty.buffer.Unpooled.buffer());
        summary.write(wire);
        helper.method_46226(AdventurerSummary.read(wire).spec() == theirs.get(1),
                "path lost on the way to the board");
        helper.method_36036();
    }

    /**
     * Specializations change a trip's numbers: a Healer cuts injuries, a Scout
     * speeds the party up to a cap, a Beastmaster saves food, and a Berserker
     * improves the odds.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void pathsHelpTheParty(class_4516 helper) {
        // Builds a test summary. A null specialization gives a WARRIOR with no path; otherwise the
        // class is the specialization's own class.
        BiFunction<Specialization, Integer, AdventurerSummary> who = (spec, level) -> new AdventurerSummary(
                UUID.randomUUID(), "P", spec == null ? AdventurerClass.WARRIOR : spec.forClass, level,
                AdventurerTrait.CURIOUS, 10, 10, spec);
        // Seed 11 makes the simulated trips repeat the same way on every run.
        class_5819 random = class_5819.method_43049(11);

        // 1. A healer means fewer injuries, measured over many trips.
        Destination camp = Destination.byId("bandit_camp");
        java.util.List<AdventurerSummary> plain = java.util.List.of(who.apply(null, 3), who.apply(null, 3), who.apply(null, 3));
        java.util.List<AdventurerSummary> healed = java.util.List.of(who.apply(Specialization.HEALER, 10), who.apply(null, 3), who.apply(null, 3));
        int hurtPlain = 0;
        int hurtHealed = 0;
        // 1500 runs per party smooth out chance. Both parties draw from one shared random, so
        // their runs interleave. With 1000 plain injuries, the healer party may have at most 599.
        for (int i = 0; i < 1500; i++) {
            hurtPlain += ExpeditionSimulator.run(camp, plain, random).injured().size();
            hurtHealed += ExpeditionSimulator.run(camp, healed, random).injured().size();
        }
        helper.method_46226(hurtHealed < hurtPlain * 0.6,
                "a master healer barely helped: " + hurtPlain + " -> " + hurtHealed);

        // 2. A Scout speeds the party up, scaling with level and topping out at the cap.
        helper.method_46226(Specialization.PartyBonus.of(java.util.List.of(who.apply(Specialization.SCOUT, 5))).faster() == 0.10
                && Specialization.PartyBonus.of(java.util.List.of(who.apply(Specialization.SCOUT, 10))).faster() == 0.20,
                "scout speed");
        // Two PATHFINDERs and a SCOUT at level 10 would total more than one SCOUT's 0.20, yet the
        // bonus must equal the cap exactly. Exact double comparison means the capped value must
        // come out as that very number.
        helper.method_46226(Specialization.PartyBonus.of(java.util.List.of(
                        who.apply(Specialization.PATHFINDER, 10), who.apply(Specialization.PATHFINDER, 10),
                        who.apply(Specialization.SCOUT, 10))).faster() == Specialization.Effect.FASTER.cap,
                "speed isn't capped");

        // 3. A Beastmaster cuts the food a trip needs.
        Destination mine = Destination.byId("old_mine");
        // Two plain members need 12 food at the old mine. Swapping one for a level-5 BEASTMASTER
        // must bring that to 9.
        int without = ExpeditionService.foodFor(mine, java.util.List.of(who.apply(null, 3), who.apply(null, 3)));
        int with = ExpeditionService.foodFor(mine, java.util.List.of(who.apply(Specialization.BEASTMASTER, 5), who.apply(null, 3)));
        helper.method_46226(without == 12 && with == 9, "food: " + without + " / " + with);

        // 4. A Berserker raises the party's chance at the haunted keep.
        Destination keep = Destination.byId("haunted_keep");
        // Both four-member parties are the same except that one member is a BERSERKER, so any rise
        // in the chance comes from that path.
        double withBerserker = ExpeditionSimulator.chance(keep,
                java.util.List.of(who.apply(Specialization.BERSERKER, 3), who.apply(null, 3), who.apply(null, 3), who.apply(null, 3)), 0);
        double without3 = ExpeditionSimulator.chance(keep,
                java.util.List.of(who.apply(null, 3), who.apply(null, 3), who.apply(null, 3), who.apply(null, 3)), 0);
        helper.method_46226(withBerserker > without3, "a berserker didn't help the odds: " + without3 + " -> " + withBerserker);
        helper.method_36036();
    }

    /**
     * Starts a new site, builds it at once and recruits its first visitor for the player.
     */
    private static AdventurerEntity member(class_4516 helper, class_1657 player) {
        // Each call starts and builds a separate site, so every member from here comes from its
        // own tavern.
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(helper.method_35943());
        AdventurerEntity member = crate.spawnVisitor(helper.method_35943());
        member.recruit(player);
        return member;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void givingAndTakingBackGear(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        AdventurerEntity adventurer = member(helper, player);
        int bare = Gear.rating(adventurer);

        // Hand over a chestplate.
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8523));
        // equip takes the stack out of the player's hand; 73 checks that the hand is empty
        // afterwards.
        adventurer.equip(player, player.method_6047());
        helper.method_46226(adventurer.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523),
                "chestplate not worn");
        helper.method_46226(player.method_6047().method_7960(), "chestplate stayed in the player's hand");

        // Then a sword.
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8802));
        adventurer.equip(player, player.method_6047());
        helper.method_46226(Gear.armorPoints(adventurer) == 6,
                "an iron chestplate gives " + Gear.armorPoints(adventurer) + " armor");
        helper.method_46226(adventurer.method_6047().method_31574(class_1802.field_8802),
                "not holding the diamond sword");
        helper.method_46226(Gear.rating(adventurer) > bare,
                "the rating didn't go up: " + bare + " -> " + Gear.rating(adventurer));
        // The sword must not push the starter weapon into the player's inventory. The count can't
        // tell the two apart when the class's starter weapon is the same item as the sword, so
        // that case is allowed.
        helper.method_46226(player.method_31548().method_18861(adventurer.adventurerClass().weapon()) == 0
                        || adventurer.adventurerClass().weapon() == class_1802.field_8802,
                "the starter weapon was handed out");

        // Returning the gear gives it all back and the starter weapon goes back in hand.
        adventurer.returnGear(player);
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8523) == 1, "chestplate not returned");
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8802) == 1, "sword not returned");
        helper.method_46226(adventurer.method_6118(class_1304.field_6174).method_7960(),
                "still wearing the returned chestplate");
        helper.method_46226(adventurer.method_6047().method_31574(adventurer.adventurerClass().weapon()),
                "didn't pick their starter weapon back up");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void gearRatingsFollowTheGear(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));

        // The main hand is cleared first, so a held weapon cannot add to the bare rating of 0.
        adventurer.method_5673(class_1304.field_6173, class_1799.field_8037);
        helper.method_46226(Gear.rating(adventurer) == 0, "bare rating isn't 0: " + Gear.rating(adventurer));
        for (class_1304 slot : Gear.ARMOR_SLOTS) {
            adventurer.method_5673(slot, ironArmor(slot));
        }
        helper.method_46226(Gear.armorPoints(adventurer) == 15,
                "full iron is " + Gear.armorPoints(adventurer) + " armor");
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8528)) == 0,
                "stone sword counts as an upgrade");

        // Expected sword bonuses rise by 2 per tier: 2, 4, 6.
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
        // pieceScore must rank the sword above the axe of the same tier for the main hand.
        helper.method_46226(Gear.pieceScore(new class_1799(class_1802.field_8371), class_1304.field_6173)
                        > Gear.pieceScore(new class_1799(class_1802.field_8475), class_1304.field_6173),
                "the armory would hand out an iron axe over an iron sword");

        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8102)) == 2,
                "a bow rates " + Gear.weaponBonus(new class_1799(class_1802.field_8102)));
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8399)) == 4,
                "a crossbow rates " + Gear.weaponBonus(new class_1799(class_1802.field_8399)));
        // A trident must rate at least the iron-tier sword and less than the diamond-tier sword,
        // using the values at 113.
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_8547)) >= swords[0]
                        && Gear.weaponBonus(new class_1799(class_1802.field_8547)) < swords[1],
                "a trident rates " + Gear.weaponBonus(new class_1799(class_1802.field_8547)));
        helper.method_46226(Gear.weaponBonus(new class_1799(class_1802.field_49814)) == 2,
                "a cleric's mace rates " + Gear.weaponBonus(new class_1799(class_1802.field_49814)));
        helper.method_46226(Gear.slotFor(new class_1799(class_1802.field_8229)) == null, "bread counts as gear");
        helper.method_36036();
    }

    /**
     * Any slot other than the three named ones falls to the default item. Only Gear.ARMOR_SLOTS is
     * passed in here.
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
        // A fixed seed makes the 400-run comparison repeatable. Both runs draw from the same
        // random, so their draws interleave.
        class_5819 random = class_5819.method_43049(7L);
        Destination camp = Destination.byId("bandit_camp");
        List<AdventurerSummary> bare = new ArrayList<>();
        List<AdventurerSummary> geared = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // The same id, name and class go into both lists, so the last two fields are the only
            // difference between bare and geared.
            UUID id = UUID.randomUUID();
            bare.add(new AdventurerSummary(id, "A" + i, AdventurerClass.MAGE, 1, AdventurerTrait.LOYAL, 0, 0));
            geared.add(new AdventurerSummary(id, "A" + i, AdventurerClass.MAGE, 1, AdventurerTrait.LOYAL, 27, 23));
        }
        int bareWins = 0;
        int gearWins = 0;
        int bareHurt = 0;
        int gearHurt = 0;
        // 400 runs keep random swings small next to the margins asserted below.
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
        // Geared parties must win more than 60 more of the 400 runs. For example, 150 bare wins
        // needs at least 211 geared wins.
        helper.method_46226(gearWins > bareWins + 60,
                "diamond gear barely helped: " + bareWins + " vs " + gearWins + " wins");
        // Geared injuries must stay below 70% of bare injuries. For example, 100 bare injuries
        // allows at most 69.
        helper.method_46226(gearHurt < bareHurt * 0.7,
                "armor barely prevented injuries: " + bareHurt + " vs " + gearHurt);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tripsWearGearDown(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        adventurer.method_5673(class_1304.field_6174, new class_1799(class_1802.field_8523));
        class_1799 nearlyBroken = new class_1799(class_1802.field_8371);
        // Damage is set to one less than the maximum, leaving a single point of durability, so any
        // wear breaks it.
        nearlyBroken.method_7974(nearlyBroken.method_7936() - 1);
        adventurer.method_5673(class_1304.field_6173, nearlyBroken);
        // The returned list holds one note per broken item. The assertion expects exactly one, for
        // the sword.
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
        // Every slot is emptied first, so pieces left on from an earlier call cannot take part in
        // this trip's wear.
        for (class_1304 slot : class_1304.values()) {
            adventurer.method_5673(slot, class_1799.field_8037);
        }
        int before = stack.method_7919();
        adventurer.method_5673(class_1304.field_6173, stack);
        Gear.wear(adventurer, difficulty, success, class_5819.method_43049(seed));
        // Reads the main hand after wear instead of the stack that was passed in, so the result is
        // the damage on whatever the adventurer is holding once the trip is over.
        return adventurer.method_6047().method_7919() - before;
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void unbreakingSlowsTripWear(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        int plain = 0;
        int unbreaking = 0;
        for (int trip = 0; trip < 40; trip++) {
            // Both swords use the same seed on each trip, so only the enchantment differs. The
            // plain > 0 check stops the comparison passing when nothing wore at all.
            plain += tripWear(adventurer, new class_1799(class_1802.field_8802), 5, true, trip);
            unbreaking += tripWear(adventurer, enchanted(helper, class_1802.field_8802, class_1893.field_9119, 3), 5,
                    true, trip);
        }
        // Unbreaking III must take less than 40% of the plain wear. For example, plain 50 allows
        // at most 19.
        helper.method_46226(plain > 0 && unbreaking < plain * 0.4,
                "Unbreaking III took " + unbreaking + " wear to plain's " + plain);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void mendingRepairsFromTripExperience(class_4516 helper) {
        AdventurerEntity adventurer = member(helper, helper.method_36021(class_1934.field_9215));
        // Easy won trips cost a Mending sword nothing.
        for (int trip = 0; trip < 20; trip++) {
            // A new stack is made for every trip, so each one starts undamaged at difficulty 1.
            int wear = tripWear(adventurer, enchanted(helper, class_1802.field_8371, class_1893.field_9101, 1), 1, true,
                    trip);
            helper.method_46226(wear == 0, "a won trip cost a Mending sword " + wear + " durability");
        }
        // A nearly broken Mending sword comes back from a won raid repaired.
        class_1799 worn = enchanted(helper, class_1802.field_8371, class_1893.field_9101, 1);
        // Only one point of durability is left, so without repair the trip would break it.
        worn.method_7974(worn.method_7936() - 1);
        int raidWear = tripWear(adventurer, worn, 5, true, 3L);
        // A negative raidWear alone is not enough. A sword that broke leaves the hand empty, so
        // the not-empty check is what shows the damage really went down.
        helper.method_46226(!adventurer.method_6047().method_7960() && raidWear < 0,
                "a worn Mending sword came off a won raid with " + raidWear + " wear");
        // A lost raid still costs something, but less than for a plain sword.
        int lost = tripWear(adventurer, enchanted(helper, class_1802.field_8802, class_1893.field_9101, 1), 5, false,
                4L);
        // Uses seed 4, the same seed as the Mending run, so the two results differ only by the
        // enchantment.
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
        // This config value is shared by every test. The finally block sets it back to true even
        // if wear throws, so later tests see trips break gear again.
        GuildConfig.TRIP_WEAR_BREAKS.set(false);
        List<class_2561> notes;
        try {
            notes = Gear.wear(adventurer, 5, false, class_5819.method_43049(1L));
        } finally {
            GuildConfig.TRIP_WEAR_BREAKS.set(true);
        }
        class_1799 held = adventurer.method_6047();
        // The damage must still be one short of the maximum. The sword neither broke nor took any
        // new wear, and the only trace is a note mentioning repair.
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
        for (boolean led : new boolean[]{true, false}) {
            // A fresh sword is handed out on each pass, so wear from the led pass cannot carry
            // into the unled one.
            member.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            Expedition expedition = new Expedition(UUID.randomUUID(), trip.id(), List.of(member.method_5667()),
                    level.method_8510(), level.method_8510());
            guild.crate()
                    .returnForTests(level, expedition,
                            new ExpeditionSimulator.Outcome(true, new ArrayList<>(), new ArrayList<>(), Set.of(),
                                    Map.of(), Set.of()), led);
            // The adventurer is looked up again by UUID in the level, so the check reads the
            // entity that returnForTests left in the world.
            AdventurerEntity home = (AdventurerEntity) level.method_14190(member.method_5667());
            int wear = home.method_6047().method_7919();
            helper.method_46226(led ? wear == 0 : wear > 0,
                    (led ? "a led party's gear took trip wear: " : "an unled party's gear took no wear: ") + wear);
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site")
    public static void deedStartsAtTierOne(class_4516 helper) {
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // A fixed yaw makes the player face the same way on every run when the deed is used.
        player.method_36456(-90.0F);
        player.method_6122(class_1268.field_5808, new class_1799(ModItems.TAVERN_DEED.get()));
        // The hit targets the top face of this block, so the crate lands one block above, where
        // 318 looks for it.
        class_2338 ground = helper.method_36052(new class_2338(15, -1, 70));
        helper.method_47817(new class_2338(15, -1, 70), player,
                new class_3965(class_243.method_24953(ground).method_1031(0.0, 0.5, 0.0), class_2350.field_11036,
                        ground, false));
        ConstructionCrateBlockEntity crate =
                helper.method_35943().method_8321(ground.method_10084()) instanceof ConstructionCrateBlockEntity placed
                        ? placed : null;
        // If nothing was placed, this assertion fails before crate is dereferenced below.
        helper.method_46226(crate != null, "the deed didn't place a construction crate");
        helper.method_46226(TavernBlueprint.TIER_1.structure().equals(crate.blueprintId()),
                "a new tavern starts at " + crate.blueprintId());
        // The plot is 50 by 21 by 39, in the order the message prints them, and must be big enough
        // for every tier.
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
        // The item deposited here is checked again at 351: the tier 2 requirements must still list
        // it.
        crate.deposit(level, class_1802.field_8191, 1);
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.isOpen(), "tier 1 didn't finish");
        helper.method_46226(crate.capacity() == 3, "tier 1 holds " + crate.capacity());
        helper.method_46226(crate.nextTier() == TavernBlueprint.TIER_2, "tier 2 isn't offered");
        // Taken before startUpgrade, because data(level) afterwards describes the tier 2
        // blueprint.
        BlueprintData tier1 = crate.data(level);

        // The tavern stays open while the upgrade is under construction.
        helper.method_46226(crate.startUpgrade(level), "upgrade didn't start");
        // Starting the upgrade must clear the finished state, while the tavern stays open and its
        // capacity stays at 3.
        helper.method_49994(crate.isFinished(), "still finished after starting the upgrade");
        helper.method_46226(crate.isOpen(), "the tavern closed while upgrading");
        helper.method_46226(crate.capacity() == 3, "capacity grew before the upgrade was built");
        helper.method_46226(crate.spawnVisitor(level) != null, "no visitors while upgrading");
        BlueprintData tier2 = crate.data(level);
        // Tier 2 blocks already standing from tier 1 count as credit. The total must be more than
        // 300 but less than the whole blueprint.
        helper.method_46226(crate.creditTotal() > 300,
                "only " + crate.creditTotal() + " items counted as already built");
        helper.method_46226(crate.creditTotal() < tier2.totalItems(), "the whole of tier 2 counted as already built");
        helper.method_46226(tier2.requirements().containsKey(class_1802.field_8191),
                "the upgrade forgot the birch wood");

        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.capacity() == 5 && crate.nextTier() == TavernBlueprint.TIER_3,
                "tier 2 didn't finish properly");
        int wrong = 0;
        for (BlueprintData.Entry e : tier2.entries()) {
            // Each entry's local position and state are rotated into the world the same way as the
            // crate, then compared with the block actually placed.
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 2");
        // Tier 1 blocks outside the tier 2 footprint must have been cleared.
        int leftovers = 0;
        for (BlueprintData.Entry e : tier1.entries()) {
            // Positions that tier 2 fills were already checked above, and positions that are now
            // air were cleared. Anything else counts as a leftover.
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
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_2);
        // The tier 2 plot is 10 tall. Starting the upgrade must raise it to 14 both on the crate
        // and in the level's saved tavern list.
        helper.method_46226(crate.box().method_14660() == 10, "the old plot is " + crate.box().method_14660() + " tall");
        crate.buildNowForTests(level);
        BlueprintData tier2 = crate.data(level);
        helper.method_46226(crate.startUpgrade(level), "upgrade to tier 3 didn't start");
        helper.method_46226(crate.box().method_14660() == 14, "the plot didn't grow for the second storey");
        helper.method_46226(TavernSavedData.get(level).byCrate(crate.method_11016())
                        .map(plot -> plot.box().method_14660() == 14).orElse(false),
                "the world's tavern list still has the short plot");
        BlueprintData tier3 = crate.data(level);
        helper.method_46226(crate.creditTotal() > 700,
                "only " + crate.creditTotal() + " items counted as already built");
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.capacity() == 8, "tier 3 didn't finish properly");
        int wrong = 0;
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
        // gives 8 beds, which must equal the tier 3 capacity of 8 checked at 394.
        helper.method_46226(beds == TavernBlueprint.TIER_3.capacity(),
                beds + " beds upstairs for " + TavernBlueprint.TIER_3.capacity() + " adventurers");
        // Downstairs may have up to 6 fewer indoor spots in tier 3 than in tier 2, but no more.
        helper.method_46226(tier3.indoorSpots().size() >= tier2.indoorSpots().size() - 6,
                "downstairs lost room: " + tier2.indoorSpots().size() + " -> " + tier3.indoorSpots().size());
        helper.method_36036();
    }

    /**
     * Starts from a finished tier 3 site and upgrades once. The plot must grow to 21 on one axis,
     * and every tier 4 block must be placed. Upstairs beds must match the tier's capacity.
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

        // Read after startUpgrade and before the build, so this holds the tier 4 blueprint the
        // build is about to place.
        BlueprintData tier4 = crate.data(level);
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished() && crate.capacity() == 12
                && crate.nextTier() == TavernBlueprint.TIER_5, "tier 4 didn't finish properly");
        int wrong = 0;
        for (BlueprintData.Entry e : tier4.entries()) {
            // Local blueprint positions become world positions through the crate's origin and
            // rotation. The expected state gets the same rotation, so a turned site still matches.
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.origin(), crate.rotation());
            // States are compared by reference. This relies on each distinct block state being one
            // shared instance.
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
            }
        }
        // Any mismatch fails the test; the count only goes into the message.
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier 4");

        // each bed takes two blocks
        long beds = tier4.entries().stream()
                .filter(e -> e.state().method_26204() instanceof class_2244 && e.local().method_10264() > 4)
                .count() / 2L;
        helper.method_46226(beds == TavernBlueprint.TIER_4.capacity(),
                beds + " beds upstairs for " + TavernBlueprint.TIER_4.capacity() + " adventurers");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierFiveAddsAGuildHall(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_4);
        crate.buildNowForTests(level);
        // Taken before startUpgrade, so it counts the tier 4 indoor spots that tier 5 must add to.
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
        // The upgrade must add more than 40 indoor spots, e.g. 60 before means more than 100
        // after.
        helper.method_46226(tier5.indoorSpots().size() > roomBefore + 40, "the guild hall added only "
                + (tier5.indoorSpots().size() - roomBefore) + " places to stand inside");
        helper.method_46226(tier5.seats().size() >= crate.data(level).seats().size(), "no seats");
        // Seats at local z 26 or beyond are the hall; at least 30 are required.
        long hallSeats = tier5.seats().stream().filter(seat -> seat.local().method_10260() >= 26).count();
        helper.method_46226(hallSeats >= 30L, "only " + hallSeats + " seats at the feast tables");
        helper.method_36036();
    }

    /** Builds a Tier 5 site and upgrades it tier by tier until it reaches {@code last}. */
    private static ConstructionCrateBlockEntity buildUpTo(class_4516 helper, TavernBlueprint last) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_5, 70);
        crate.buildNowForTests(level);
        while (crate.tier() < last.tierNumber()) {
            // A start that fails is reported with the tier it was trying to reach.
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
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation());
            if (level.method_8320(pos) != e.state().method_26186(crate.rotation())) {
                wrong++;
                if (first == null) {
                    first = e.local() + " is " + level.method_8320(pos) + ", not " + e.state();
                }
            }
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match tier " + crate.tier() + " (e.g. " + first + ")");
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierTwoComesWithAKitchen(class_4516 helper) {
        // The room list must be exactly the kitchen, with no extra rooms and no duplicates.
        ConstructionCrateBlockEntity crate = guild(helper, 0, TavernBlueprint.TIER_2).crate();
        List<GuildRoom> rooms = crate.rooms(helper.method_35943());
        helper.method_46226(rooms.equals(List.of(GuildRoom.KITCHEN)), "a Tier 2 tavern has " + rooms);
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aRepairFurnishesAnOlderTavern(class_4516 helper) {
        ConstructionCrateBlockEntity crate = guild(helper, 0, TavernBlueprint.TIER_2).crate();
        class_3218 level = helper.method_35943();
        // Two blocks go where the kitchen belongs. The repair must overwrite them rather than
        // leave what is already there.
        class_2680 slab = class_2246.field_10136.method_9564().method_11657(
                class_2482.field_11501, class_2771.field_12679);
        for (class_2338 counter : List.of(new class_2338(4, 1, 9), new class_2338(4, 1, 10))) {
            level.method_8501(BlueprintData.toWorld(counter, crate.origin(), crate.rotation()), slab);
        }
        // remove the barrel and the board so the repair has to put them back
        level.method_8501(tavernBarrelOf(crate), class_2246.field_10124.method_9564());
        level.method_8501(BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(), crate.rotation()),
                class_2246.field_10124.method_9564());
        // The repair needs at least one missing block to start, so the setup above must leave
        // something missing.
        helper.method_46226(crate.missingBlocks(level, crate.data(level)) > 0,
                "nothing to repair, so the Repair button stays greyed out");

        helper.method_46226(crate.startRepair(level), "the repair didn't start");
        crate.buildNowForTests(level);

        // The check needs the barrel's block entity, not just any block at that spot.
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
     * The board sits one block above this barrel, at local (16, 2, 12).
     */
    private static class_2338 tavernBarrelOf(ConstructionCrateBlockEntity crate) {
        return BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void theGuildRoomsComeWithTheTiers(class_4516 helper) {
        ConstructionCrateBlockEntity crate = buildUpTo(helper, TavernBlueprint.TIER_6);
        List<GuildRoom> rooms = crate.rooms(helper.method_35943());
        // A tier 6 tavern should have every guild room except the treasury.
        helper.method_46226(rooms.size() == GuildRoom.values().length - 1 && !rooms.contains(GuildRoom.TREASURY),
                "a Tier 6 tavern only has " + rooms);
        helper.method_49994(crate.armories(helper.method_35943()).isEmpty(), "the yard's Armory barrel isn't an armory");
        // blocks that make up a guild room are free
        for (BlueprintData.Entry e : crate.data(helper.method_35943()).entries()) {
            // Entries without NBT are skipped. Only entries that carry a guild_room tag must cost
            // nothing.
            if (e.nbt() != null && e.nbt().method_10545("guild_room")) {
                helper.method_46226(e.cost() == 0, e.state() + " in a guild room costs " + e.cost());
            }
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site", method_35932 = 400)
    public static void aRepairBuildsARedesignedTier(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_5, 70);
        crate.buildNowForTests(level);
        // This changes only the recorded tier; nothing is placed.
        crate.setFinishedTierForTests(TavernBlueprint.TIER_7);
        // a tree in the yard, dirt where the barn goes and a hollow dug under the plot
        class_2338 yard = BlueprintData.toWorld(new class_2338(-8, 1, 12), crate.origin(), crate.rotation());
        class_2338 barn = BlueprintData.toWorld(new class_2338(-22, 2, 20), crate.origin(), crate.rotation());
        // Five blocks stacked from the yard spot upward; the check later looks three above it.
        for (int y = 0; y < 5; y++) {
            level.method_8501(yard.method_10086(y), class_2246.field_10431.method_9564());
        }
        level.method_8501(barn, class_2246.field_10566.method_9564());
        class_2338 hollow = BlueprintData.toWorld(new class_2338(-5, 0, 30), crate.origin(), crate.rotation());
        // Clears three blocks, from y 0 down to y -2, to make the hollow the repair must fill.
        for (int y = 0; y > -3; y--) {
            level.method_8501(hollow.method_10086(y), class_2246.field_10124.method_9564());
        }
        // The missing parts of tiers 6 and 7 are expected to exceed 500 blocks.
        helper.method_46226(crate.missingBlocks(level, crate.data(level)) > 500,
                "the new parts don't count as missing");

        helper.method_46226(crate.startRepair(level), "repair didn't start");
        // The plot must reach the tier 6 width of 50 as soon as the repair starts.
        helper.method_46226(crate.box().method_35414() == 50, "the plot didn't grow to take in the new ground");
        crate.buildNowForTests(level);

        helper.method_46226(crate.isFinished(), "the repair didn't finish");
        assertBuiltAsDesigned(helper, crate);
        helper.method_46226(level.method_8320(yard.method_10086(3)).method_26215(), "the tree in the yard wasn't cleared");
        // Both the top of the hollow and the block two below must be refilled.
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
        // A finished tier 6 plot measures 50 by 39.
        helper.method_46226(crate.box().method_35414() == 50 && crate.box().method_14663() == 39,
                "the plot is " + crate.box().method_35414() + " x " + crate.box().method_14663());
        assertBuiltAsDesigned(helper, crate);

        BlueprintData tier6 = crate.data(helper.method_35943());
        // The front door sits at local (17, 1, 14) and must survive the upgrade.
        class_2338 frontDoor = BlueprintData.toWorld(new class_2338(17, 1, 14), crate.origin(), crate.rotation());
        helper.method_46226(helper.method_35943().method_8320(frontDoor).method_26204() instanceof class_2323,
                "the front door moved");
        // Local x below 27 is the yard; its benches sit in the row at z 37.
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
        // Mapped from buildOrigin(), the same origin that assertBuiltAsDesigned uses.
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
                .anyMatch(stack -> stack.method_31574((class_1792) ModItems.GUILD_PORTAL.get()));
        class_3341 box = crate.box();
        // Scans every position of the plot box, including its edges.
        for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            if (level.method_8321(pos) instanceof SpoilsBarrelBlockEntity barrel) {
                // Every slot is checked; one match keeps the flag true.
                for (int slot = 0; slot < barrel.method_5439(); slot++) {
                    portal |= barrel.method_5438(slot).method_31574((class_1792) ModItems.GUILD_PORTAL.get());
                }
            }
        }
        helper.method_46226(portal, "reaching the top tier didn't send a Guild Portal");
        assertBuiltAsDesigned(helper, crate);

        // the bridge has a door at each end and a clear walkway between them
        class_2338 from = BlueprintData.toWorld(new class_2338(8, 6, 17), crate.origin(), crate.rotation());
        class_2338 to = BlueprintData.toWorld(new class_2338(8, 6, 26), crate.origin(), crate.rotation());
        // The bridge spans local z 17 to 26 at y 6, with a door at each end.
        helper.method_46226(level.method_8320(from).method_26204() instanceof class_2323
                && level.method_8320(to).method_26204() instanceof class_2323, "the bridge doesn't have doors at both ends");
        // Steps at z 18 to 25 lie between the doors. Each must have a full top face with two clear
        // blocks above it.
        for (int z = 18; z <= 25; z++) {
            class_2338 step = BlueprintData.toWorld(new class_2338(8, 5, z), crate.origin(), crate.rotation());
            helper.method_46226(level.method_8320(step).method_26206(level, step, class_2350.field_11036)
                    && level.method_8320(step.method_10084()).method_26215()
                    && level.method_8320(step.method_10086(2)).method_26215(),
                    "the bridge is blocked or open at z " + z);
        }

        BlueprintData data = crate.data(level);
        // Each of these eight blocks must appear at least once in the tier 8 blueprint.
        for (class_2248 block : List.of(class_2246.field_9980, class_2246.field_10181, class_2246.field_16333,
                class_2246.field_16334, class_2246.field_16335, class_2246.field_10083, class_2246.field_10333,
                class_2246.field_10485)) {
            helper.method_46226(data.entries().stream().anyMatch(e -> e.state().method_27852(block)),
                    "no " + block.method_9518().getString() + " in the workshop");
        }
        // Uses the first entry of this block. The loop above has already shown one exists, so
        // orElseThrow should not trigger.
        class_2338 table = data.entries().stream()
                .filter(e -> e.state().method_27852(class_2246.field_10485)).findFirst()
                .map(e -> BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation()))
                .orElseThrow();
        // Counts the shelf offsets that power the table. Fifteen is the number at which an
        // enchanting table reaches its highest level.
        long shelves = class_2331.field_36535.stream()
                .filter(offset -> class_2331.method_40445(level, table, offset)).count();
        helper.method_46226(shelves >= 15L, "only " + shelves + " bookshelves power the enchanting table");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierPerks(class_4516 helper) {
        // Visitors come twice as often at tier 7: 2400 at tier 1, 1200 at tier 7.
        helper.method_46226(TavernPerks.visitorInterval(1) == 2400
                && TavernPerks.visitorInterval(7) == 1200, "visitor intervals "
                + TavernPerks.visitorInterval(1) + " / " + TavernPerks.visitorInterval(7));
        // The recruit bonus starts at tier 5 and the trip-time cut at tier 7. 0.75 is exact in
        // binary, so == holds.
        helper.method_46226(TavernPerks.recruitLevelBonus(4) == 0
                && TavernPerks.recruitLevelBonus(5) == 1, "guild hall recruit bonus");
        helper.method_46226(TavernPerks.tripTimeScale(6) == 1.0 && TavernPerks.tripTimeScale(7) == 0.75,
                "stables trip time");

        // The fixed seed makes the runs repeatable. Plain and trained runs take turns on one
        // random stream.
        class_5819 random = class_5819.method_43049(7L);
        Destination camp = Destination.byId("bandit_camp");
        AdventurerSummary rookie = new AdventurerSummary(UUID.randomUUID(), "Rook",
                AdventurerClass.MAGE, 2, AdventurerTrait.CURIOUS, 0, 0);
        int plain = 0;
        int trained = 0;
        // Over 2000 tries, training must add more than 80 successes, i.e. over 4 percentage
        // points.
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
        ConstructionCrateBlockEntity crate = startSite(helper);
        crate.buildNowForTests(level);
        class_3341 box = crate.box();
        // All stations stand one block above the bottom of the plot, six blocks apart so the rooms
        // don't overlap.
        int y = box.method_35416() + 1;
        class_2338 kitchen = new class_2338(box.method_35415() + 2, y, box.method_35417() + 2);
        level.method_8501(kitchen, class_2246.field_16334.method_9564());
        level.method_8501(kitchen.method_10078(), class_2246.field_10593.method_9564());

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
        // The name is set through saved NBT and loaded back. CustomName holds JSON text, so the
        // name needs its own quotes.
        class_2487 named = chest.method_38244(level.method_30349());
        named.method_10582("CustomName", "\"Armory\"");
        chest.method_58690(named, level.method_30349());

        List<GuildRoom> rooms = crate.rooms(level);
        helper.method_46226(rooms.containsAll(List.of(GuildRoom.KITCHEN, GuildRoom.ARMORY,
                GuildRoom.INFIRMARY, GuildRoom.MAP_ROOM)), "expected all four guild rooms, got " + rooms);

        AdventurerSummary curious = new AdventurerSummary(UUID.randomUUID(), "Iris",
                AdventurerClass.MAGE, 2, AdventurerTrait.CURIOUS, 0, 0);
        // Compared exactly, so the bonus must come out as the same double as 0.01.
        helper.method_46226(GuildRoom.comfortBonus(rooms, List.of(curious)) == 0.01D,
                "the Map Room did not fulfill a curious adventurer's wish");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void partyBondsRewardFamiliarTeams(class_4516 helper) {
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        // The bond lists the members in the opposite order to the party, so the bonus must not
        // depend on order.
        GuildBond bond = new GuildBond(second, first, 3);
        helper.method_46226(GuildBond.bonus(List.of(bond), List.of(first, second)) == 0.02D,
                "close friends gave no party bonus");
        // A bond needs both members present; one alone gives nothing.
        helper.method_46226(GuildBond.bonus(List.of(bond), List.of(first)) == 0D,
                "a lone member received a friendship bonus");
        class_2540 buf = new class_2540(Unpooled.buffer());
        bond.write(buf);
        // Written and read back through the same buffer; the result must equal the original.
        helper.method_46226(GuildBond.read(buf).equals(bond), "a guild bond was lost in transit");
        helper.method_36036();
    }

    /** A tavern with a guild hall only draws visitors of level 2 and up. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aGuildHallDrawsSeasonedRecruits(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_5);
        be.buildNowForTests(helper.method_35943());

        // Ten visitors are drawn, not one, so any visitor below level 2 among them fails the test.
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

        helper.method_46226(be.startUpgrade(level), "upgrade didn't start");

        // Sneak-use the crate once as a creative player, which fills it outright; the upgrade
        // still goes up layer by layer.
        var builder = helper.method_36021(class_1934.field_9220);
        builder.method_5660(true);
        // The helper takes positions relative to the test structure, so the crate's world position
        // is shifted by the structure's own origin. Sneaking is set beforehand so the use counts
        // as a sneak-use.
        helper.method_36034(be.method_11016().method_10059(helper.method_36052(class_2338.field_10980)), builder);

        // The message is rebuilt on every check, so it reports the layer and the awaited item as
        // they stood when the check last failed.
        helper.method_36018(() -> helper.method_46226(be.isFinished(),
                "still on layer " + be.layer() + ", waiting for " + be.waitingFor()));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 1200)
    public static void upgradeIsntStuckByAnOpenDoor(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        be.buildNowForTests(level);
        // Read before startUpgrade, so this is still the Tier 1 blueprint; after the upgrade
        // starts, data() returns the next tier.
        var tier1 = be.data(level);
        be.startUpgrade(level);

        // Open every door that the finished Tier 1 has standing.
        int opened = 0;
        for (var e : tier1.entries()) {
            // Tier 1 was built from origin(); the upgrade's own blocks are placed from
            // buildOrigin(), which need not be the same.
            var pos = BlueprintData.toWorld(e.local(), be.origin(), be.rotation());
            var state = level.method_8320(pos);
            if (state.method_26204() instanceof class_2323) {
                level.method_8652(pos, state
                        .method_11657(class_2323.field_10945, true), 2);
                opened++;
            }
        }
        // Without at least one door the test would pass without testing anything.
        helper.method_46226(opened > 0, "no doors to open");

        // With every Tier 1 door left open, the upgrade still has to reach the end.
        be.fillAll(level);
        helper.method_36018(() -> helper.method_46226(be.isFinished(),
                "stuck on layer " + be.layer() + ", waiting for " + be.waitingFor()));
    }

    // ========== What the tavern comes with ==========

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tierThreeAndUpBuildAWorkingInfirmary(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_3);
        be.buildNowForTests(helper.method_35943());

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
        // The first two cases compare only the outermost key. The last three search every nested
        // key, because the hint can sit in an argument or a sibling rather than at the top.
        helper.method_36036();
    }

    /** Translation keys of a notice and every part that went into it. */
    private static List<String> noticeKeys(class_2561 notice) {
        // Keys come in pre-order: a component's own key, then its arguments, then its siblings. So
        // get(0) is the notice's own key only when the notice itself is translatable. An empty
        // list makes get(0) throw.
        List<String> keys = new ArrayList<>();
        collectKeys(notice, keys);
        return keys;
    }

    private static void collectKeys(class_2561 c, List<String> keys) {
        // Only translatable content adds a key; literal text adds nothing. Arguments that are not
        // components, such as plain strings or numbers, are skipped.
        if (c.method_10851() instanceof class_2588 t) {
            keys.add(t.method_11022());
            for (Object arg : t.method_11023()) {
                if (arg instanceof class_2561 inner) collectKeys(inner, keys);
            }
        }
        // Siblings are visited after the component's own key and arguments, which keeps the
        // pre-order.
        c.method_10855().forEach(s -> collectKeys(s, keys));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void blockedUpgradeSaysWhy(class_4516 helper) {
        var be = startSite(helper, TavernBlueprint.TIER_2);
        var level = helper.method_35943();
        be.buildNowForTests(level);

        // A neighbouring tavern whose box starts one block above this one.
        var box = be.box();
        var neighbour = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                new class_3341(
                        box.method_35415(), box.method_35419() + 1, box.method_35417(),
                        box.method_35418(), box.method_35419() + 3, box.method_35420()),
                be.origin().method_10086(40), be.rotation(), be.method_11016().method_10086(40), 1);
        // The plot list belongs to the world and outlives this test. The finally block takes the
        // neighbour out even when an assertion throws, so later tests never see it.
        var plots = TavernSavedData.get(level);
        plots.add(neighbour);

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
        helper.method_46226(be.startUpgrade(level), "upgrade didn't start");
        // Read after startUpgrade, so this is the Tier 2 blueprint.
        var tier2 = be.data(level);

        // Find a paid-for block above the foundation that Tier 1 already placed
        // where Tier 2 wants it, and take it out of the world.
        class_2338 taken = null;
        for (var e : tier2.entries()) {
            // Free blocks and the two bottom layers (y 0 and 1) are skipped, so the block taken
            // out is one the upgrade counted as already paid for.
            if (e.cost() == 0 || e.local().method_10264() < 2) continue;
            var pos = BlueprintData.toWorld(e.local(), be.buildOrigin(), be.rotation());
            // Blueprint states are stored unrotated and must be rotated before they are compared
            // with the world.
            if (BlueprintData.matches(level.method_8320(pos),
                    e.state().method_26186(be.rotation()))) { taken = pos; break; }
        }
        // Asserting here stops the test with a clear message before taken is used as a position.
        helper.method_46226(taken != null, "nothing from Tier 1 was counted toward Tier 2");
        var original = level.method_8320(taken);
        level.method_8652(taken, class_2246.field_10124.method_9564(), 2);

        // The block was counted before it vanished, so the build must notice the gap and ask for
        // it again; the repeated fill supplies the replacement.
        be.fillAll(level);
        // A final copy of taken, because taken is reassigned in the loop and so cannot be captured
        // by the lambda.
        class_2338 missingAt = taken;
        helper.method_36040(() -> be.fillAll(level));
        helper.method_36018(() -> {
            helper.method_46226(be.isFinished(),
                    "stuck on layer " + be.layer() + ", waiting for " + be.waitingFor());
            // Only the block is compared, not the full state, so a rebuilt block with other
            // properties still passes.
            helper.method_46226(level.method_8320(missingAt).method_26204() == original.method_26204(),
                    "the missing block wasn't rebuilt");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void blueprintsUseNoMudBricks(class_4516 helper) {
        // All eight tiers are listed by hand; a new tier is only checked once it is added here.
        for (var tier : List.of(TavernBlueprint.TIER_1, TavernBlueprint.TIER_2,
                TavernBlueprint.TIER_3, TavernBlueprint.TIER_4, TavernBlueprint.TIER_5,
                TavernBlueprint.TIER_6, TavernBlueprint.TIER_7, TavernBlueprint.TIER_8)) {
            var data = Blueprints.server(helper.method_35943(), tier.structure()).orElseThrow();
            for (var item : data.requirements().keySet()) {
                // Any item whose id contains "mud" fails the test, not only mud bricks.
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

            helper.method_49994(data.requirements().containsKey(class_1802.field_8519),
                    tier.structure() + " asks for dirt paths");
            helper.method_49994(data.requirements().containsKey(class_1802.field_8575),
                    tier.structure() + " asks for a player head");

            // Each dirt path block asks for exactly one dirt.
            long paths = data.entries().stream()
                    .filter(e -> e.state().method_27852(class_2246.field_10194)).count();
            // Dirt may come only from dirt paths, one each. With 12 path blocks the list must ask
            // for exactly 12 dirt. A tier with no paths must not ask for dirt at all.
            helper.method_46226(data.requirements().getOrDefault(class_1802.field_8831, 0) == paths,
                    tier.structure() + ": " + paths + " dirt paths but asks for "
                            + data.requirements().get(class_1802.field_8831) + " dirt");
        }
        helper.method_36036();
    }

    /** Swapping the wood keeps the item count and leaves no spruce block behind. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void everyWoodSwapsCompletely(class_4516 helper) {
        var design = Blueprints.server(helper.method_35943(), TavernBlueprint.TIER_2.structure())
                .orElseThrow();
        for (var wood : WoodPalette.WOODS) {
            var swapped = design.withWood(wood);
            helper.method_46226(swapped.totalItems() == design.totalItems(),
                    wood + " needs " + swapped.totalItems() + " items, spruce needs " + design.totalItems());
            // Spruce is the design's own wood, so its version naturally has spruce blocks; only
            // the item count is checked for it.
            if (wood.equals("spruce")) continue;
            for (var e : swapped.entries()) {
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

        // deposit returns how many items it took. Logs for the seats are accepted without choosing
        // the wood.
        helper.method_46226(be.deposit(level, class_1802.field_8583, 2) == 2, "oak logs for the seats weren't taken");
        helper.method_46226(be.wood() == null, "the oak seat logs locked the wood to " + be.wood());

        // Birch planks decide the wood.
        helper.method_46226(be.deposit(level, class_1802.field_8191, 10) == 10, "birch planks weren't taken");
        helper.method_46226("birch".equals(be.wood()), "birch planks didn't decide the wood: " + be.wood());

        // Once the wood is locked to birch, another wood is refused outright: none of it is taken.
        helper.method_46226(be.deposit(level, class_1802.field_8113, 10) == 0, "took spruce after locking to birch");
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
        // One item of the chosen wood locks the tavern before the instant build, so the whole
        // build uses that wood.
        be.deposit(level, class_1802.field_42687, 1);
        be.buildNowForTests(level);

        var original = be.data(level);
        int wrong = 0;
        for (var e : original.entries()) {
            var pos = BlueprintData.toWorld(e.local(), be.origin(), be.rotation());
            // Block states are shared single instances, so a reference comparison is enough.
            if (level.method_8320(pos) != e.state().method_26186(be.rotation())) wrong++;
            var path = class_7923.field_41175
                    .method_10221(level.method_8320(pos).method_26204()).method_12832();
            helper.method_49994(path.contains("spruce"),
                    "a spruce block was built in a cherry tavern at " + pos);
        }
        helper.method_46226(wrong == 0, wrong + " blocks don't match the cherry blueprint");
        helper.method_36036();
    }

    /** Volumes stay within 0..1 and the crowd only grows louder as more people come in. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void ambienceGrowsWithTheCrowd(class_4516 helper) {
        var empty = TavernAmbienceMix.forOccupancy(0);
        helper.method_46226(empty.fire() > 0 && empty.quietChatter() == 0 && empty.busyCrowd() == 0
                        && empty.mugChancePerTick() == 0,
                "an empty tavern should only have the fire");

        helper.method_46226(TavernAmbienceMix.forOccupancy(1).quietChatter() > 0,
                "one adventurer should make some chatter");
        helper.method_46226(TavernAmbienceMix.forOccupancy(2).busyCrowd() == 0,
                "two people aren't a crowd");

        // Starts at 0, so the first checked count (3 people) only needs busyCrowd to be at least
        // 0. From there, each larger crowd must be at least as loud as the one before.
        float previous = 0;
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
        // Blocks 0..20 by 64..73 by 0..24. The east wall's outer face is at x = 21.
        var tavern = new class_3341(0, 64, 0, 20, 73, 24);

        // Indoors, position does not matter: a corner and the middle both get full volume.
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 0.2, 65, 0.2, true) == 1f,
                "not full volume in a corner indoors");
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 10.5, 65, 12.5, true) == 1f,
                "not full volume in the middle");

        // x = 19.5 lies inside the box but is checked as outdoors, like standing on the porch.
        float porch = TavernAmbienceMix.proximity(tavern, 19.5, 65, 12.5, false);
        helper.method_46226(porch <= 0.35F,
                "not muffled on the porch: " + porch);

        // Walking away from the porch has to fade the sound.
        float near = TavernAmbienceMix.proximity(tavern, 25, 65, 12, false);
        float far  = TavernAmbienceMix.proximity(tavern, 30, 65, 12, false);
        helper.method_46226(far < near && near < porch,
                "doesn't fade when walking away (" + porch + ", " + near + ", " + far + ")");

        // x = 34 is 13 blocks past the outer face at 21; by then the sound must be gone.
        helper.method_46226(TavernAmbienceMix.proximity(tavern, 34, 65, 12, false) == 0f,
                "still audible 13 blocks out");

        // The fire sits under the crowd when there is one.
        var busy = TavernAmbienceMix.forOccupancy(5);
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
        int cost = 0;
        for (int i = 0; i < 10; i++) {
            // Picks indices 0, 7, … 63, so at least 64 plain entries are needed, and ten distinct
            // blocks are removed.
            var pos = BlueprintData.toWorld(plain.get(i * 7).local(), be.origin(), be.rotation());
            level.method_8652(pos, class_2246.field_10124.method_9564(), 18);
            cost++;
        }

        // Furnish it the way a player does: a chest and a glass block.
        var chest = BlueprintData.toWorld(plain.get(5).local(), be.origin(), be.rotation());
        level.method_8652(chest, class_2246.field_10034.method_9564(), 18);
        var glass = BlueprintData.toWorld(data.indoorSpots().get(0), be.origin(), be.rotation());
        level.method_8652(glass, class_2246.field_10033.method_9564(), 3);

        // Exactly the ten removed blocks are missing. The block under the chest and the spot with
        // the glass do not count.
        helper.method_46226(be.missingBlocks(level, data) == cost,
                be.missingBlocks(level, data) + " blocks missing, not " + cost);

        helper.method_46226(be.startRepair(level), "repair didn't start");
        helper.method_46226(be.isOpen(), "the tavern closed for repairs");
        // Blocks still standing are credited, so with each removed block costing one item the
        // repair asks for exactly ten.
        helper.method_46226(data.totalItems() - be.creditTotal() == cost,
                "the repair asks for " + (data.totalItems() - be.creditTotal()) + " items, not " + cost);

        be.buildNowForTests(level);
        helper.method_46226(be.isFinished() && !be.isRepairing(), "repair didn't finish");
        helper.method_46226(be.missingBlocks(level, data) == 0,
                "still " + be.missingBlocks(level, data) + " blocks missing");

        // The chest and the glass are still where they were put.
        helper.method_46226(level.method_8320(chest).method_27852(class_2246.field_10034),
                "the repair built over the player's chest");
        helper.method_46226(level.method_8320(glass).method_27852(class_2246.field_10033),
                "the repair cleared away the player's glass");

        // Nothing is missing, so there is nothing to repair.
        helper.method_49994(be.startRepair(level), "a repair started with nothing missing");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void breakingTheCrateTwicePacksUpTheTavern(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_2338 cratePos = guild.crate().method_11016();
        class_3218 level = helper.method_35943();

        // Knock a wall block out so the tavern needs repair.
        BlueprintData data = guild.crate().data(level);
        // A plain one-cost block, above the lowest layers, with no properties and no block entity
        // data. Removing or swapping it leaves exactly one item owed, with no state or contents to
        // match.
        BlueprintData.Entry wall = data.entries().stream()
                .filter(e -> e.cost() == 1 && e.local().method_10264() >= 2
                        && e.state().method_28501().isEmpty() && e.nbt() == null)
                .findFirst().orElseThrow();
        // Entries are stored in blueprint-local coordinates, so the crate's origin and rotation
        // turn them into the world position.
        level.method_8652(BlueprintData.toWorld(wall.local(), guild.crate().origin(),
                guild.crate().rotation()), class_2246.field_10124.method_9564(), 18);
        // Repair only starts once something is missing, and a tavern under repair must refuse to
        // move.
        helper.method_46226(guild.crate().startRepair(level), "repair didn't start");
        helper.method_49994(guild.crate().canMove(), "a tavern under repair can be moved");

        class_3222 player = helper.method_51891();
        // Stands the player two blocks off the crate so the break calls reach it.
        player.method_29495(class_243.method_24955(
                cratePos.method_10079(class_2350.field_11039, 2)));
        player.field_13974.method_14266(cratePos);
        // The first hit must leave the crate standing; only the second packs the tavern up.
        helper.method_46226(level.method_8320(cratePos).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()),
                "the first hit broke the crate");

        // The second hit packs it up.
        player.field_13974.method_14266(cratePos);
        helper.method_49994(level.method_8320(cratePos).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()),
                "the second hit didn't break it");
        // Exactly one charter, so a duplicate drop fails the test too.
        helper.method_46226(player.method_31548().method_18861(ModItems.TAVERN_CHARTER.get()) == 1,
                "no Tavern Charter");
        // The plot and the members are kept.
        helper.method_46226(TavernSavedData.get(level).byCrate(cratePos).isPresent(),
                "the plot was given up");
        // Packing up keeps the guild, so no member entity may have been removed.
        helper.method_46226(guild.members().stream().noneMatch(class_1297::method_31481),
                "members left with a charter that can't move");

        // Activating the charter puts the tavern back as it was packed.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            // Moves the first charter found into the main hand; the inventory slot is emptied by
            // the take.
            if (player.method_31548().method_5438(slot).method_31574(ModItems.TAVERN_CHARTER.get())) {
                class_1799 charter = player.method_31548().method_5441(slot);
                player.method_6122(class_1268.field_5808, charter);
                break;
            }
        }
        // Using the charter on the top face of the block under the old crate puts the crate back
        // at the same position.
        class_2338 ground = cratePos.method_10074();
        player.method_6047().method_7981(new class_1838(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false)));

        // The restored crate must be open and carry both members, as it was when packed.
        helper.method_46226(level.method_8321(cratePos) instanceof ConstructionCrateBlockEntity back
                        && back.isOpen() && back.memberCount() == 2,
                "the tavern didn't come back as it was");
        // Unfolding consumes the charter, leaving the main hand empty.
        helper.method_46226(player.method_6047().method_7960(), "the charter wasn't used up");
        // The board finds the tavern again.
        helper.method_46226(ExpeditionService.tavernFor(level, guild.board()) != null,
                "the board can't find the restored tavern");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site")
    public static void aPackedUpTavernMovesBuildingAndAll(class_4516 helper) {
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_2, 70);
        // The building has to stand first, so that packing it up has blocks to take down.
        crate.buildNowForTests(level);

        // A tavern that is actually standing, with two members.
        TavernSavedData.get(level).add(new TavernPlot(UUID.randomUUID(), UUID.randomUUID(), crate.box(),
                crate.origin(), crate.rotation(), crate.method_11016(), 2));
        // The members are recruited to this player, so the guild has an owner for the move.
        class_1657 owner = helper.method_36021(class_1934.field_9215);
        List<UUID> members = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AdventurerEntity adventurer = crate.spawnVisitor(level);
            adventurer.recruit(owner);
            members.add(adventurer.method_5667());
        }

        class_2338 oldCrate = crate.method_11016();
        // The layout origin, rotation and box are saved now because they are needed after the
        // crate is gone.
        class_2338 oldOrigin = crate.layoutOrigin();
        class_2470 oldRotation = crate.rotation();
        class_3341 oldBox = crate.box();
        // Swap one wall block for a block of the player's own.
        BlueprintData data = crate.data(level);
        BlueprintData.Entry swapped = data.entries().stream()
                .filter(entry -> entry.cost() == 1 && entry.local().method_10264() >= 2
                        && entry.state().method_28501().isEmpty() && entry.nbt() == null)
                .findFirst().orElseThrow();
        class_2338 swappedAt = BlueprintData.toWorld(swapped.local(), oldOrigin, oldRotation);
        // A block that isn't the blueprint's. The move must leave it in place and later owe
        // exactly the cost of the entry it replaced.
        level.method_8652(swappedAt, class_2246.field_9989.method_9564(), 18);
        helper.method_46226(crate.canMove(), "a finished tavern can't be moved");

        class_3222 player = helper.method_51891();
        player.method_7336(class_1934.field_9215);
        player.method_29495(class_243.method_24955(oldCrate.method_10079(class_2350.field_11039, 2)));
        player.field_13974.method_14266(oldCrate);
        player.field_13974.method_14266(oldCrate);

        class_1799 charter = class_1799.field_8037;
        // There is no break, so the last charter found wins. If there is none, charter stays empty
        // and the folded check fails.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(ModItems.TAVERN_CHARTER.get())) {
                charter = player.method_31548().method_5441(slot);
            }
        }
        helper.method_46226(TavernCharterItem.isFolded(charter), "the charter didn't take the building along");
        helper.method_46226(TavernSavedData.get(level).byCrate(oldCrate).isEmpty(), "the old plot is still claimed");
        // The building came down, and the player's own block stayed put.
        List<String> standing = new ArrayList<>();
        for (BlueprintData.Entry e : data.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), oldOrigin, oldRotation);
            // The bottom layer is left out. Every block above it that still matches its entry,
            // rotated the way it was placed, counts as still standing.
            if (e.local().method_10264() > 0
                    && BlueprintData.matches(level.method_8320(pos), e.state().method_26186(oldRotation))) {
                standing.add(level.method_8320(pos).method_26204().method_9539());
            }
        }
        helper.method_46226(standing.isEmpty(), "the old building is still standing: " + standing);
        helper.method_46226(level.method_8320(swappedAt).method_27852(class_2246.field_9989),
                "the player's own block was taken down");
        // The members went along with it.
        helper.method_46226(members.stream().allMatch(id -> level.method_14190(id) == null),
                "members stayed behind");

        // Nothing popped off as the building came down.
        List<class_1542> dropped = level.method_18467(class_1542.class,
                class_238.method_19316(oldBox).method_1014(4.0));
        helper.method_46226(dropped.isEmpty(),
                dropped.size() + " items popped off the building on the way down");

        // Unfold the charter somewhere else.
        player.method_36456(-90.0f);
        player.method_6122(class_1268.field_5808, charter);
        class_2338 ground = helper.method_36052(new class_2338(15, -1, 70));
        // The hit is raised half a block to the top face of the ground block, so the crate lands
        // one above it, where it is looked up below.
        player.method_6047().method_7981(new class_1838(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(ground).method_1031(0, 0.5, 0),
                        class_2350.field_11036, ground, false)));
        helper.method_46226(player.method_6047().method_7960(), "the charter wasn't used up");

        ConstructionCrateBlockEntity moved = level.method_8321(ground.method_10084()) instanceof ConstructionCrateBlockEntity c ? c : null;
        // The new crate has to be both moving and open; a crate that is only open would be a fresh
        // tavern, not a moved one.
        helper.method_46226(moved != null && moved.isMoving() && moved.isOpen(), "the charter didn't set the tavern up");
        helper.method_46226(TavernSavedData.get(level).byCrate(moved.method_11016()).isPresent(),
                "the new plot isn't claimed");
        helper.method_46226(moved.memberCount() == 2, "the guild has " + moved.memberCount()
                + " members, not 2");
        for (UUID id : members) {
            // Every member must exist again and point at the new crate's position as their tavern.
            helper.method_46226(level.method_14190(id) instanceof AdventurerEntity a
                            && moved.method_11016().equals(a.tavern()),
                    "a member didn't come along to the new tavern");
        }

        // It only asks for the one block back.
        BlueprintData movedData = moved.data(level);
        // Blocks the building brought along count as delivered, so only what is still owed
        // remains. With a total of 40 and 39 delivered, 1 is owed, which must equal the swapped
        // entry's cost.
        int owed = movedData.totalItems() - moved.deliveredTotal();
        helper.method_46226(owed == swapped.cost(),
                "the new tavern asks for " + owed + " items, not just the swapped block");

        // Building it back up in place.
        helper.method_49994(moved.isFinished(), "the tavern was standing before the guild built it");
        moved.setFastBuildForTests(true);
        moved.buildNowForTests(level);
        helper.method_46226(moved.isFinished() && !moved.isMoving(), "the move didn't finish");
        // The finished tavern must be the same tier-2 structure, not some other build.
        helper.method_46226(TavernBlueprint.TIER_2.structure().equals(moved.builtId()),
                "the tavern came back as " + moved.builtId());
        helper.method_46226(moved.missingBlocks(level, movedData) == 0,
                moved.missingBlocks(level, movedData) + " blocks missing after the move");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aCrateRemovedAnyOtherWayLeavesACharter(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 cratePos = guild.crate().method_11016();
        helper.method_35943().method_8501(cratePos, class_2246.field_10124.method_9564());
        // Only charter item entities within two blocks of the crate are counted.
        List<class_1542> drops = helper.method_35943().method_8390(class_1542.class,
                new class_238(cratePos).method_1014(2), e -> e.method_6983().method_31574(ModItems.TAVERN_CHARTER.get()));
        // Removing the block by any other path still drops exactly one charter and keeps the plot.
        helper.method_46226(drops.size() == 1, drops.size() + " charters dropped");
        helper.method_46226(TavernSavedData.get(helper.method_35943()).byCrate(cratePos).isPresent(),
                "the plot was given up");
        helper.method_36036();
    }

    // Tavern interiors: seats guild members sit down in, fires they warm themselves at

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernsHaveSeatsFiresAndADoor(class_4516 helper) {
        // Every tier is checked, so a new tier can't ship without seats, a fire or a door.
        for (TavernBlueprint tier : List.of(TavernBlueprint.TIER_1, TavernBlueprint.TIER_2,
                TavernBlueprint.TIER_3, TavernBlueprint.TIER_4, TavernBlueprint.TIER_5,
                TavernBlueprint.TIER_6, TavernBlueprint.TIER_7, TavernBlueprint.TIER_8)) {
            BlueprintData data = Blueprints.server(helper.method_35943(), tier.structure()).orElseThrow();
            String name = "tier " + tier.tierNumber();
            // At least six seats in all; benches are only part of them.
            helper.method_46226(data.seats().size() >= 6,
                    name + " has only " + data.seats().size() + " seats");
            helper.method_49994(data.fireSpots().isEmpty(), name + " has nowhere to warm up");
            helper.method_49994(data.doors().isEmpty(), name + " has no door");
            // Every fireside spot is close to its fire.
            for (BlueprintData.FireSpot spot : data.fireSpots()) {
                // This is a squared distance, so a spot may be at most about 2.2 blocks from its
                // fire, for example at offset (2,0,1).
                helper.method_46226(spot.local().method_10262(spot.fire()) <= 5,
                        "fireside spot " + spot.local() + " is far from the fire");
            }
            // Every log bench faces a campfire nearby.
            List<BlueprintData.Seat> benches = data.seats().stream()
                    .filter(s -> s.height() == 1.0).toList();
            helper.method_46226(benches.size() == 6,
                    name + " has " + benches.size() + " log benches");
            for (BlueprintData.Seat bench : benches) {
                boolean facesFire = data.fireSpots().stream()
                        .map(BlueprintData.FireSpot::fire)
                        .anyMatch(fire -> {
                            class_2338 to = fire.method_10059(bench.local());
                            // The fire is in front of the bench when the horizontal offset, dotted
                            // with the facing, is positive. It must also be within 5 blocks, 25
                            // squared. Facing east with the fire at (2,0,1) gives 2 and 5, which
                            // passes.
                            return to.method_10263() * bench.facing().method_10148()
                                    + to.method_10260() * bench.facing().method_10165() > 0
                                    && to.method_10262(class_2338.field_10980) <= 25;
                        });
                helper.method_46226(facesFire, name + ": the bench at " + bench.local()
                        + " faces " + bench.facing() + ", away from the campfire");
            }
        }
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 1200)
    public static void adventurerSitsDownAndGetsUpToLeave(class_4516 helper) {
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        member.sitNowForTests();
        helper.method_36041()
                .method_36079(() -> helper.method_46226(member.isSitting(), "never sat down"))
                .method_36076(2)
                .method_36085(() -> {
                    // Sat on a seat of their tavern, facing the way it faces.
                    SeatEntity seat = (SeatEntity) member.method_5854();
                    // The seat's block must be one of the tavern's own seats, not any sittable
                    // block nearby.
                    helper.method_46226(guild.crate().seats(helper.method_35943()).stream()
                                    .anyMatch(s -> s.pos().equals(seat.method_24515())),
                            "sat somewhere that isn't a seat: " + seat.method_24515());
                    // The yaw difference is wrapped first, so headings a full turn apart still
                    // count as the same and only a gap of under one degree passes.
                    helper.method_46226(Math.abs(class_3532.method_15393(
                                    member.field_6283 - seat.method_36454())) < 1,
                            "facing " + member.field_6283 + " on a chair facing " + seat.method_36454());
                    // Send them off on an expedition.
                    guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));
                    // Sending a sitting member must make them stand up before leaving.
                    ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member.method_5667()));
                })
                .method_36079(() -> {
                    // Up off it, and nothing left behind.
                    helper.method_49994(member.isSitting(), "still sitting after being sent off");
                    // No seat entity may remain anywhere within 40 blocks of the crate once its
                    // rider has gone.
                    helper.method_46226(helper.method_35943().method_18467(SeatEntity.class,
                            new class_238(guild.crate().method_11016()).method_1014(40)).isEmpty(),
                            "the seat was left behind");
                })
                .method_36075();
    }

    // Macaw's chairs and stools are seats; its tables, other mods' blocks and stairs aren't.

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void macawsChairsAreSeats(class_4516 helper) {
        // Only the mcwfurnitures namespace counts, and only chairs and stools. Tables and the same
        // path under another namespace don't.
        helper.method_46226(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:oak_chair")), "chair");
        helper.method_46226(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:spruce_bar_stool")), "stool");
        helper.method_49994(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:oak_table")), "table");
        helper.method_49994(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("othermod:oak_chair")), "other mod");
        // Plain stairs are not a placed seat.
        helper.method_49994(ConstructionCrateBlockEntity.isPlacedSeat(
                class_2246.field_10563.method_9564()), "stairs");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void nobodyIsLeftSittingAfterALoad(class_4516 helper) {
        class_2338 chair = helper.method_36052(new class_2338(5, 1, 5));
        helper.method_35943().method_8501(chair, class_2246.field_10563.method_9564());
        AdventurerEntity adventurer = ModEntities.ADVENTURER.get().method_5883(helper.method_35943());
        adventurer.method_29495(class_243.method_24955(chair.method_10078()));
        helper.method_35943().method_8649(adventurer);
        SeatEntity seat = SeatEntity.create(helper.method_35943(), chair, 0.5, 0.0f, adventurer.method_19538());
        helper.method_35943().method_8649(seat);
        // The adventurer is put on the seat directly, without going through the tavern.
        adventurer.method_5873(seat, true);
        helper.method_46226(adventurer.isSitting(), "couldn't sit down at all");

        // They get up, and the empty seat goes away.
        helper.method_36018(() -> {
            helper.method_49994(adventurer.isSitting(), "still sitting");
            helper.method_46226(seat.method_31481(), "the empty seat didn't go away");
        });
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 800)
    public static void theGuildWelcomesThePartyHome(class_4516 helper) {
        Guild guild = guild(helper, 2);
        AdventurerEntity traveler = sendAndDepart(helper, guild);
        AdventurerEntity homebody = guild.members().get(1);

        // Brings the party home at once instead of waiting for the expedition to end.
        guild.crate().returnAllNowForTests(helper.method_35943());

        // The member who stayed home welcomes the party; the returning one doesn't.
        helper.method_46226(homebody.isWelcoming(), "nobody came to welcome the party home");
        // The returning adventurer is looked up again by id, since the entity that left may not be
        // the one that came back.
        AdventurerEntity back = (AdventurerEntity) helper.method_35943().method_14190(traveler.method_5667());
        helper.method_49994(back.isWelcoming(), "the returning adventurer is welcoming themselves");
        // They gather by the front door.
        List<class_2338> spots = guild.crate().welcomeSpots(helper.method_35943());
        helper.method_49994(spots.isEmpty(), "nowhere to stand by the door");
        // The front door's blueprint-local position, turned into world coordinates the same way as
        // the entries.
        class_2338 frontDoor = BlueprintData.toWorld(new class_2338(16, 1, 14),
                guild.crate().origin(), guild.crate().rotation());
        // The first welcome spot must be within 2.5 blocks of that door.
        helper.method_46226(spots.get(0).method_19771(frontDoor, 2.5),
                "gathering at " + spots.get(0) + ", not the front door " + frontDoor);

        // Eventually they stop waiting at the door.
        helper.method_36018(() -> helper.method_49994(homebody.isWelcoming(), "still waiting at the door"));
    }

    // A dismissed member leaves the guild, the player gets their gear back, and the
    // member can be recruited again.

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void dismissingAMemberFreesTheirPlace(class_4516 helper) {
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        class_1657 player = guild.player();
        player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8523));
        // The member takes the chestplate, so dismissal can be checked to hand it back.
        member.equip(player, player.method_6047());

        ExpeditionService.Outcome outcome = ExpeditionService.dismiss(player, guild.board(), member.method_5667());
        helper.method_46226(outcome.result() == ExpeditionService.Result.DISMISSED, "not dismissed: " + outcome.message().getString());
        helper.method_49994(guild.crate().isMember(member.method_5667()), "still in the guild");
        helper.method_46226(guild.crate().summary(member.method_5667()) == null, "still on the roster");
        // Exactly one chestplate: handed back once, not lost and not duplicated.
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8523) == 1, "kept the player's chestplate");

        helper.method_49994(member.isRecruited(), "still thinks they're a member");
        // A dismissed member is freed, but stays in the world, heading off.
        helper.method_46226(member.isLeaving(), "isn't heading off");
        // And they can be talked into staying, like anyone else passing through.
        helper.method_46226(member.recruit(player) == AdventurerEntity.RecruitResult.RECRUITED, "couldn't be talked into staying");
        // Recruiting them again has to call off the leaving.
        helper.method_49994(member.isLeaving(), "re-recruited but still leaving");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void dismissRules(class_4516 helper) {
        Guild guild = guild(helper, 2);
        // One away on an expedition, one missing from the world
        AdventurerEntity away = sendAndDepart(helper, guild);
        // A member out on an expedition can't be dismissed.
        helper.method_46226(
                ExpeditionService.dismiss(guild.player(), guild.board(), away.method_5667()).result() == ExpeditionService.Result.AWAY,
                "dismissed someone out on an expedition");
        helper.method_46226(
                ExpeditionService.dismiss(guild.player(), guild.board(), UUID.randomUUID()).result() == ExpeditionService.Result.NOT_A_MEMBER,
                "dismissed a stranger");
        AdventurerEntity lost = guild.members().get(1);
        // This member is gone from the world but still on the roster, and dismissal must still
        // strike them off.
        lost.method_31472();
        helper.method_46226(
                ExpeditionService.dismiss(guild.player(), guild.board(), lost.method_5667()).result() == ExpeditionService.Result.DISMISSED,
                "couldn't strike off a missing member");
        // Only the member out on the expedition is left.
        helper.method_46226(guild.crate().memberCount() == 1 && guild.crate().visitorCount() == 0,
                guild.crate().memberCount() + " members, " + guild.crate().visitorCount() + " visitors");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void rosterShowsHealthAndRoom(class_4516 helper) {
        Guild guild = guild(helper, 2);
        AdventurerEntity hurtMember = guild.members().get(0);
        AdventurerEntity awayMember = guild.members().get(1);
        hurtMember.method_6033(9.0f);
        // Guild.of puts awayMember first, so the expedition takes them and the hurt member stays
        // home.
        sendAndDepart(helper, Guild.of(guild, awayMember)); // awayMember now leads the party

        BoardDataPayload data = ExpeditionService.boardData(helper.method_35943(), guild.board(), guild.crate());
        helper.method_46226(data.capacity() == TavernBlueprint.TIER_2.capacity(), "capacity " + data.capacity());

        BoardDataPayload.Member hurt = data.members().stream()
                .filter(m -> m.summary().id().equals(hurtMember.method_5667())).findFirst().orElseThrow();
        // Health is reported as whole numbers: 9 of 20, and flagged as hurt.
        helper.method_46226(hurt.health() == 9 && hurt.maxHealth() == 20 && hurt.isHurt(),
                "health shows as " + hurt.health() + "/" + hurt.maxHealth());
        // An away member's health isn't shown
        BoardDataPayload.Member gone = data.members().stream()
                .filter(m -> m.summary().id().equals(awayMember.method_5667())).findFirst().orElseThrow();
        // Away members report a negative health and are never flagged hurt.
        helper.method_46226(gone.status() == BoardDataPayload.Status.AWAY
                        && gone.health() < 0 && !gone.isHurt(),
                "an away member's health is shown");
        helper.method_36036();
    }

    // --- Helpers ---

    private static ConstructionCrateBlockEntity startSite(class_4516 helper) {
        // Tier 2 is the default site.
        return startSite(helper, TavernBlueprint.TIER_2);
    }

    private static ConstructionCrateBlockEntity startSite(class_4516 helper, TavernBlueprint tier) {
        return startSite(helper, tier, 26);
    }

    /** Starts a fast-building plot laid out from a clicked spot at the given z. */
    private static ConstructionCrateBlockEntity startSite(class_4516 helper, TavernBlueprint tier, int clickedZ) {
        class_2338 clicked = helper.method_36052(new class_2338(15, 0, clickedZ));
        PlotPlacement.Placement p = PlotPlacement.place(tier, clicked, class_2350.field_11034);
        helper.method_35943().method_8501(p.cratePos(), ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        ConstructionCrateBlockEntity crate =
                (ConstructionCrateBlockEntity) helper.method_35943().method_8321(p.cratePos());
        crate.startPlot(tier, new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                p.box(), p.origin(), p.rotation(), p.cratePos(), 2));
        crate.setFastBuildForTests(true);
        return crate;
    }

    private static boolean sameBox(class_3341 a, class_3341 b) {
        return a.method_35415() == b.method_35415() && a.method_35416() == b.method_35416()
                && a.method_35417() == b.method_35417() && a.method_35418() == b.method_35418()
                && a.method_35419() == b.method_35419() && a.method_35420() == b.method_35420();
    }

    /**
     * The barrel takes its bands in order, without losing what's in it, and keeps
     * them through a save and when it is broken.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void spoilsBarrelUpgradesInOrderAndKeepsItsLoot(class_4516 helper) {
        // The barrel is placed directly, so its block entity exists at once and can be filled
        // before any band goes on.
        class_3218 level = helper.method_35943();
        class_2338 at = helper.method_36052(new class_2338(3, 2, 3));
        level.method_8501(at, ModBlocks.SPOILS_BARREL.get().method_9564());
        SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(at);
        // Slot 26 is filled before any upgrade; the loop below checks after every band that these
        // 7 items are still in it.
        barrel.method_5447(26, new class_1799(class_1802.field_8695, 7));

        class_1657 player = helper.method_36021(class_1934.field_9215);
        // The band goes into the main hand as well as being passed to the use call, so the barrel
        // sees it whichever it reads. The hit lands on the block's centre, top face.
        Function<class_1792, class_9062> use = item -> {
            class_1799 held = new class_1799(item);
            player.method_6122(class_1268.field_5808, held);
            return level.method_8320(at).method_55780(held, level, player, class_1268.field_5808,
                    new class_3965(class_243.method_24953(at), class_2350.field_11036, at, false));
        };

        // Order is the whole progression: gold bands don't fit a barrel with no iron
        // underneath, and shouldn't be able to jump it.
        use.apply(ModItems.SPOILS_UPGRADE_GOLD.get());
        // TIER must still be 0, because no band has gone on yet.
        helper.method_46226(level.method_8320(at).method_11654(SpoilsBarrelBlock.TIER) == 0,
                "gold bands went on before iron");

        // Each band adds nine slots, one row: iron 36, gold 45, diamond 54. Index t lines up sizes
        // and bands.
        int[] sizes = {36, 45, 54};
        class_1792[] bands = {ModItems.SPOILS_UPGRADE_IRON.get(), ModItems.SPOILS_UPGRADE_GOLD.get(),
                ModItems.SPOILS_UPGRADE_DIAMOND.get()};
        for (int t = 0; t < 3; t++) {
            use.apply(bands[t]);
            // The block entity is looked up again because an upgrade must change the block state
            // in place. A new entity would leave the barrel reference stale and the loot behind.
            SpoilsBarrelBlockEntity now = (SpoilsBarrelBlockEntity) level.method_8321(at);
            helper.method_46226(now == barrel, "upgrading replaced the barrel");
            helper.method_46226(barrel.method_5439() == sizes[t],
                    "tier " + (t + 1) + " holds " + barrel.method_5439());
            helper.method_46226(barrel.method_5438(26).method_7947() == 7,
                    "the loot inside was lost on upgrading");
        }

        // The last slot of a diamond barrel has to hold items.
        barrel.method_5447(53, new class_1799(class_1802.field_8477, 3));
        // Slot 53 is the last index of 54, so this holds only after the diamond band.
        helper.method_46226(barrel.method_5438(53).method_31574(class_1802.field_8477),
                "the last row of a diamond barrel doesn't hold anything");

        // The barrel is written and read back into the same entity. Both the size (54) and the 3
        // items in slot 53 must come through.
        class_2487 saved = barrel.method_38244(level.method_30349());
        barrel.method_58690(saved, level.method_30349());
        helper.method_46226(barrel.method_5439() == 54
                        && barrel.method_5438(53).method_7947() == 3,
                "the upgrades didn't survive a save");

        // Breaking one hands the barrel back, upgrades and all.
        List<class_1799> drops = class_2248.method_9562(level.method_8320(at), level, at, barrel);
        // The drop has to be the barrel item carrying a stored "tier" of "3", one per band. The
        // null check comes first so a plain drop fails the assertion instead of throwing.
        helper.method_46226(drops.stream().anyMatch(stack -> stack.method_31574(ModItems.SPOILS_BARREL.get())
                        && stack.method_57824(class_9334.field_49623) != null
                        && "3".equals(stack.method_57824(class_9334.field_49623).comp_2381().get("tier"))),
                "the dropped barrel forgot its upgrades: " + drops);
        helper.method_36036();
    }

    private static class_2338 insidePlot(ConstructionCrateBlockEntity crate, class_3218 level) {
        // A spot can be null or fall outside the box. Up to 50 tries are made; if none lands
        // inside, the AssertionError fails the test.
        for (int i = 0; i < 50; i++) {
            class_2338 spot = crate.randomStandSpot(level);
            if (spot != null && crate.box().method_14662(spot)) {
                return spot;
            }
        }
        throw new AssertionError("no stand spot inside the plot");
    }

    private static class_3222 leaderAt(class_4516 helper, class_2338 at) {
        class_3222 player = helper.method_51891();
        player.method_7336(class_1934.field_9215);
        // The +0.5 on x and z stands the player in the middle of the block, not on its corner.
        player.method_5859(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5);
        player.method_24830(true);
        return player;
    }

    /**
     * Led and fought and brought back: the party walks with its leader, a kill
     * counts toward the level, and finishing the run gets them all home at once.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void aLedPartyFollowsFightsAndComesHome(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 2);
        class_2338 inside = insidePlot(guild.crate(), level);
        class_3222 player = leaderAt(helper, inside);

        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // The destination "lead" makes this a led outing, not a trip.
        ExpeditionService.Outcome outcome =
                ExpeditionService.send(player, guild.board(), "lead", party);
        helper.method_46226(outcome.result() == ExpeditionService.Result.LED,
                "the party wasn't led: " + outcome.message().getString());
        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isLed),
                "not everyone is following");

        AdventurerEntity first = guild.members().get(0);
        int levelBefore = first.adventurerLevel();
        // The road is 40 blocks above the plot's top, so it is surely outside the box. The 5x5
        // stone floor one block below gives the party somewhere to stand.
        class_2338 road = new class_2338(inside.method_10263(), guild.crate().box().method_35419() + 40,
                inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(road.method_10069(-2, -1, -2), road.method_10069(2, -1, 2))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }

        // The party must still be led after 40 idle ticks. Standing inside the tavern alone must
        // not end the outing.
        helper.method_36041()
                .method_36076(40).method_36085(() ->
                        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isLed),
                                "the outing ended before they left the tavern"))
                .method_36085(() -> {
                    player.method_5859(road.method_10263() + 0.5, road.method_10264(), road.method_10260() + 0.5);
                    // The leader is teleported, not walked. pullAlong is called right away instead
                    // of waiting for its regular pass.
                    LeadTracker.pullAlong(player);
                })
                .method_36079(() -> helper.method_46226(guild.members().stream()
                                .allMatch(m -> m.method_5858(player) < 64.0),
                        "the party didn't catch up"))
                .method_36085(() -> {
                    for (int i = 0; i < 10; i++) {
                        // Each zombie spawns 3 blocks east of the leader. It gets 1000 damage,
                        // enough to kill it, so every one counts as a kill.
                        class_1642 zombie = class_1299.field_6051.method_5883(level);
                        zombie.method_24203(player.method_23317() + 3.0, player.method_23318(),
                                player.method_23321());
                        level.method_8649(zombie);
                        // The killer is the first member: credit goes to whoever delivers it.
                        zombie.method_5643(level.method_48963().method_48812(first), 1000.0F);
                    }
                    helper.method_46226(first.leadKills() == 10,
                            "kills weren't counted: " + first.leadKills());

                    // Going back inside the box with pullAlong is what should end the outing for
                    // everyone.
                    player.method_5859(inside.method_10263() + 0.5, inside.method_10264(),
                            inside.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                })
                .method_36079(() -> helper.method_46226(guild.members().stream().noneMatch(AdventurerEntity::isLed),
                        "the outing didn't end at the tavern: box " + guild.crate().box()
                                + ", leader " + player.method_24515() + ", members "
                                + guild.members().stream()
                                .map(m -> m.method_24515() + (m.isLed() ? " led" : "")
                                        + (m.method_5805() ? "" : " dead"))
                                .toList()))
                .method_36085(() -> helper.method_46226(first.adventurerLevel() == Math.min(levelBefore + 1, 10),
                        "ten kills weren't worth a level"))
                .method_36075();
    }

    /** With friendly fire off, members and their leader can't hurt each other, but monsters still can. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void friendlyFireIsOffByDefault(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 2);
        AdventurerEntity member = guild.members().get(0);
        AdventurerEntity other = guild.members().get(1);
        class_3222 player = leaderAt(helper, member.method_24515());

        float health = member.method_6032();
        // Both the leader's attack and another member's must leave health exactly as it was.
        member.method_5643(level.method_48963().method_48802(player), 5.0F);
        member.method_5643(level.method_48963().method_48812(other), 5.0F);
        helper.method_46226(member.method_6032() == health, "a guild-side hit got through");

        // It works both ways: members can't hurt a player either.
        float playerHealth = player.method_6032();
        player.method_5643(level.method_48963().method_48812(member), 5.0F);
        helper.method_46226(player.method_6032() == playerHealth, "a member hurt a player");

        // The zombie hit shows the immunity depends on who strikes, not that members can't be hurt
        // at all.
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_29495(member.method_19538());
        level.method_8649(zombie);
        member.method_5643(level.method_48963().method_48812(zombie), 5.0F);
        helper.method_46226(member.method_6032() < health, "monsters can't hurt members any more");
        helper.method_36036();
    }

    /**
     * A lethal blow on a led member is a knockout, not a death: they're left at one
     * health, the outing ends and they're back home.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aKnockedOutMemberGoesHomeInsteadOfDying(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        // The leader stands one block above the crate, inside the tavern, while the member is far
        // off.
        class_3222 player = leaderAt(helper, guild.crate().method_11016().method_10084());
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));
        // The member is put 20 blocks past the plot's max x. The later in-box check can only pass
        // if the knockout carried them home.
        class_2338 far = new class_2338(guild.crate().box().method_35418() + 20, member.method_31478(),
                member.method_31479());
        member.method_5859(far.method_10263() + 0.5, far.method_10264(), far.method_10260() + 0.5);

        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_29495(member.method_19538());
        level.method_8649(zombie);
        // A lethal blow: they still get up.
        member.method_5643(level.method_48963().method_48812(zombie), 1000.0F);

        // Health must be exactly 1.0: alive, but not healed any further.
        helper.method_46226(member.method_5805() && member.method_6032() == 1.0F, "the blow killed them");
        helper.method_49994(member.isLed(), "they're still out");
        helper.method_46226(guild.crate().box().method_14662(member.method_24515()), "they didn't make it home");
        helper.method_36036();
    }

    /** While someone leads them, members can't be sent on trips and the board shows them as led. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void ledMembersArentFreeForTrips(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 2);
        class_3222 player = leaderAt(helper, guild.crate().method_11016().method_10084());
        AdventurerEntity member = guild.members().get(0);
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));

        // A led member isn't free to be sent.
        Destination trip = Destinations.all().get(0);
        ExpeditionService.Outcome outcome1 =
                ExpeditionService.send(player, guild.board(), trip.id(), List.of(member.method_5667()));
        helper.method_46226(outcome1.result() == ExpeditionService.Result.NOT_AVAILABLE,
                "a led member was sent on a trip: " + outcome1.result());

        // orElseThrow fails the test if the led member is missing from the board entirely.
        BoardDataPayload.Status status = ExpeditionService.boardData(level, guild.board(), guild.crate()).members()
                .stream().filter(m -> m.summary().id().equals(member.method_5667())).findFirst().orElseThrow().status();
        helper.method_46226(status == BoardDataPayload.Status.LED, "the board shows them as " + status);

        // And a party can't be empty - that would be pointing at nothing.
        ExpeditionService.Outcome empty = ExpeditionService.lead(player, guild.board(), List.of());
        helper.method_46226(empty.result() == ExpeditionService.Result.WRONG_PARTY_SIZE,
                "an empty party was led");
        helper.method_36036();
    }

    /** Led and fought: the raid is waves at the site, ending in a cache at the X. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void aLedRaidIsFoughtAtTheSiteAndPaysOutAtHome(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // Eight members and a TIER_5 tavern are used for the raid.
        Guild guild = guild(helper, 8, TavernBlueprint.TIER_5);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 inside = insidePlot(crate, level);

        // The site is 40 blocks above the plot with a 41x41 stone floor, so the waves have room to
        // spawn and the party has somewhere to stand.
        class_2338 site = new class_2338(inside.method_10263(), crate.box().method_35419() + 40, inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(site.method_10069(-20, -1, -20), site.method_10069(20, -1, 20))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }
        RaidSite raid = new RaidSite(UUID.randomUUID(), "woodland_mansion", site, "Tester");
        // The site must be on the crate before send, because "lead:" plus its id is resolved
        // against the crate's sites.
        crate.addRaidSite(raid);

        class_3222 player = leaderAt(helper, inside);
        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        ExpeditionService.Outcome outcome = ExpeditionService.send(player, guild.board(), "lead:" + raid.destinationId(), party);
        helper.method_46226(outcome.result() == ExpeditionService.Result.LED,
                "the raid wasn't led: " + outcome.message().getString());
        // Setting off hands the leader exactly one of this item, not zero and not one per member.
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8204) == 1, "no map to the raid");
        helper.method_46226(guild.members().stream().allMatch(m -> raid.destinationId().equals(m.leadRaid())),
                "the party doesn't know where it's going");

        // Stand on the X and keep the party beside you: the waves start on their own.
        helper.method_36041()
                .method_36085(() -> {
                    player.method_5859(site.method_10263() + 0.5, site.method_10264(), site.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                    // pullAlong runs twice in the same tick, and after both the run must be on
                    // wave 1 with foes.
                    LeadTracker.pullAlong(player);
                    RaidRun run = LeadTracker.raidOf(player);
                    // A failed assertion throws here, so run is never null in the loop below.
                    helper.method_46226(run != null && run.wave() == 1 && !run.foes().isEmpty(),
                            "no raid wave at the X");

                    // Kill every foe each round until the raid is won, watching for a shielded captain.
                    boolean sawCaptain = false;
                    // At most 80 rounds, stopping as soon as the run is won. Each round kills
                    // every live foe, credited to member 0, then lets the run move on.
                    for (int second = 0; second < 80 && !run.isWon(); second++) {
                        if (run.captain() != null) {
                            class_1297 captainEntity = level.method_14190(run.captain());
                            if (captainEntity instanceof class_1308 boss) {
                                // A captain counts only if it passes the first check and has more
                                // than 30 max health.
                                sawCaptain |= boss.method_16914() && boss.method_6063() > 30.0F;
                            }
                        }
                        for (UUID id : run.foes()) {
                            class_1297 foeEntity = level.method_14190(id);
                            if (foeEntity instanceof class_1309 raider && raider.method_5805()) {
                                raider.method_5643(level.method_48963().method_48812(guild.members().get(0)), 1000.0F);
                            }
                        }
                        LeadTracker.pullAlong(player);
                    }
                    // The raid must be won on exactly wave 3, not sooner and not later.
                    helper.method_46226(run.isWon() && run.wave() == 3,
                            "the raid wasn't won in 3 waves (wave " + run.wave() + ")");
                    helper.method_46226(sawCaptain, "the last wave had no captain");
                    helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::leadRaidWon),
                            "beating the waves didn't win the raid");
                    // The cache is searched for in a 9x4x9 box around the X, one block below to
                    // two above. It must be a non-empty chest.
                    boolean cache = class_2338.method_20437(site.method_10069(-4, -1, -4), site.method_10069(4, 2, 4))
                            .anyMatch(pos -> {
                                class_2586 posEntity = level.method_8321(pos);
                                return posEntity instanceof class_2595 chest && !chest.method_5442();
                            });
                    helper.method_46226(cache, "no cache of loot at the site");
                    // The site has to stay listed until the party is home, and only then go.
                    helper.method_46226(crate.raidSites().contains(raid), "the rumor was used up before the party got home");

                    player.method_5859(inside.method_10263() + 0.5, inside.method_10264(), inside.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                })
                .method_36079(() -> helper.method_46226(guild.members().stream().noneMatch(AdventurerEntity::isLed),
                        "the party didn't come home: box " + crate.box()
                                + ", leader " + player.method_24515() + ", members "
                                + guild.members().stream()
                                .map(m -> m.method_24515() + (m.isLed() ? " led" : "")
                                        + (m.method_5805() ? "" : " dead") + " hp " + m.method_6032())
                                .toList()))
                .method_36085(() -> {
                    helper.method_49994(crate.raidSites().contains(raid), "the raided site is still on the board");
                    // Spoils still waiting on the crate count as paid. Otherwise the tavern's
                    // barrel must hold something.
                    boolean paid = crate.pendingSpoils().isEmpty() ? level.method_8321(tavernBarrel(guild))
                            instanceof class_1263 barrel && !barrel.method_5442() : true;
                    helper.method_46226(paid, "no spoils from the raid");
                })
                .method_36075();
    }

    /** A led dungeon run is refused until the site is known, then fought at the site and paid out at home. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void aLedDungeonIsFoughtWhereTheMapSays(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 4, TavernBlueprint.TIER_5);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 inside = insidePlot(crate, level);
        class_3222 player = leaderAt(helper, inside);

        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // No sites found yet: nothing to send them to.
        ExpeditionService.Outcome none = ExpeditionService.send(player, guild.board(), "lead:goblin_warrens", party);
        helper.method_46226(none.result() == ExpeditionService.Result.UNKNOWN_DESTINATION,
                "led to a dungeon that isn't there: " + none.result());
        helper.method_46226(guild.members().stream().noneMatch(AdventurerEntity::isLed), "the party set off anyway");

        class_2338 site = new class_2338(inside.method_10263(), crate.box().method_35419() + 40, inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(site.method_10069(-20, -1, -20), site.method_10069(20, -1, 20))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }
        // Start the run on each member directly, at the prepared site.
        guild.members().forEach(m -> m.startLeadRaid(player, "goblin_warrens", site, "goblin_warrens"));

        helper.method_36041()
                .method_36085(() -> {
                    player.method_5859(site.method_10263() + 0.5, site.method_10264(), site.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                    LeadTracker.pullAlong(player);
                    RaidRun run = LeadTracker.raidOf(player);
                    helper.method_46226(run != null && !run.foes().isEmpty(), "nothing guards the dungeon");
                    // This is the same kill loop as the raid: at most 80 rounds, ending early once
                    // the run is won.
                    for (int second = 0; second < 80 && !run.isWon(); second++) {
                        for (UUID id : run.foes()) {
                            class_1297 foeEntity = level.method_14190(id);
                            if (foeEntity instanceof class_1309 foe && foe.method_5805()) {
                                foe.method_5643(level.method_48963().method_48812(guild.members().get(0)), 1000.0F);
                            }
                        }
                        LeadTracker.pullAlong(player);
                    }
                    helper.method_46226(run.isWon(), "the dungeon wasn't cleared");

                    player.method_5859(inside.method_10263() + 0.5, inside.method_10264(), inside.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                })
                .method_36079(() -> helper.method_46226(guild.members().stream().noneMatch(AdventurerEntity::isLed),
                        "the party didn't come home"))
                .method_36085(() -> {
                    boolean paid = crate.pendingSpoils().isEmpty() ? level.method_8321(tavernBarrel(guild))
                            instanceof class_1263 barrel && !barrel.method_5442() : true;
                    helper.method_46226(paid, "no spoils from the dungeon");
                })
                .method_36075();
    }

    /** A gold-banded barrel beside a gold hoard makes a Treasury: it enriches
     *  hauls, and the hoard grows with them and with gold poured in. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aTreasuryEnrichesHaulsAndItsHoardGrows(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 1);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 barrelPos = tavernBarrel(guild);
        class_2338 hoardPos = barrelPos.method_10078();
        level.method_8501(hoardPos, ModBlocks.GOLD_HOARD.get().method_9564());

        class_2758 tier = SpoilsBarrelBlock.TIER;

        // An ordinary barrel, beside a hoard, isn't a Treasury.
        helper.method_49994(GuildRoom.find(level, crate).contains(GuildRoom.TREASURY),
                "a plain barrel made a Treasury");
        // Only the barrel's tier changes, to 2. The check above shows the hoard alone isn't
        // enough.
        level.method_8501(barrelPos,
                level.method_8320(barrelPos).method_11657(tier, 2));
        helper.method_46226(GuildRoom.find(level, crate).contains(GuildRoom.TREASURY),
                "a gold-banded barrel beside a hoard isn't a Treasury");

        // Enrichment: 10 gold becomes 11, 63 diamonds become 64 and 6.
        List<class_1799> loot = new ArrayList<>(List.of(
                new class_1799(class_1802.field_8695, 10),
                new class_1799(class_1802.field_8477, 63)));
        // enrich changes the list in place. The expected totals are 11 from 10, 70 from 63, and
        // later 22 from 20, each about a tenth more. 70 is over the 64 stack limit, so the diamond
        // stack must stop at 64 and the 6 left over must come as a third stack at the end.
        GoldHoardBlock.enrich(loot);
        helper.method_46226(loot.get(0).method_7947() == 11,
                "10 gold became " + loot.get(0).method_7947());
        helper.method_46226(loot.get(1).method_7947() == 64 && loot.size() == 3
                        && loot.get(2).method_7947() == 6,
                "63 diamonds became " + loot);

        // The return path: the hoard grows, and the enriched haul of 20
        // emeralds comes home as 22.
        AdventurerEntity member = guild.members().get(0);
        // Start and end are both the current time. returnForTests runs the return at once, with a
        // successful outcome carrying 20 emeralds.
        Destination trip = Destinations.all().get(0);
        Expedition expedition = new Expedition(UUID.randomUUID(), trip.id(),
                List.of(member.method_5667()), level.method_8510(), level.method_8510());
        ExpeditionSimulator.Outcome outcome = new ExpeditionSimulator.Outcome(
                true, new ArrayList<>(List.of(new class_1799(class_1802.field_8687, 20))),
                new ArrayList<>(), Set.of(), Map.of(), Set.of());
        crate.returnForTests(level, expedition, outcome);

        // The test expects two layers after one haul and three after one gold block below, so each
        // adds a single layer.
        helper.method_46226(level.method_8320(hoardPos).method_11654(GoldHoardBlock.LAYERS) == 2,
                "the hoard didn't grow with the haul");
        // The emeralds are counted in the barrel and among the pending spoils.
        int emeralds = 0;
        // The haul may go into the barrel or wait among the pending spoils, so both are counted.
        // If the barrel has no inventory, only the pending spoils count.
        if (level.method_8321(barrelPos) instanceof class_1263 barrel) {
            for (int slot = 0; slot < barrel.method_5439(); slot++) {
                if (barrel.method_5438(slot).method_31574(class_1802.field_8687)) {
                    emeralds += barrel.method_5438(slot).method_7947();
                }
            }
        }
        for (class_1799 waiting : crate.pendingSpoils()) {
            if (waiting.method_31574(class_1802.field_8687)) emeralds += waiting.method_7947();
        }
        helper.method_46226(emeralds == 22, "a Treasury haul of 20 emeralds came home as " + emeralds);

        // And a gold block used on the hoard adds a layer.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // A one-item stack goes in the player's hand. The use must consume it, leaving the stack
        // empty.
        class_1799 gold = new class_1799(class_1802.field_8494);
        player.method_6122(class_1268.field_5808, gold);
        level.method_8320(hoardPos).method_55780(gold, level, player, class_1268.field_5808,
                new class_3965(
                        class_243.method_24953(hoardPos),
                        class_2350.field_11036, hoardPos, false));
        helper.method_46226(level.method_8320(hoardPos).method_11654(GoldHoardBlock.LAYERS) == 3
                && gold.method_7960(), "a gold block didn't add a layer");
        helper.method_36036();
    }

    /** The Guild Portal is placed whole or not at all, and breaking one of
     *  its blocks breaks all nine and drops a single portal item. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theGuildPortalStandsAndFallsWhole(class_4516 helper) {
        class_3218 level = helper.method_35943();
        class_2338 origin = helper.method_36052(new class_2338(5, 2, 5));
        class_2350 facing = class_2350.field_11043;

        // It fits in open air...
        helper.method_46226(GuildPortalBlock.place(level, origin, facing, false),
                "the portal didn't fit");
        List<class_2338> parts = GuildPortalBlock.frame(origin, facing);
        helper.method_46226(parts.stream().allMatch(p ->
                        level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())),
                "not all nine blocks were placed");
        // The lower two centre blocks must have no collision shape, so a player can walk through.
        // The block two above the origin must have one.
        helper.method_46226(
                level.method_8320(origin).method_26220(level, origin).method_1110()
                        && level.method_8320(origin.method_10084())
                        .method_26220(level, origin.method_10084()).method_1110(),
                "you can't walk through the middle");
        // ...and the top of the frame is solid.
        helper.method_49994(level.method_8320(origin.method_10086(2))
                        .method_26220(level, origin.method_10086(2)).method_1110(),
                "the frame has no top");

        // Blocked by a wall, it places nothing at all.
        class_2338 blocked = origin.method_10089(6);
        // The stone goes where the frame's top will sit, two above the origin (the block checked
        // as solid above). Only one of the nine cells is blocked, yet nothing at all may be
        // placed.
        level.method_8501(blocked.method_10086(2), class_2246.field_10340.method_9564());
        helper.method_49994(GuildPortalBlock.place(level, blocked, facing, false),
                "placed into a wall");
        helper.method_49994(level.method_8320(blocked).method_27852(ModBlocks.GUILD_PORTAL.get()),
                "half a portal was left");

        // Arriving underground steps you out on top of the stone rather than
        // into it.
        class_2338 buried = helper.method_36052(new class_2338(2, 2, 10));
        // Four stone blocks fill the arrival point and the three above it, so the first free spot
        // is four up.
        for (int y = 0; y < 4; y++) {
            level.method_8501(buried.method_10086(y), class_2246.field_10340.method_9564());
        }
        class_2338 standing = PortalTravel.roomToStand(level, buried);
        helper.method_46226(standing.equals(buried.method_10086(4)),
                "arrived at " + standing + ", inside the stone at " + buried);

        // And breaking any one of them breaks them all.
        level.method_22352(parts.get(8), true);
        helper.method_46226(parts.stream().noneMatch(p ->
                        level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())),
                "part of the frame was left standing");
        // This sums stack counts within 4 blocks of the origin, not item entities, so one item of
        // two fails as surely as two items would. Exactly 1 means a single portal item for the
        // whole frame.
        long dropped = level.method_18467(class_1542.class,
                        new class_238(origin).method_1014(4.0)).stream()
                .filter(item -> item.method_6983().method_31574(ModItems.GUILD_PORTAL.get()))
                .mapToInt(item -> item.method_6983().method_7947()).sum();
        helper.method_46226(dropped == 1, "breaking the portal dropped " + dropped);
        helper.method_36036();
    }

    /** A led party takes the portal to its raid site, and once the raid is
     *  won a return portal takes it home. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void thePortalTakesALedRaidThereAndHome(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 4, TavernBlueprint.TIER_5);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 inside = insidePlot(crate, level);
        // The site sits 40 blocks up from the crate's box, over the same x and z as the inside
        // spot. It gets a 49 by 49 stone floor (24 each way) one block below it, so arrivals land
        // on ground.
        class_2338 site = new class_2338(inside.method_10263(), crate.box().method_35419() + 40, inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(site.method_10069(-24, -1, -24), site.method_10069(24, -1, 24))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }
        RaidSite raid = new RaidSite(UUID.randomUUID(), "woodland_mansion", site, "Tester");
        crate.addRaidSite(raid);
        class_3222 player = leaderAt(helper, inside);
        class_2680 portalState = ModBlocks.GUILD_PORTAL.get().method_9564();

        // Without a party, the portal takes the player nowhere.
        PortalTravel.goToSite(level, player, inside, portalState);
        helper.method_46226(player.method_24515().equals(inside),
                "the portal went somewhere without a party");

        // The first goToSite may have started a cooldown. Clearing it means the second call is
        // judged on the party alone.
        PortalTravel.clearCooldownForTests(player);
        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // A destination of "lead:" plus the raid's id sends the party as one the player leads.
        ExpeditionService.send(player, guild.board(), "lead:" + raid.destinationId(), party);

        // Now it travels: the leader lands near the X, the party beside them.
        PortalTravel.goToSite(level, player, inside, portalState);
        // The leader must land within 32 blocks of the site. Each member must be within 8 blocks
        // of the leader (squared distance under 64).
        double fromX = Math.sqrt(player.method_5707(class_243.method_24955(site)));
        helper.method_46226(fromX <= 32.0, "the portal left them " + (int) fromX + " blocks from the X");
        helper.method_46226(guild.members().stream().allMatch(m -> m.method_5858(player) < 64.0),
                "the party didn't come through");

        // Fight it out: the foes are beaten, and a portal home opens near the
        // victors.
        helper.method_36041().method_36085(() -> {
            LeadTracker.pullAlong(player);
            RaidRun run = LeadTracker.raidOf(player);
            helper.method_46226(run != null, "arriving by portal didn't start the raid");
            // The assertion above throws when there is no run, so run is set here. Each of up to
            // 80 rounds gives every living foe 1000 damage credited to member 0, then lets the
            // tracker see the result. The loop stops early once the raid is won.
            for (int second = 0; second < 80 && !run.isWon(); second++) {
                for (UUID id : run.foes()) {
                    class_1297 entity = level.method_14190(id);
                    if (entity instanceof class_1309 foe && foe.method_5805()) {
                        foe.method_5643(level.method_48963().method_48812(guild.members().get(0)), 1000.0F);
                    }
                }
                LeadTracker.pullAlong(player);
            }
            helper.method_46226(run.isWon(), "the raid wasn't won");

            // This searches a 17 by 9 by 17 box around the player (8 out on each side, 3 below, 5
            // above) for the centre block of a return portal. The positions the stream yields are
            // reused, so the match is copied to a fixed position before it is kept.
            class_2338 back = class_2338.method_20437(
                            player.method_24515().method_10069(-8, -3, -8),
                            player.method_24515().method_10069(8, 5, 8))
                    .filter(pos -> level.method_8320(pos).method_27852(ModBlocks.GUILD_PORTAL.get())
                            && level.method_8320(pos).method_11654(GuildPortalBlock.RETURN)
                            && GuildPortalBlock.isCenter(level.method_8320(pos)))
                    .findFirst().map(class_2338::method_10062)
                    .orElse(null);
            helper.method_46226(back != null, "winning didn't open a way home");

            // Home again, through the return portal.
            PortalTravel.clearCooldownForTests(player);
            // This uses the return portal's own state. Afterwards the player must be inside the
            // tavern box and that portal must be gone.
            PortalTravel.goHome(level, player, back, level.method_8320(back));
            helper.method_46226(crate.box().method_14662(player.method_24515()),
                    "the return portal didn't take them home");
            helper.method_49994(level.method_8320(back).method_27852(ModBlocks.GUILD_PORTAL.get()),
                    "the return portal didn't close");
        })
                .method_36079(() -> helper.method_46226(
                        guild.members().stream().noneMatch(AdventurerEntity::isLed),
                        "the party didn't come home"))
                .method_36085(() -> helper.method_49994(crate.raidSites().contains(raid),
                        "the raid wasn't paid out at home"))
                .method_36075();
    }

    /** A led member left far off in unloaded land is fetched back to the
     *  leader. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 600)
    public static void aMemberStrandedInUnloadedLandIsFetched(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        class_3222 player = leaderAt(helper, insidePlot(guild.crate(), level));
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));
        LeadTracker.pullAlong(player);

        // Send the member 2000 blocks off, into land that isn't loaded.
        member.method_5859(member.method_23317() + 2000.0, member.method_23318(), member.method_23321() + 2000.0);

        // After a wait, the member must be loaded again and beside the leader.
        helper.method_36041().method_36076(20).method_36079(() -> {
            // pullAlong is called on each try of the wait, after a fixed 20 ticks. It gets
            // repeated chances to bring the member back before the 600-tick limit.
            LeadTracker.pullAlong(player);
            class_1297 found = level.method_14190(member.method_5667());
            // The message records whether the member is loaded, its removal state, both positions
            // and the saved party, to show where fetching stopped.
            helper.method_46226(found instanceof AdventurerEntity back
                            && back.method_5858(player) < 64.0,
                    "the stranded member was never fetched: loaded "
                            + (level.method_14190(member.method_5667()) != null)
                            + ", removed " + member.method_31481()
                            + " (" + member.method_35049() + ") at " + member.method_24515()
                            + ", leader at " + player.method_24515()
                            + ", saved " + LeadTracker.PartyData.get(player));
        }).method_36075();
    }

    /**
     * This is a fixed offset from the crate's box. The War Table tests place the Map Room around
     * it.
     */
    private static class_2338 warTableSpot(ConstructionCrateBlockEntity crate) {
        class_3341 box = crate.box();
        return new class_2338(box.method_35415() + 8, box.method_35416() + 1, box.method_35417() + 2);
    }

    // ---- The War Table ----

    /** The table is the tavern's to carry: out in the wild it refuses for
     *  want of a tavern, and inside it still needs a Map Room. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTableNeedsATavernAndAMapRoom(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 0);
        // This spot is 400 blocks out on x and z, well clear of the tavern.
        class_2338 outside = guild.crate().method_11016().method_10069(400, 0, 400);
        class_2561 away = WarTableBlock.refusal(level, outside);
        // This matches the end of the message's key, not its shown text.
        helper.method_46226(away != null
                        && away.method_10851() instanceof class_2588 c
                        && c.method_11022().endsWith("no_tavern"),
                "a table out in the wild worked: " + away);

        // Inside the tavern, it still needs a Map Room.
        class_2561 bare = WarTableBlock.refusal(level, warTableSpot(guild.crate()));
        helper.method_46226(bare != null
                        && bare.method_10851()
                        instanceof class_2588 c
                        && c.method_11022().endsWith("no_map_room"),
                "a table worked without a Map Room: " + bare);
        helper.method_36036();
    }

    /** With a Map Room the table works: the survey is filled, the markers
     *  show the raid and the tavern, and the payload survives encoding. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTableChartsTheGuild(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 2);
        ConstructionCrateBlockEntity crate = guild.crate();

        // A Map Room: three furnishing blocks, and the table beside them.
        class_2338 maps = warTableSpot(crate);
        // Three furnishing blocks, on the spot and two of its neighbours, make the Map Room, with
        // the table on a fourth side.
        level.method_8501(maps, class_2246.field_16330.method_9564());
        level.method_8501(maps.method_10078(), class_2246.field_16336.method_9564());
        level.method_8501(maps.method_10072(), class_2246.field_10504.method_9564());
        class_2338 table = maps.method_10067();
        level.method_8501(table, ModBlocks.WAR_TABLE.get().method_9564());
        helper.method_46226(WarTableBlock.refusal(level, table) == null, "the table refused a tavern with a Map Room");

        // A committed raid, 300 blocks out on each axis.
        class_2338 tavern = crate.method_11016();
        RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", tavern.method_10069(300, 0, -300), "Alder");
        crate.addRaidSite(site);

        WarTablePayload payload = WarTablePayload.create(level, crate);

        // 16,384 is 128 × 128, one byte per pixel of the chart.
        helper.method_46226(payload.mapColors().length == 16384,
                "survey is " + payload.mapColors().length + " pixels");
        helper.method_46226(payload.tavern().equals(tavern), "the map isn't centred on the tavern");

        long raids = payload.markers().stream().filter(m -> m.kind() == WarTablePayload.MarkerKind.RAID).count();
        long halls = payload.markers().stream().filter(m -> m.kind() == WarTablePayload.MarkerKind.TAVERN).count();
        helper.method_46226(raids == 1L && halls == 1L, "markers: " + payload.markers());

        // A raid that far out widens the survey to scale 3.
        helper.method_46226(payload.mapScale() == 3,
                "a raid 300 blocks out should need the 1,024-block survey, got scale " + payload.mapScale());

        // And the survey is real terrain, not a blank chart.
        boolean anyColour = false;
        // A zero byte counts as blank, and one non-zero pixel is enough.
        for (byte b : payload.mapColors()) if (b != 0) { anyColour = true; break; }
        helper.method_46226(anyColour, "the survey came back blank");

        // The payload survives the trip.
        class_2540 buf = new class_2540(Unpooled.buffer());
        WarTablePayload.CODEC.encode(buf, payload);
        // This decodes from the same buffer it was written to. Markers, scale, pixels and tier
        // must come back equal.
        WarTablePayload back = WarTablePayload.CODEC.decode(buf);
        helper.method_46226(back.markers().equals(payload.markers()) && back.mapScale() == payload.mapScale()
                        && Arrays.equals(back.mapColors(), payload.mapColors())
                        && back.tier() == payload.tier(),
                "the payload changed in transit");
        helper.method_36036();
    }

    /** Parties on the chart: a raid party goes out to its site and back to
     *  the tavern, and a simulated trip's party goes to one steady spot. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTablePartiesTravelOutAndBack(class_4516 helper) {
        Guild guild = guild(helper, 0);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 tavern = crate.method_11016();
        RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", tavern.method_10069(400, 0, 0), "Alder");
        crate.addRaidSite(site);

        // A raid: at the tavern at the start and the end, at its site half way.
        Expedition raid = new Expedition(UUID.randomUUID(), site.destinationId(),
                List.of(UUID.randomUUID()), 0L, 1000L);
        class_2338 start = WarTablePayload.partyPosition(tavern, raid, crate, 0.0);
        class_2338 there = WarTablePayload.partyPosition(tavern, raid, crate, 0.5);
        class_2338 back = WarTablePayload.partyPosition(tavern, raid, crate, 1.0);
        class_2338 quarter = WarTablePayload.partyPosition(tavern, raid, crate, 0.25);

        helper.method_46226(start.method_10263() == tavern.method_10263() && back.method_10263() == tavern.method_10263(),
                "the party didn't leave from and return to the tavern");
        helper.method_46226(there.method_10263() == site.pos().method_10263() && there.method_10260() == site.pos().method_10260(),
                "the raid party never reached its site: " + there);
        // A quarter of the way through, the marker is half way there.
        helper.method_46226(quarter.method_10263() == tavern.method_10263() + 200,
                "a quarter of the way through, the party should be half way there: " + quarter);

        // A trip to an ordinary destination is simulated, and its party goes
        // to the same spot each time.
        Expedition trip = new Expedition(UUID.randomUUID(), "ruined_portal",
                List.of(UUID.randomUUID()), 0L, 1000L);
        // ruined_portal isn't a raid site on the crate, so its position is simulated. Two calls at
        // the same fraction must agree, and the result must lie between 110 and 230 blocks out.
        class_2338 far = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        class_2338 again = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        double reach = Math.sqrt(far.method_10262(tavern));
        helper.method_46226(far.equals(again) && reach >= 110.0 && reach <= 230.0,
                "a simulated trip wandered to " + far + " (" + reach + " out)");
        helper.method_36036();
    }
}
