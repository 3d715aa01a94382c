/*
 * Game tests for the core expedition loop: furnishing and upgrading a tavern, the board finding
 * its tavern, sending a party and paying food, the simulator's results, and the party's return
 * with loot and a report. Most tests build a guild with the helpers imported from TavernGameTests,
 * act through ExpeditionService or the crate block entity, and then read back blocks, inventories
 * and crate state. Blueprint spots are mapped to the world with BlueprintData.toWorld, using the
 * crate's origin and rotation. Where the game is expected to act on its own, such as finding a
 * lost tavern or a hopper pulling items, the final check is passed as a lambda to method_36018
 * instead of being run at once.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.sendAndDepart;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.startSite;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.tavernBarrel;

import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2595;
import net.minecraft.class_2614;
import net.minecraft.class_3719;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6302;
import net.minecraft.class_9334;

public class ExpeditionGameTests implements FabricGameTest {
    /**
     * A new tier 1 tavern with no members. Its blueprint must price guild furniture at zero, and
     * the built tavern must already hold a Spoils Barrel and an Expedition Board that resolve to
     * this crate.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernsComeFurnished(class_4516 helper) {
        var crate = guild(helper, 0, TavernBlueprint.TIER_1).crate();
        var level = helper.method_35943();
        // The blueprint is read through the crate, so the costs checked are the ones this tavern's
        // build would charge.
        var blueprint = crate.data(level);

        // Guild furniture is free.
        for (var entry : blueprint.entries()) {
            // Only entries whose block is guild furniture are checked; other blocks may cost
            // something.
            if (BlueprintData.isGuildFurniture(entry.state().method_26204())) {
                helper.method_46226(entry.cost() == 0, "%s costs %d".formatted(entry.state(), entry.cost()));
            }
        }

        // Blueprint spot (16,1,12) is the barrel and (16,2,12) the board's lower block. toWorld
        // turns both into world positions for this crate.
        var barrel = BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
        var board = BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(), crate.rotation());

        helper.method_46226(level.method_8321(barrel) instanceof SpoilsBarrelBlockEntity, "no Spoils Barrel in a new tavern");
        // The board fills two blocks, so both the spot and the block above it must be board
        // blocks.
        helper.method_46226(level.method_8320(board).method_27852(ModBlocks.EXPEDITION_BOARD.get())
                && level.method_8320(board.method_10084()).method_27852(ModBlocks.EXPEDITION_BOARD.get()),
                "no Expedition Board in a new tavern");
        // tavernFor must return this very crate instance, since == compares identity.
        helper.method_46226(ExpeditionService.tavernFor(level, board) == crate, "the built-in board doesn't belong to the tavern");

        helper.method_36036();
    }

    /**
     * The player's own things sit on blueprint spots: a chest with 5 of field_8477 on the barrel's
     * spot, and a Guild Bell at (14,1,12). Both must outlast an upgrade.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void upgradesLeaveYourThingsAlone(class_4516 helper) {
        var crate = startSite(helper, TavernBlueprint.TIER_1);
        var level = helper.method_35943();
        // Builds tier 1 fully first, so the upgrade starts from a finished tavern.
        crate.buildNowForTests(level);

        // Things the player placed must survive an upgrade.
        var barrelSpot = BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
        level.method_8501(barrelSpot, class_2246.field_10034.method_9564());
        ((class_2595) level.method_8321(barrelSpot)).method_5447(0, new class_1799(class_1802.field_8477, 5));
        var bellSpot = BlueprintData.toWorld(new class_2338(14, 1, 12), crate.origin(), crate.rotation());
        level.method_8501(bellSpot, ModBlocks.GUILD_BELL.get().method_9564());

        // startUpgrade reports through its return value whether the upgrade began.
        helper.method_46226(crate.startUpgrade(level), "the upgrade didn't start");
        // A second instant build runs the upgrade through to the end, with the chest and bell in
        // place.
        crate.buildNowForTests(level);
        helper.method_46226(crate.isFinished(), "the upgrade didn't finish around them");

        // The chest must still exist with its field_8477 in slot 0; neither an empty chest nor the
        // blueprint's own block passes.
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
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(),
                guild.crate().method_11016().method_10079(class_2350.field_11039, 3)) == null,
                "board outside the tavern found one");

        helper.method_36036();
    }

    /**
     * Removes the tavern's saved record. The longer time limit of 300 gives the game time to link
     * the board back to the crate.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void aLostTavernIsFoundAgain(class_4516 helper) {
        var guild = guild(helper, 0);
        var data = TavernSavedData.get(helper.method_35943());
        // byCrate yields the record as an Optional, and it is removed only if present.
        data.byCrate(guild.crate().method_11016()).ifPresent(data::remove);
        // Makes sure the removal worked, so the later check really tests rediscovery and not a
        // record that was never lost.
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == null, "the tavern wasn't lost to begin with");

        helper.method_36018(() -> helper.method_46226(
                ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == guild.crate(),
                "the board still can't find the tavern"));
    }

    /**
     * An explosion of strength 3 goes off at the crate's column centre, one block up. The crate
     * block must survive it, and the board must still find the tavern afterwards.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void creepersCantBlowUpTheCrate(class_4516 helper) {
        var guild = guild(helper, 0);
        var crate = guild.crate().method_11016();

        helper.method_35943().method_8437(null, crate.method_10263() + 0.5, crate.method_10264() + 1, crate.method_10260() + 0.5,
                3f, class_1937.class_7867.field_40890);

        helper.method_46226(helper.method_35943().method_8320(crate).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()), "the crate was blown up");
        helper.method_46226(ExpeditionService.tavernFor(helper.method_35943(), guild.board()) == guild.crate(), "the tavern is gone after the explosion");
        helper.method_36036();
    }

    /**
     * Clears every member from the crate, as a freshly placed crate would be, and confirms the
     * count is zero. Later, both membership and roster summaries must come back.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void aReplacedCrateFindsItsMembers(class_4516 helper) {
        var guild = guild(helper, 2);

        // Forget them, the way a freshly placed crate would.
        for (var member : guild.members()) {
            guild.crate().forget(member.method_5667());
        }
        helper.method_46226(guild.crate().memberCount() == 0, "members weren't forgotten");

        helper.method_36018(() -> {
            for (var member : guild.members()) {
                helper.method_46226(guild.crate().isMember(member.method_5667()), "%s wasn't taken back".formatted(member.method_5477().getString()));
                helper.method_46226(guild.crate().summary(member.method_5667()) != null,
                        "%s isn't on the roster".formatted(member.method_5477().getString()));
            }
        });
    }

    /**
     * Ten field_8229 items are given and two members go to the Old Mine. Seven left means 3 were
     * used. A second send of the same party must be refused with NOT_AVAILABLE.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void sendingAPartyUsesFoodAndMarksThemAway(class_4516 helper) {
        var guild = guild(helper, 2);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 10));
        var party = guild.members().stream().map(class_1297::method_5667).toList();

        var outcome = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);

        helper.method_46226(outcome.result() == ExpeditionService.Result.SENT, "not sent: " + outcome.message().getString());

        // Two members to the Old Mine cost 3 bread.
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8229) == 7,
                "bread left: " + guild.player().method_31548().method_18861(class_1802.field_8229));

        for (var member : guild.members()) {
            helper.method_46226(guild.crate().expeditionOf(member.method_5667()) != null,
                    "%s isn't on the expedition".formatted(member.method_5477().getString()));
            // Each member must be both recorded on an expedition and marked as departing.
            helper.method_46226(member.isDeparting(), "%s isn't heading out".formatted(member.method_5477().getString()));
        }

        // And you can't send them again while they're out.
        var again = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);
        helper.method_46226(again.result() == ExpeditionService.Result.NOT_AVAILABLE, "sent the same party twice");

        helper.method_36036();
    }

    /**
     * The pantry is a plain barrel at blueprint spot (9,1,12), with 2 field_8229 items in slot 4.
     * The player also holds 5 of the same item.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void foodComesFromThePantryFirst(class_4516 helper) {
        var guild = guild(helper, 2);

        // A plain barrel in the tavern serves as the pantry.
        var barrelPos = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        helper.method_35943().method_8501(barrelPos, class_2246.field_16328.method_9564());
        var barrel = (class_3719) helper.method_35943().method_8321(barrelPos);
        barrel.method_5447(4, new class_1799(class_1802.field_8229, 2));

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));

        // The 2 bread in the pantry count as 10 food.
        helper.method_46226(ExpeditionService.boardData(helper.method_35943(), guild.board(), guild.crate()).pantryFood() == 10,
                "the board doesn't see the 2 bread in the barrel");

        var party = guild.members().stream().map(class_1297::method_5667).toList();
        var outcome = ExpeditionService.send(guild.player(), guild.board(), "old_mine", party);

        helper.method_46226(outcome.result() == ExpeditionService.Result.SENT, "not sent: " + outcome.message().getString());
        // The send must take from the pantry first. It costs 3 items as in the previous test: the
        // barrel's 2 plus 1 from the player, leaving the player 4 of 5.
        helper.method_46226(barrel.method_5442(), "the pantry wasn't used first");
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8229) == 4,
                "the player has %d bread left, not 4".formatted(guild.player().method_31548().method_18861(class_1802.field_8229)));
        helper.method_36036();
    }

    /**
     * Three members. Each refused send must return its own Result code, with nothing taken and no
     * expedition started.
     */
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
        // Only two members go, so party size is fine and food is the only rule that fails. One
        // item is 5 food against the 12 the message names.
        helper.method_46226(ExpeditionService.send(player, guild.board(), "old_mine", all.subList(0, 2)).result() == ExpeditionService.Result.NOT_ENOUGH_FOOD,
                "sent with 5 food when 12 is needed");
        // After the refusal the single item must still be there, and the crate must list no
        // expeditions.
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
        // summary(id) is checked for null before its name is read, so a lost roster fails the
        // check rather than throwing.
        helper.method_46226(copy.summary(id) != null && copy.summary(id).name().equals(guild.members().get(0).method_5477().getString()),
                "roster lost after save/load");

        helper.method_36036();
    }

    // Seeded, so the counts below are repeatable.
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void simulatorOutcomesMakeSense(class_4516 helper) {
        // Seed 42. Each loop pass draws the easy run and then the hard run from the same random,
        // so changing their order would change the counts.
        class_5819 random = class_5819.method_43049(42);
        var mine = Destination.byId("old_mine");
        var camp = Destination.byId("bandit_camp");

        // A level 8 LOYAL warrior goes alone to the Old Mine. Three copies of a level 1 COWARDLY
        // mage go to the bandit camp. Both have zero in the last two arguments.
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
                // Every outcome, won or lost, must bring some loot and a report of at least 3
                // entries. No new level may pass 10.
                helper.method_49994(outcome.loot().isEmpty(), "a trip came home with nothing at all");
                helper.method_46226(outcome.report().size() >= 3, "report too short");
                outcome.newLevels().values().forEach(level ->
                        helper.method_46226(level <= 10, "levelled past the cap: " + level));
            }

            // Old Mine only pays in Old Mine things.
            for (var stack : easy.loot()) {
                // Each stack from the mine must match an item in the mine's own loot table.
                helper.method_46226(mine.loot().stream().anyMatch(e -> e.item() == stack.method_7909()), "old mine dropped " + stack);
            }
        }

        // More than 250 of 300 is over 83% for the veteran. Under 150 is below half for the
        // rookies.
        helper.method_46226(vetWins > 250, "a level 8 veteran only won " + vetWins + "/300 easy trips");
        helper.method_46226(rookieWins < 150, "three level 1 rookies won " + rookieWins + "/300 hard trips");

        helper.method_36036();
    }

    /* --- Coming home --- */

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
        for (int i = 0; i < barrel.method_5439(); i++) {
            var stack = barrel.method_5438(i);
            // A field_8360 stack counts as the report only if it has the field_49606 component.
            // Any other non-empty stack counts as loot.
            if (stack.method_31574(class_1802.field_8360)) {
                book = stack.method_57826(class_9334.field_49606);
            } else if (!stack.method_7960()) {
                loot = true;
            }
        }
        helper.method_46226(loot, "no loot in the Spoils Barrel");
        helper.method_46226(book, "no expedition report in the Spoils Barrel");
        // With a barrel present, nothing should be left waiting in pendingSpoils.
        helper.method_46226(guild.crate().pendingSpoils().isEmpty(), "loot left waiting even though there's a barrel");

        helper.method_36036();
    }

    /**
     * Standalone barrel at relative (3,2,3) with 5 of field_8695. Fabric's ItemStorage.SIDED
     * lookup from the field_11033 side takes 2 of them. A field_10312 block placed below must then
     * pull the remaining 3.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void pipesAndHoppersCanEmptyTheSpoilsBarrel(class_4516 helper) {
        var barrelPos = helper.method_36052(new class_2338(3, 2, 3));
        helper.method_35943().method_8501(barrelPos, ModBlocks.SPOILS_BARREL.get().method_9564());
        ((SpoilsBarrelBlockEntity) helper.method_35943().method_8321(barrelPos)).method_5447(0, new class_1799(class_1802.field_8695, 5));

        var handler = ItemStorage.SIDED.find(helper.method_35943(), barrelPos, class_2350.field_11033);
        helper.method_46226(handler != null, "pipes can't see into the Spoils Barrel");
        // The transaction must be committed, because Fabric rolls back an uncommitted transaction
        // when it closes, which would return the 2 items.
        try (Transaction tx = Transaction.openOuter()) {
            long taken = handler.extract(ItemVariant.of(class_1802.field_8695), 2, tx);
            tx.commit();
            helper.method_46226(taken == 2, "pipes can't take loot out");
        }

        helper.method_35943().method_8501(barrelPos.method_10074(), class_2246.field_10312.method_9564());
        helper.method_36018(() -> {
            helper.method_46226(helper.method_35943().method_8321(barrelPos.method_10074()) instanceof class_2614 hopper && hopper.method_5438(0).method_7947() == 3,
                    "the hopper didn't pull the loot");
        });
    }

    /**
     * The tavern's barrel spot is cleared before the party returns, so the loot must be kept in
     * pendingSpoils. Once a Spoils Barrel is placed again, the waiting loot must be moved into it.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void lootWaitsUntilThereIsABarrel(class_4516 helper) {
        var guild = guild(helper, 1);
        // No Spoils Barrel when the party comes home.
        helper.method_35943().method_8501(tavernBarrel(guild), class_2246.field_10124.method_9564());
        sendAndDepart(helper, guild);

        guild.crate().returnAllNowForTests(helper.method_35943());

        // Loot with no barrel to put it in does not simply vanish.
        helper.method_49994(guild.crate().pendingSpoils().isEmpty(), "loot vanished with no barrel to put it in");

        helper.method_35943().method_8501(tavernBarrel(guild), ModBlocks.SPOILS_BARREL.get().method_9564());
        helper.method_36018(() -> helper.method_46226(guild.crate().pendingSpoils().isEmpty(), "waiting loot never reached the new barrel"));
    }

    /**
     * The returning member must be the same adventurer: same name, class and trait, no lower
     * level, still recruited, and tied to this crate's position.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void returnedMemberKeepsTheirStats(class_4516 helper) {
        var guild = guild(helper, 1);
        var member = sendAndDepart(helper, guild);

        guild.crate().returnAllNowForTests(helper.method_35943());

        // The entity is looked up by the traveller's UUID, so the one that comes back must keep
        // that UUID.
        var back = (AdventurerEntity) helper.method_35943().method_14190(member.method_5667());
        helper.method_46226(back.method_5477().getString().equals(member.method_5477().getString()), "came back with a different name");
        helper.method_46226(back.adventurerClass() == member.adventurerClass() && back.trait() == member.trait(), "came back as someone else");
        helper.method_46226(back.adventurerLevel() >= member.adventurerLevel(), "lost levels on the trip");
        helper.method_46226(back.isRecruited() && guild.crate().method_11016().equals(back.tavern()), "forgot which guild they belong to");

        helper.method_36036();
    }
}
