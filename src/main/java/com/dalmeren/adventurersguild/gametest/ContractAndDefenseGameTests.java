/*
 * Game tests that build a guild through the tavern tests' shared helper, then call the contract,
 * currency, renown and defense code directly and check what it produces. Contract tests add
 * contracts to the guild's construction crate, deliver items or send parties through the
 * expedition service, and then read the board data, the crate's contract list, the player's
 * inventory and the tavern's spoils barrel. Renown and village goodwill tests add amounts to the
 * crate and then save and reload it into a fresh crate. Defense tests clear a yard and place a
 * guard and a monster in it. They then either ask a TavernDefenseGoal whether it would start or
 * keep going, or wait for ticks until the monster takes damage.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.tavernBarrel;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.TavernDefenseGoal;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.expedition.Currency;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.Renown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6302;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Game tests for deliveries, jobs, currency, renown and the tavern's defense.
 */
public class ContractAndDefenseGameTests implements FabricGameTest {
    /**
     * The contract wants 10 of the item and pays 5 currency. Handing over 4 leaves 6 wanted and an
     * empty inventory. Handing over 20 after that takes only the 6, leaves 14 with the player and
     * pays the 5.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void deliveriesPayWhenTheyAreDone(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();

        // The contract expires one game day after the current level time, so it stays up for the
        // whole test.
        Contract contract = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 10, 5, level.method_8510() + Contracts.DAY);
        guild.crate().addContract(contract);
        // The board data is built from the board and the crate together, so a contract added only
        // to the crate must still be listed there.
        helper.method_46226(ExpeditionService.boardData(level, guild.board(), guild.crate()).contracts().size() == 1, "not on the board");

        // The player holds none of the wanted item yet, so delivery must report NOTHING_TO_GIVE
        // and leave the contract untouched.
        Contracts.Delivery nothing = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        helper.method_46226(nothing.result() == Contracts.DeliverResult.NOTHING_TO_GIVE, "delivered nothing");

        // Giving 4 of the 10 wanted must give PART_DELIVERED and leave 10 - 4 = 6 remaining, and
        // all 4 must leave the inventory.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        Contracts.Delivery part = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        helper.method_46226(part.result() == Contracts.DeliverResult.PART_DELIVERED
                        && guild.crate().contract(contract.id()).remaining() == 6,
                "part delivery: " + part.message().getString());
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8620) == 0, "the iron wasn't taken");

        // Against the 6 still wanted, delivering 20 must take only 6 (leaving 14), pay the reward
        // of 5 and remove the finished contract.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 20));
        Contracts.Delivery done = Contracts.deliver(level, guild.crate(), guild.player(), contract.id());
        helper.method_46226(done.result() == Contracts.DeliverResult.COMPLETED, done.message().getString());
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8620) == 14, "took more than was asked for");
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8687) == 5, "wasn't paid");
        helper.method_46226(guild.crate().contract(contract.id()) == null, "the finished contract is still up");

        // Its expiry is one tick before the current time, so it is stale as soon as it is added.
        // Removal is expected on a later tick, which is why the check uses the waiting condition
        // instead of asserting at once.
        Contract stale = Contract.delivery(UUID.randomUUID(), "Ashford", class_1802.field_8861, 32, 3, level.method_8510() - 1);
        guild.crate().addContract(stale);
        helper.method_36018(() -> helper.method_46226(guild.crate().contract(stale.id()) == null, "an expired contract stayed up"));
    }

    /**
     * Job contracts show up as destinations on the board and are taken by sending a party. A
     * successful return removes the job and puts its 9-currency reward into the tavern's spoils
     * barrel.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void jobsAreTripsThatPay(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        class_2338 barrelPos = tavernBarrel(guild);

        Contract job = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + Contracts.DAY);
        guild.crate().addContract(job);

        BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), guild.crate());
        helper.method_46226(board.destinations().stream().anyMatch(d -> d.id().equals(job.destinationId())), "the job isn't a destination on the board");

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
        UUID first = guild.members().get(0).method_5667();
        // Only the first member is sent, so the second member stays free for the duplicate attempt
        // below.
        ExpeditionService.Outcome sent = ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(first));
        helper.method_46226(sent.result() == ExpeditionService.Result.SENT, "the job wasn't taken: " + sent.message().getString());
        helper.method_46226(guild.crate().isUnderway(job), "the board doesn't know a party's on it");

        // While the first party is underway on the job, a second party must be refused with
        // CONTRACT_TAKEN instead of being sent.
        ExpeditionService.Outcome again = ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(guild.members().get(1).method_5667()));
        helper.method_46226(again.result() == ExpeditionService.Result.CONTRACT_TAKEN, "two parties took the same job");

        // returnForTests ends the party's trip at once with a successful outcome whose lists, sets
        // and map are all empty. The only effects left to check are the job's removal and its
        // payment.
        guild.crate().returnForTests(level, guild.crate().expeditionOf(first), new ExpeditionSimulator.Outcome(true,
                new ArrayList<>(), new ArrayList<>(), new HashSet<>(), new HashMap<>(), Set.of()));
        helper.method_46226(guild.crate().contract(job.id()) == null, "the job is still up after it was done");

        SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(barrelPos);
        // Emeralds are summed over every slot of the barrel, so the test passes however the reward
        // is split across stacks.
        int emeralds = 0;
        for (int i = 0; i < barrel.method_5439(); i++) {
            if (barrel.method_5438(i).method_31574(class_1802.field_8687)) emeralds += barrel.method_5438(i).method_7947();
        }
        helper.method_46226(emeralds == 9, "Oakford paid " + emeralds);

        // The copy is a fresh crate at the same position and state. The extra delivery, with a
        // far-off expiry, is added before saving so that the saved list holds an open contract
        // that must survive the round trip.
        ConstructionCrateBlockEntity copy = new ConstructionCrateBlockEntity(guild.crate().method_11016(), guild.crate().method_11010());
        Contract kept = Contract.delivery(UUID.randomUUID(), "Fernby", class_1802.field_8229, 16, 4, 99999L);
        guild.crate().addContract(kept);
        // The original crate's data is written out with the level's registries and read straight
        // into the copy, which is how a save and load is imitated here.
        copy.method_58690(guild.crate().method_38244(level.method_30349()), level.method_30349());
        helper.method_46226(copy.contracts().equals(guild.crate().contracts()), "contracts lost after save/load");
        helper.method_36036();
    }

    /**
     * The currency setting is switched to gold nuggets, and three things are checked while it
     * holds: delivery pay, the rumor price and a job's description text. The setting is then put
     * back to emeralds.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theCurrencyItemCanBeConfigured(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        ModConfigSpec.ConfigValue<String> config = GuildConfig.CURRENCY_ITEM;
        // The contract wants 4 iron and pays 70 currency, and the player is given exactly the 4
        // needed.
        Contract contract = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 4, 70, level.method_8510() + Contracts.DAY);

        guild.crate().addContract(contract);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        AdventurerEntity member = guild.members().get(0);
        member.setHasRumor(false);

        // The setting is restored in the finally block before any assertion runs, so a failing
        // step cannot leave later tests paying in gold nuggets.
        config.set("minecraft:gold_nugget");
        String done;
        int nuggets;
        String broke;
        String story;
        try {
            done = Contracts.deliver(level, guild.crate(), guild.player(), contract.id()).message().getString();
            nuggets = guild.player().method_31548().method_18861(class_1802.field_8397);

            // Taking every nugget the player holds leaves them with no currency. The rumor reply
            // is therefore expected to quote its price in the configured item.
            Currency.take(guild.player(), nuggets);
            broke = RumorService.ask(guild.player(), member, true).getString();

            // The job is built and described while the setting holds gold nuggets, so its
            // description must name 9 of them, not emeralds.
            story = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + Contracts.DAY).destination().description();
        } finally {
            config.set("minecraft:emerald");
        }
        helper.method_46226(nuggets == 70, "paid " + nuggets + " gold nuggets");
        helper.method_46226(done.contains("70× Gold Nugget"), "the delivery message: " + done);
        helper.method_46226(broke.contains("Gold Nugget"), "the rumor price: " + broke);
        helper.method_46226(story.contains("9× Gold Nugget"), "the job's story: " + story);
        // No emeralds may appear, which shows the delivery paid only in the configured item.
        helper.method_46226(guild.player().method_31548().method_18861(class_1802.field_8687) == 0, "paid in emeralds anyway");
        // After the finally block the currency item must be emeralds again.
        helper.method_46226(Currency.item() == class_1802.field_8687, "the default isn't emeralds");
        helper.method_36036();
    }

    /**
     * Renown starts at 0 with rank UNKNOWN. A finished job adds the expedition trip amount plus 4,
     * and a delivery adds 3. Totals clamp at 0, and 160 reaches RENOWNED, which raises recruit
     * level and contract pay.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void renownGrowsWithGoodWork(class_4516 helper) {
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = guild.crate();
        helper.method_46226(crate.renown() == 0 && crate.rank() == Renown.Rank.UNKNOWN, "a new guild is already known");

        Contract job = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510() + Contracts.DAY);
        crate.addContract(job);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
        UUID first = guild.members().get(0).method_5667();

        ExpeditionService.send(guild.player(), guild.board(), job.destinationId(), List.of(first));
        crate.returnForTests(level, crate.expeditionOf(first), new ExpeditionSimulator.Outcome(true,
                new ArrayList<>(), new ArrayList<>(), new HashSet<>(), new HashMap<>(), Set.of()));
        int afterJob = crate.renown();
        // The expected total is the renown for an EXPEDITION trip plus 4 for completing the
        // contract, counted from 0.
        helper.method_46226(afterJob == Renown.forTrip(Destination.Kind.EXPEDITION) + 4, "a finished job earned " + afterJob);

        Contract delivery = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8861, 4, 2, level.method_8510() + Contracts.DAY);
        crate.addContract(delivery);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8861, 4));
        // The player holds exactly the 4 items the contract wants, so this completes it in one
        // call.
        Contracts.deliver(level, crate, guild.player(), delivery.id());
        helper.method_46226(crate.renown() == afterJob + 3, "a delivery earned nothing");

        // Subtracting 1000 from a small total must clamp at zero instead of going negative.
        crate.addRenown(level, -1000);
        helper.method_46226(crate.renown() == 0, "renown went negative");

        // Starting from 0, adding 160 must reach RENOWNED. A visitor spawned at that rank must
        // then have adventurer level 2 or more.
        crate.addRenown(level, 160);
        helper.method_46226(crate.rank() == Renown.Rank.RENOWNED, "160 renown is " + crate.rank());
        helper.method_46226(crate.spawnVisitor(level).adventurerLevel() >= 2, "a renowned guild's recruits aren't any better");

        Renown.Rank rank = crate.rank();
        class_5819.method_43049(5L);
        // For each of 200 seeds, two generators are made with the same seed, so both contract
        // draws see the same random values and only the renown pay factor differs. Summed over the
        // 200, renown pay must beat plain pay by more than 15 percent.
        int plain = 0;
        int better = 0;
        for (int i = 0; i < 200; i++) {
            class_5819 plainRandom = class_5819.method_43049(i);
            class_5819 betterRandom = class_5819.method_43049(i);
            plain += Contracts.create(plainRandom, 0L, 3).reward();
            better += Contracts.create(betterRandom, 0L, 3, Renown.contractPay(rank)).reward();
        }
        helper.method_46226(better > plain * 1.15, "renown didn't raise the pay: " + plain + " -> " + better);

        BoardDataPayload board = ExpeditionService.boardData(level, guild.board(), crate);
        helper.method_46226(board.renown() == crate.renown(), "the board doesn't know the guild's renown");

        // Goodwill is read before the change, so the check holds whatever Millbrook starts with.
        int beforeGoodwill = crate.villageGoodwill("Millbrook");
        crate.changeVillageGoodwill(level, "Millbrook", 2);
        helper.method_46226(crate.villageGoodwill("Millbrook") == beforeGoodwill + 2, "Millbrook's goodwill was not recorded");

        // The copy must keep both the clamped-then-raised renown and the +2 goodwill after a save
        // and load.
        ConstructionCrateBlockEntity copy = new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
        copy.method_58690(crate.method_38244(level.method_30349()), level.method_30349());
        helper.method_46226(copy.renown() == crate.renown(), "renown lost after save/load");
        helper.method_46226(copy.villageGoodwill("Millbrook") == beforeGoodwill + 2, "village goodwill lost after save/load");
        helper.method_36036();
    }

    /**
     * The guild has 10 renown and an already expired delivery. Once the crate drops the contract,
     * renown must fall by 1 to 9, and the waiting check needs both to be true.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void lettingVillagesDownCostsRenown(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        guild.crate().addRenown(level, 10);
        guild.crate().addContract(Contract.delivery(UUID.randomUUID(), "Ashford", class_1802.field_8861, 32, 3, level.method_8510() - 1));

        helper.method_36018(() -> helper.method_46226(guild.crate().contracts().isEmpty() && guild.crate().renown() == 9, "renown is " + guild.crate().renown()));
    }

    /**
     * A cleared yard beside the tavern: a stone floor with four blocks of air above it.
     */
    private static class_2338 defenseYard(class_4516 helper, Guild guild) {
        class_3341 box = guild.crate().box();
        // The center sits 10 blocks past the box's minimum x and 7 past one of its z bounds, at
        // the box's lowest y, so the yard lies beside the tavern and not inside it.
        class_2338 center = new class_2338(box.method_35415() + 10, box.method_35416(), box.method_35420() + 7);

        // The loops cover 13 by 10 columns (dx from -6 to 6, dz from -4 to 5). Each column gets
        // its floor one block below the center's height and air from that height upward.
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

    /**
     * Creates the monster in the test level and sets its flags before placing it at the block's
     * center (x and z plus 0.5, with zero yaw and pitch). It is added to the level last, so it
     * enters the world already positioned.
     */
    private static class_1308 monster(class_4516 helper, class_1299<? extends class_1308> type, class_2338 at) {
        class_1308 mob = type.method_5883(helper.method_35943());
        mob.method_5977(true);
        mob.method_5971();
        mob.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0, 0);
        helper.method_35943().method_8649(mob);
        return mob;
    }

    /**
     * Always uses the first member. It equips the weapon in the main hand and moves the member to
     * the block center. Its navigation is stopped so an earlier path cannot pull it away before
     * the goal is checked.
     */
    private static AdventurerEntity guardAt(Guild guild, class_2338 at, class_1792 weapon) {
        AdventurerEntity guard = guild.members().get(0);
        guard.method_5673(class_1304.field_6173, new class_1799(weapon));
        guard.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 0, 0);
        guard.method_5942().method_6340();
        return guard;
    }

    /**
     * A guard with a melee weapon must want to fight a zombie 3 blocks away and must refuse when
     * badly hurt. After being healed it must hurt the zombie within the 300-tick limit, through
     * its own goals while the test waits.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 300)
    public static void membersDefendTheTavern(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        class_1308 zombie = monster(helper, class_1299.field_6051, yard.method_10089(3));

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        helper.method_46226(defense.method_6264(), "a guard ignores a zombie three blocks away");

        // At 5 health the goal must not start. Health is then set back to the maximum so the guard
        // can fight during the wait.
        guard.method_6033(5);
        helper.method_49994(defense.method_6264(), "a badly hurt guard picks a fight");
        guard.method_6033(guard.method_6063());

        helper.method_36018(() -> helper.method_46226(zombie.method_6032() < zombie.method_6063(), "the guard never hit the zombie"));
    }

    /**
     * Three armed members and a zombie placed at a random standing spot inside the tavern. The
     * test passes once the zombie is dead or below full health, within 600 ticks.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 600)
    public static void aZombieWalkingInGetsDealtWith(class_4516 helper) {
        Guild guild = guild(helper, 3);
        class_3218 level = helper.method_35943();
        guild.members().forEach(m -> m.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371)));

        class_2338 inside = guild.crate().randomStandSpot(level);
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_5971();
        zombie.method_5977(true);
        zombie.method_5808(inside.method_10263() + 0.5, inside.method_10264(), inside.method_10260() + 0.5, 0, 0);
        level.method_8649(zombie);

        helper.method_36018(() -> helper.method_46226(!zombie.method_5805() || zombie.method_6032() < zombie.method_6063(),
                "the guild let a zombie stroll round the tavern"));
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void visitorsHelpALittle(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        AdventurerEntity visitor = guild.crate().spawnVisitor(helper.method_35943());
        // The visitor stands at the yard center's x, 3 blocks along z from the guard, so it is
        // close to both the guard and the zombie.
        visitor.method_5808(yard.method_10263() + 0.5, yard.method_10264(), yard.method_10260() - 2.5, 0, 0);
        monster(helper, class_1299.field_6051, yard.method_10089(3));

        TavernDefenseGoal helping = new TavernDefenseGoal(visitor);
        // With no member fighting yet, the visitor's goal must not start on its own.
        helper.method_49994(helping.method_6264(), "a visitor started a fight on their own");

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        helper.method_46226(defense.method_6264(), "the member didn't take on the zombie");
        // Starting the member's goal is what lets the visitor's goal start; the same check was
        // false just before.
        defense.method_6269();
        helper.method_46226(helping.method_6264(), "the visitor stood by while a member fought");

        // Setting the visit ticks to the largest int makes the visitor count as leaving, so it
        // must no longer join the fight.
        visitor.setVisitTicksForTests(Integer.MAX_VALUE);
        helper.method_49994(helping.method_6264(), "a visitor who was leaving joined in");
        helper.method_36036();
    }

    /**
     * The archer and the target start several blocks apart. Passing needs the target below full
     * health while the archer is still more than 2.5 blocks from it, so hits must come from range.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void archersShootFromADistance(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity archer = guardAt(guild, yard.method_10088(3), class_1802.field_8102);
        class_1308 skeleton = monster(helper, class_1299.field_6051, yard.method_10089(4));

        helper.method_36018(() -> {
            helper.method_46226(skeleton.method_6032() < skeleton.method_6063(), "the archer never landed a shot");
            helper.method_46226(archer.method_5739(skeleton) > 2.5, "the archer walked up and hit it instead of shooting");
        });
    }

    /**
     * A melee guard must ignore a creeper, while the same guard holding the archer's weapon must
     * take it on. A calm enderman must not draw a melee guard either.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void onlyArchersTakeOnCreepers(class_4516 helper) {
        Guild guild = guild(helper, 1);
        class_2338 yard = defenseYard(helper, guild);
        AdventurerEntity guard = guardAt(guild, yard, class_1802.field_8371);
        monster(helper, class_1299.field_6046, yard.method_10089(3));

        TavernDefenseGoal defense = new TavernDefenseGoal(guard);
        helper.method_49994(defense.method_6264(), "a swordsman went for a creeper next to the tavern");

        // Only the held weapon changes; the same goal object is checked again and must now start.
        guard.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        helper.method_46226(defense.method_6264(), "an archer let a creeper walk up to the tavern");

        // The melee weapon is equipped again and the creeper is still in the yard. The enderman
        // check therefore also depends on a melee guard ignoring the creeper.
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

        // After the goal starts, the zombie is moved 30 blocks past the box's minimum x, and the
        // goal must then refuse to continue. stop() ends it before the next check.
        defense.method_6269();
        zombie.method_5814(guild.crate().box().method_35415() - 30, zombie.method_23318(), zombie.method_23321());
        helper.method_49994(defense.method_6266(), "the guard chased it far from the tavern");
        defense.method_6270();

        // The zombie goes back to 3 blocks from the guard, so only the guard leaving on an
        // expedition can keep the goal from starting.
        zombie.method_5814(yard.method_10263() + 3.5, yard.method_10264(), yard.method_10260() + 0.5);
        guard.departOnExpedition();
        helper.method_49994(defense.method_6264(), "a member heading out on a trip stopped to fight");

        // The visitor part runs only when spawnVisitor returns a visitor. With no member fighting,
        // a visitor placed next to the zombie must not start.
        AdventurerEntity visitor = guild.crate().spawnVisitor(helper.method_35943());
        if (visitor != null) {
            visitor.method_5808(yard.method_10263() + 0.5, yard.method_10264(), yard.method_10260() + 0.5, 0, 0);
            helper.method_49994(new TavernDefenseGoal(visitor).method_6264(), "a visitor joined the fight");
        }
        helper.method_36036();
    }
}
