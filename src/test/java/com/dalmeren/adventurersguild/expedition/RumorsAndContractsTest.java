/*
 * Drives the guild's rumor and contract features end to end on a shared test world. Each test
 * builds a guild with a tavern crate, a board and members. It then sends the payloads a client
 * screen would and checks chat replies, inventories and the crate's stored raid sites, contracts,
 * renown and village goodwill. Helpers do the asking, read the newest chat line, count items, lay
 * down rumored structure starts and tick only the crate. Config values changed inside a test are
 * put back after each one, and the search radius is narrowed for the whole class and widened again
 * once it ends.
 */
package com.dalmeren.adventurersguild.expedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.TestWorld.Guild;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.network.DeliverContractPayload;
import com.dalmeren.adventurersguild.network.RumorPayload;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.Renown;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rumors told and sold, contracts posted, delivered, run as jobs and let lapse, and the currency
 * they are paid in: a tavern's owner as the client's player, sending what the screens send.
 */
class RumorsAndContractsTest {

    /** Rumor searches reach 128 blocks, so no test finds the places another recorded. */
    @BeforeAll
    static void nearSearches() {
        TestWorld.server();
        // Paired with defaultSearches, which puts back 100 after the last test. The 8 set here,
        // against the 100-block spacing used in rumoredPlaces, keeps one guild's searches from
        // reaching the places laid down for another.
        GuildConfig.RUMOR_SEARCH.set(8);
    }

    @AfterAll
    static void defaultSearches() {
        // Runs once, after every test in this class, so later test classes see the wider radius
        // again.
        GuildConfig.RUMOR_SEARCH.set(100);
    }

    @AfterEach
    void defaults() {
        GuildConfig.CURRENCY_ITEM.set("minecraft:emerald");
        GuildConfig.RUMOR_PRICE.set(6);
        GuildConfig.CONTRACT_MINUTES.set(6);
        GuildConfig.MAX_CONTRACTS.set(3);
        GuildConfig.CONTRACT_DAYS.set(3);
    }

    /** The player walks up to the adventurer and asks, as the adventurer's screen does. */
    private static String ask(Guild guild, AdventurerEntity adventurer, boolean buy) {
        // The payload carries the adventurer's numeric id and whether this is a purchase (buy
        // true) or a free telling. The reply is taken as the player's newest chat line, so the
        // caller sees whatever the server answered to this request.
        guild.player().method_5808(adventurer.method_23317(), adventurer.method_23318(), adventurer.method_23321(), 0, 0);
        ClientPlayNetworking.send(new RumorPayload(adventurer.method_5628(), buy));
        return lastMessage(guild.player());
    }

    private static String lastMessage(class_3222 player) {
        // Throws if the player has received no message yet, since index -1 on an empty list is out
        // of bounds.
        return player.messages().get(player.messages().size() - 1).getString();
    }

    private static int count(class_3222 player, class_1792 item) {
        return player.method_31548().method_18861(item);
    }

    private static int count(class_1263 inventory, class_1792 item) {
        int total = 0;
        // Walks every slot of any container, such as the job reward barrel, adding the size of
        // each stack of the given item. Empty slots and other items add nothing.
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (inventory.method_5438(i).method_31574(item)) total += inventory.method_5438(i).method_7947();
        }
        return total;
    }

    /**
     * Records a start of every rumored kind of place around the tavern, 100 blocks apart (sites
     * closer than 64 count as known); an asking tries only a few kinds, so each must be there.
     */
    private static List<class_2338> rumoredPlaces(ConstructionCrateBlockEntity crate) {
        List<class_2338> places = new ArrayList<>();
        for (Rumors.RumorType type : Rumors.all()) {
            // The index is the count already placed, so starts fill a grid of three columns. The
            // first three sit at z -100 with x -100, 0 and +100. The next ones sit at z +100 with
            // the same x steps. For example, the fifth kind (index 4) lands at (0, 0, +100) from
            // the crate.
            int i = places.size();
            class_2338 pos = crate.method_11016().method_10069(100 * (i % 3) - 100, 0, i < 3 ? -100 : 100);
            // Only the first structure id listed for each type is recorded, at the crate's own
            // height.
            TestWorld.level().addStructure(class_2960.method_60654(type.structures().get(0)), pos);
            places.add(pos);
        }
        return places;
    }

    @Test
    void aFreeRumorIsAMapToAPlaceTheWorldHoldsAndARaidOnTheBoard() {
        Guild guild = TestWorld.guild("Listener", TavernBlueprint.TIER_2, 1);
        AdventurerEntity teller = guild.members().get(0);
        List<class_2338> places = rumoredPlaces(guild.crate());
        // The teller is given a rumor so that the free ask (buy false) has something to tell.
        teller.setHasRumor(true);

        String told = ask(guild, teller, false);
        assertFalse(teller.hasRumor());
        // get(0) relies on this telling being the only raid site the new guild has recorded.
        RaidSite site = guild.crate().raidSites().get(0);
        String raidName = Rumors.byId(site.type()).raid().displayName().getString();
        assertTrue(told.contains("tells of a rumored " + raidName), told);
        // The site must equal one of the recorded starts exactly, so the rumor points at a place
        // the world holds.
        assertTrue(places.contains(site.pos()));
        assertEquals(teller.method_5477().getString(), site.toldBy());
        // The map is found by item among the player's inventory stacks. orElseThrow fails the test
        // if none was handed over.
        class_1799 map = guild.player().method_31548().field_7547.stream()
                .filter(stack -> stack.method_31574(class_1802.field_8204)).findFirst().orElseThrow();
        assertEquals(1, map.method_7947());
        assertTrue(map.method_7964().getString().contains(raidName), map.method_7964().getString());

        // The board's destinations are built from the level, the board and the crate. The told
        // raid must appear there under the site's destination id.
        Destination raid = ExpeditionService.boardData(TestWorld.level(), guild.board(), guild.crate())
                .destinations().stream().filter(d -> d.id().equals(site.destinationId())).findFirst().orElseThrow();
        assertEquals(Destination.Kind.RAID, raid.kind());
    }

    @Test
    void rumorsAreSoldForTheConfiguredPriceInTheConfiguredCurrency() {
        Guild guild = TestWorld.guild("Buyer", TavernBlueprint.TIER_2, 1);
        AdventurerEntity teller = guild.members().get(0);
        // Without a rumor, a free ask only gets the "hasn't heard" reply, while buying still
        // works.
        teller.setHasRumor(false);
        GuildConfig.CURRENCY_ITEM.set("minecraft:gold_nugget");
        GuildConfig.RUMOR_PRICE.set(4);
        // These twenty of the old currency stay at 20 to the end, showing that payment is taken
        // only in the configured item.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8687, 20));

        assertTrue(ask(guild, teller, false).contains("hasn't heard"));
        // Emeralds are not the currency now, and nuggets in the off hand, where the price isn't
        // taken from, don't pay it.
        guild.player().method_6122(class_1268.field_5810, new class_1799(class_1802.field_8397, 4));
        // With currency only in the off hand, the purchase is refused with a message naming the
        // configured price and the currency's display name.
        assertEquals("A rumor costs 4× Gold Nugget.", ask(guild, teller, true));
        // The off hand is emptied so those four play no part in later counts.
        guild.player().method_6122(class_1268.field_5810, class_1799.field_8037);

        // Ten of the currency go into the main inventory. No starts exist yet for this guild, so
        // the next purchase finds nothing and the count stays at 10.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8397, 10));
        // Nothing within reach: nothing found, nothing paid.
        assertTrue(ask(guild, teller, true).contains("couldn't think of a place"));
        assertEquals(10, count(guild.player(), class_1802.field_8397));

        // Now every rumored kind has a start within reach, so the purchase succeeds. It leaves 10
        // − 4 = 6 currency, the old currency still at 20, one map and one raid site.
        rumoredPlaces(guild.crate());
        assertTrue(ask(guild, teller, true).contains(" tells of a "));
        assertEquals(6, count(guild.player(), class_1802.field_8397));
        assertEquals(20, count(guild.player(), class_1802.field_8687));
        assertEquals(1, count(guild.player(), class_1802.field_8204));
        assertEquals(1, guild.crate().raidSites().size());

        // A map room (a lectern by a cartography table and a bookshelf) takes two off the price.
        class_3341 box = guild.crate().box();
        // The lectern goes two blocks in from the box's minimum corner on x and z and one above
        // its floor. The other two blocks go beside it, and 100 world ticks pass before the next
        // purchase.
        class_2338 lectern = new class_2338(box.method_35415() + 2, box.method_35416() + 1, box.method_35417() + 2);
        TestWorld.level().method_8501(lectern, class_2246.field_16330.method_9564());
        TestWorld.level().method_8501(lectern.method_10078(), class_2246.field_16336.method_9564());
        TestWorld.level().method_8501(lectern.method_10072(), class_2246.field_10504.method_9564());
        TestWorld.tick(100);
        assertTrue(ask(guild, teller, true).contains(" tells of a "));
        // The price drops from 4 to 2, so the 6 left before become 4.
        assertEquals(4, count(guild.player(), class_1802.field_8397));
        assertEquals(2, guild.crate().raidSites().size());
    }

    /**
     * The tavern's crate ticked as the world ticks it, the rest of the world left still (a tick of
     * the whole shared world costs as much as every tavern in it).
     */
    private static void tickCrate(ConstructionCrateBlockEntity crate, int ticks) {
        // Calls the crate's server tick directly, once per count, with the shared level. Other
        // block entities and entities don't advance.
        for (int i = 0; i < ticks; i++) crate.serverTick(TestWorld.level());
    }

    @Test
    void villagesPostContractsAtTheConfiguredPaceUpToTheLimit() {
        // A one-minute pace, a cap of two contracts and two-day terms, all set before the guild is
        // created.
        GuildConfig.CONTRACT_MINUTES.set(1);
        GuildConfig.MAX_CONTRACTS.set(2);
        GuildConfig.CONTRACT_DAYS.set(2);
        Guild guild = TestWorld.guild("Poster", TavernBlueprint.TIER_2, 0);
        ConstructionCrateBlockEntity crate = guild.crate();

        // The first comes a minute after opening, the next a (configured) minute later, then the
        // board is full.
        tickCrate(crate, 1199);
        assertTrue(crate.contracts().isEmpty());
        tickCrate(crate, 1);
        assertEquals(1, crate.contracts().size());
        Contract first = crate.contracts().get(0);
        assertEquals(first.village() + " has posted a new contract.", lastMessage(guild.player()));
        // It runs for the configured two days.
        assertEquals(TestWorld.level().method_8510() + 2L * Contracts.DAY, first.expires());
        // Only a floor of 2 is asserted on the reward.
        assertTrue(first.reward() >= 2);
        tickCrate(crate, 1200);
        assertEquals(2, crate.contracts().size());
        // Another full minute with two contracts already posted adds none, because MAX_CONTRACTS
        // caps the board at 2.
        tickCrate(crate, 1200);
        assertEquals(2, crate.contracts().size());
    }

    @Test
    void aLapsedContractIsTakenDownAndCostsRenownAndGoodwill() {
        Guild guild = TestWorld.guild("Laggard", TavernBlueprint.TIER_2, 0);
        class_3218 level = TestWorld.level();
        guild.crate().addRenown(level, 10);
        guild.crate().changeVillageGoodwill(level, "Ashford", 2);
        // A delivery contract whose expiry is the current game time, so it is already due when the
        // world next ticks.
        Contract stale = Contract.delivery(UUID.randomUUID(), "Ashford", class_1802.field_8861, 32, 3, level.method_8510());
        guild.crate().addContract(stale);

        // The whole world ticks here, not just the crate. Within these ticks the lapsed contract
        // is removed, renown drops from 10 to 9 and Ashford's goodwill from 2 to 1.
        TestWorld.tick(100);
        assertNull(guild.crate().contract(stale.id()));
        assertEquals(9, guild.crate().renown());
        assertEquals(1, guild.crate().villageGoodwill("Ashford"));
    }

    @Test
    void deliveriesCountPartlyOrWhollyAndPayInTheConfiguredCurrency() {
        Guild guild = TestWorld.guild("Carrier", TavernBlueprint.TIER_2, 0);
        class_3218 level = TestWorld.level();
        GuildConfig.CURRENCY_ITEM.set("minecraft:gold_nugget");
        // Ten of the item are wanted for a reward of 5. The contract expires a day from now, so it
        // can't lapse during the test.
        Contract contract = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 10, 5,
                level.method_8510() + Contracts.DAY);
        guild.crate().addContract(contract);
        DeliverContractPayload deliver = new DeliverContractPayload(guild.board(), contract.id());

        // With none of the item on hand nothing is taken, and the reply names the item.
        ClientPlayNetworking.send(deliver);
        assertEquals("You have no Iron Ingot to deliver.", lastMessage(guild.player()));

        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        // More than eight blocks from the board, nothing happens.
        class_3222 player = guild.player();
        // Moves +9 on x. The later −9 puts the player back at the starting spot.
        player.method_5808(player.method_23317() + 9, player.method_23318(), player.method_23321(), 0, 0);
        ClientPlayNetworking.send(deliver);
        // The count is still 4: out of range, the request takes nothing, and no reply is asserted.
        assertEquals(4, count(player, class_1802.field_8620));
        player.method_5808(player.method_23317() - 9, player.method_23318(), player.method_23321(), 0, 0);
        ClientPlayNetworking.send(deliver);
        // A partial delivery takes all 4 on hand and leaves 10 − 4 = 6 remaining on the stored
        // contract.
        assertEquals("Delivered 4 Iron Ingot. 6 more to go.", lastMessage(guild.player()));
        assertEquals(6, guild.crate().contract(contract.id()).remaining());
        assertEquals(0, count(guild.player(), class_1802.field_8620));

        // With 20 on hand against 6 remaining, only 6 are taken and 14 stay. Completion pays the
        // reward of 5 in the configured currency and none in the default one.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 20));
        ClientPlayNetworking.send(deliver);
        assertTrue(lastMessage(guild.player()).startsWith("Millbrook thanks you! Paid 5× Gold Nugget."),
                lastMessage(guild.player()));
        assertEquals(14, count(guild.player(), class_1802.field_8620));
        assertEquals(5, count(guild.player(), class_1802.field_8397));
        assertEquals(0, count(guild.player(), class_1802.field_8687));
        // Completion removes the contract, sets renown to DELIVERY_DONE and raises Millbrook's
        // goodwill to 1.
        assertNull(guild.crate().contract(contract.id()));
        assertEquals(Renown.DELIVERY_DONE, guild.crate().renown());
        assertEquals(1, guild.crate().villageGoodwill("Millbrook"));

        // The same payload sent after completion only gets the "gone" reply.
        ClientPlayNetworking.send(deliver);
        assertEquals("That contract is gone.", lastMessage(guild.player()));
    }

    @Test
    void aJobIsATripThatPaysOnSuccessAndCostsRenownOnFailure() {
        Guild guild = TestWorld.guild("Employer", TavernBlueprint.TIER_2, 2);
        class_3218 level = TestWorld.level();
        ConstructionCrateBlockEntity crate = guild.crate();
        // Due now, but a party on the job keeps it up.
        Contract job = Contract.job(UUID.randomUUID(), "Oakford", "escort", "old_mine", 9, level.method_8510());
        crate.addContract(job);
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));
        UUID first = guild.members().get(0).method_5667();
        UUID second = guild.members().get(1).method_5667();

        // A one-member party is sent to the job's destination id. If the job isn't underway, the
        // assertion message shows the player's last chat line.
        ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), job.destinationId(), List.of(first)));
        assertTrue(crate.isUnderway(job), lastMessage(guild.player()));
        // A second party for the same job is refused, and its member gets no expedition.
        ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), job.destinationId(), List.of(second)));
        assertEquals("That job is already taken.", lastMessage(guild.player()));
        assertNull(crate.expeditionOf(second));
        // 100 world ticks pass with the job past due, and it stays posted while the party is out.
        TestWorld.tick(100);
        assertNotNull(crate.contract(job.id()));

        // Ends the first member's expedition with a bare successful outcome. The job is removed,
        // renown becomes the trip's renown plus JOB_DONE, the reward of 9 lands in the barrel and
        // Oakford's goodwill rises to 1.
        crate.returnForTests(level, crate.expeditionOf(first), outcome(true));
        assertNull(crate.contract(job.id()));
        assertEquals(Renown.forTrip(Destination.Kind.EXPEDITION) + Renown.JOB_DONE, crate.renown());
        // The barrel is template cell (16, 1, 12) mapped to world coordinates with the crate's
        // origin and rotation.
        class_2338 barrel = BlueprintData.toWorld(new class_2338(16, 1, 12), crate.origin(), crate.rotation());
        assertEquals(9, count((class_1263) level.method_8321(barrel), class_1802.field_8687));
        assertEquals(1, crate.villageGoodwill("Oakford"));

        // Renown is captured here so that the failure's change can be checked on its own.
        int renown = crate.renown();
        Contract lost = Contract.job(UUID.randomUUID(), "Oakford", "clear", "old_mine", 9, level.method_8510() + Contracts.DAY);
        crate.addContract(lost);
        ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), lost.destinationId(), List.of(second)));
        // A failed outcome removes the second job and adds JOB_FAILED to renown. It drops
        // Oakford's goodwill from 1 to 0 and leaves the barrel at 9, so nothing is paid.
        crate.returnForTests(level, crate.expeditionOf(second), outcome(false));
        assertNull(crate.contract(lost.id()));
        assertEquals(renown + Renown.JOB_FAILED, crate.renown());
        assertEquals(0, crate.villageGoodwill("Oakford"));
        assertEquals(9, count((class_1263) level.method_8321(barrel), class_1802.field_8687));
    }

    /**
     * Only the success flag is set and every collection is empty, so success is the only thing
     * that differs between the two returns.
     */
    private static ExpeditionSimulator.Outcome outcome(boolean success) {
        return new ExpeditionSimulator.Outcome(success, new ArrayList<>(), new ArrayList<>(), new HashSet<>(),
                new HashMap<>(), Set.of());
    }
}
