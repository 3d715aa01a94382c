/*
 * Drives the expedition board and its trips through the simulated world that TestWorld provides.
 * The tests place the four-part board, send parties from the board screen or with a
 * SendExpeditionPayload request, and check the order in which a send is refused. They also check
 * how returning trips fill the spoils barrel, record the fallen, grow the gold hoard and wear gear
 * down. Each test builds its own guild or player and moves time forward with TestWorld.tick.
 * GuildConfig values are shared by all tests and some tests change them, so defaults() restores
 * them after each test.
 */
package com.dalmeren.adventurersguild.expedition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.TestWorld.Guild;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.GoldHoardBlock;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemVariant;
import net.fabricmc.fabric.api.transfer.v1.transaction.Transaction;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The expedition board, the trips it sends and what they bring home, as a tavern's owner plays. */
class ExpeditionJobsTest {

    /**
     * Turns blueprint-relative coordinates into a world position using the crate's origin and
     * rotation. This lets the tests name fixed spots such as (16, 1, 12), which they read as the
     * spoils barrel, whatever way the tavern was laid out.
     */
    private static class_2338 local(Guild guild, int x, int y, int z) {
        return BlueprintData.toWorld(new class_2338(x, y, z), guild.crate().origin(), guild.crate().rotation());
    }

    /**
     * Uses a fresh single stack of the item from the guild's player on the block at pos. Since the
     * stack is new each time, the test cannot see whether it was consumed; tests that need that
     * build their own stack.
     */
    private static void use(Guild guild, class_1792 item, class_2338 pos) {
        TestWorld.useOn(guild.player(), new class_1799(item), pos, class_2350.field_11036);
    }

    /**
     * Runs after every test because the GuildConfig settings are global. Without this, a shortened
     * trip time, a lowered dungeon tier or a changed death rule would carry into whichever test
     * runs next.
     */
    @AfterEach
    void defaults() {
        GuildConfig.TRIP_TIME.set(1.0);
        GuildConfig.DUNGEON_TIER.set(4);
        GuildConfig.DEATHS.set(GuildConfig.Deaths.RAIDS);
        GuildConfig.TRIP_WEAR_BREAKS.set(true);
        // Passes null to method_1507 on the same object whose field_1755 useBoard reads, so a
        // screen opened by one test is not picked up by the next.
        class_310.method_1551().method_1507(null);
    }

    /**
     * Uses the board with the stack constant field_8037 and returns field_1755 as it stands
     * afterwards. The result is null when the use opened nothing, as happens for a board outside a
     * tavern.
     */
    private static class_437 useBoard(Guild guild) {
        TestWorld.useOn(guild.player(), class_1799.field_8037, guild.board(), class_2350.field_11043);
        return class_310.method_1551().field_1755;
    }

    private static void press(class_437 screen, String label) {
        // Only a button whose message equals the label exactly is pressed, and only the first such
        // button. orElseThrow makes a missing label fail the test instead of silently pressing
        // nothing.
        screen.buttons().stream().filter(b -> b.message().getString().equals(label)).findFirst().orElseThrow().press();
    }

    private static List<String> labels(class_437 screen) {
        return screen.buttons().stream().map(b -> b.message().getString().replace("\u25B6 ", "")).toList();
    }

    private static String lastMessage(class_3222 player) {
        // Reads the newest message. With no messages, index -1 throws, so callers must expect at
        // least one reply.
        return player.messages().get(player.messages().size() - 1).getString();
    }

    /** What the board screen's Send sends; the answer, or "" when none came. */
    private static String send(Guild guild, String destination, List<UUID> party) {
        // The message count is taken before sending, so a request that got no reply returns ""
        // rather than an older, unrelated message; the board-out-of-reach case relies on this.
        int before = guild.player().messages().size();
        ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), destination, party));
        return guild.player().messages().size() == before ? "" : lastMessage(guild.player());
    }

    private static void giveBread(Guild guild, int count) {
        // Adds the stack to the player's inventory; the tests count field_8229 as bread.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, count));
    }

    private static int bread(Guild guild) {
        // Counts field_8229 across the whole player inventory, not just one slot.
        return guild.player().method_31548().method_18861(class_1802.field_8229);
    }

    private static class_1263 container(class_2338 pos) {
        // The cast fails with an exception if the block entity at pos is not a class_1263, so a
        // misplaced container shows up as an error rather than a wrong count.
        return (class_1263) TestWorld.level().method_8321(pos);
    }

    @Test
    void theBoardHangsAsFourPartsFallsWholeNeedsRoomAndATavern() {
        class_2338 ground = TestWorld.ground(6);
        class_3218 level = TestWorld.level();
        // Builds a wall seven blocks wide (x from -3 to 3) and four high (y from 1 to 4) at z + 2,
        // so the board has something to hang on.
        for (class_2338 pos : class_2338.method_10097(ground.method_10069(-3, 1, 2), ground.method_10069(3, 4, 2))) {
            level.method_8501(pos, class_2246.field_10340.method_9564());
        }
        class_3222 player = TestWorld.player("Hanger", ground, class_2350.field_11035);
        class_1799 boards = new class_1799(ModItems.EXPEDITION_BOARD.get(), 2);
        // Uses a stack of two boards on the wall at (0, 1, 2); only one should be spent.
        TestWorld.useOn(player, boards, ground.method_10069(0, 1, 2), class_2350.field_11043);

        // The board lands one block in front of the wall, at z + 1, and rightOf(field_11043) gives
        // the direction it extends sideways.
        class_2338 bottomLeft = ground.method_10069(0, 1, 1);
        class_2350 right = BoardPart.rightOf(class_2350.field_11043);
        // The array is ordered bottom-left, bottom-right, top-left, top-right so that
        // parts[part.ordinal()] matches each BoardPart; this only holds while the enum keeps that
        // order.
        class_2338[] parts = {bottomLeft, bottomLeft.method_10093(right), bottomLeft.method_10084(),
                bottomLeft.method_10084().method_10093(right)};
        for (BoardPart part : BoardPart.values()) {
            assertEquals(ModBlocks.EXPEDITION_BOARD.get().method_9564().method_11657(ExpeditionBoardBlock.PART, part),
                    level.method_8320(parts[part.ordinal()]));
        }
        assertEquals(1, boards.method_7947());
        // Outside a tavern the board answers with a message and opens no screen.
        TestWorld.useOn(player, class_1799.field_8037, bottomLeft, class_2350.field_11043);
        assertEquals("This board isn't inside a tavern.", lastMessage(player));
        assertNull(class_310.method_1551().field_1755);

        // Breaking only the top-right part, parts[3], must clear all four blocks.
        player.field_13974.breakBlock(parts[3]);
        for (class_2338 part : parts) assertTrue(level.method_8320(part).method_26215());

        // A plank where the top-right part would go: no part at all, and the board stays in hand.
        level.method_8501(parts[3], class_2246.field_10161.method_9564());
        TestWorld.useOn(player, boards, ground.method_10069(0, 1, 2), class_2350.field_11043);
        // A blocked spot places nothing at all, not even the parts that would fit, and the message
        // names the block in the way.
        assertTrue(level.method_8320(bottomLeft).method_26215());
        assertEquals(1, boards.method_7947());
        assertEquals("No room for the board: Oak Planks is in the way.", lastMessage(player));
    }

    @Test
    void aPartyPickedOnTheBoardPaysFoodWalksOutAndComesHomeWithLootAndAReport() {
        // A trip time of 0.15 lets the walk out and the return both fit in the few hundred ticks
        // run below.
        GuildConfig.TRIP_TIME.set(0.15);
        Guild guild = TestWorld.guild("Sender", TavernBlueprint.TIER_2, 2);
        // Member 0 gets an item in the slot method_6047 reads, so its damage after the trip shows
        // that trip wear happened.
        guild.members().get(0).method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        var screen = useBoard(guild);
        giveBread(guild, 10);
        // Pressing each member's name picks them for the party before Send is pressed.
        guild.members().forEach(m -> press(screen, m.method_5477().getString()));
        press(screen, "Send");

        assertTrue(lastMessage(guild.player()).contains("set off for the Old Mine"), lastMessage(guild.player()));
        // Two to the Old Mine need 12 food, less 15% for the kitchen: 11, so three bread.
        assertEquals(7, bread(guild));
        // The expedition is looked up through the second member; it is the same trip both joined.
        Expedition trip = guild.crate().expeditionOf(guild.ids().get(1));
        guild.members().forEach(m -> assertTrue(m.isDeparting()));
        // A second send that includes a member already departing is refused.
        assertEquals("Someone in that party isn't available.", send(guild, "old_mine", guild.ids().subList(0, 1)));
        // The open board now counts them away.
        String name = guild.members().get(0).method_5477().getString();
        // A name followed by a space and more text shows that the open screen now gives that
        // member a status.
        assertTrue(labels(screen).stream().anyMatch(l -> l.startsWith(name + " ")));

        // After 601 ticks both members are gone from the world (method_31481) yet are still listed
        // as travelers and still belong to the guild.
        TestWorld.tick(601);
        guild.members().forEach(m -> assertTrue(m.method_31481()));
        assertEquals(Set.copyOf(guild.ids()), trip.travelers().keySet());
        assertTrue(guild.crate().isMember(guild.ids().get(0)));

        // After 320 more ticks the trip is over: no expeditions remain, and both members are back
        // in the level and no longer departing.
        TestWorld.tick(320);
        assertTrue(guild.crate().expeditions().isEmpty());
        for (UUID id : guild.ids()) assertFalse(((AdventurerEntity) TestWorld.level().method_14190(id)).isDeparting());
        // Spoils arrive in the container at (16, 1, 12): one field_8360 plus at least one item
        // from the Old Mine's loot table.
        class_1263 spoils = container(local(guild, 16, 1, 12));
        assertEquals(1, spoils.method_18861(class_1802.field_8360));
        assertTrue(Destination.byId("old_mine").loot().stream().anyMatch(e -> spoils.method_18861(e.item()) > 0));
        // Won or lost, the two trust each other a little more or less; the sword wore down.
        assertEquals(1, Math.abs(guild.crate().bonds().get(0).trust()));
        assertTrue(((AdventurerEntity) TestWorld.level().method_14190(guild.ids().get(0))).method_6047().method_7919() > 0);
    }

    @Test
    void eachRuleOfASendIsCheckedBeforeFoodIsTakenInOrder() {
        // Four members give enough people to break the party-size rule first.
        Guild guild = TestWorld.guild("Checker", TavernBlueprint.TIER_2, 4);
        List<UUID> all = guild.ids();
        // The supply crate placed at (9, 0, 11) appears as a container one block up, at (9, 1,
        // 11).
        use(guild, ModItems.SUPPLY_CRATE.get(), local(guild, 9, 0, 11));
        giveBread(guild, 1);

        // Old Mine takes 1 to 2 members, so three fail before the destination or members are
        // looked at.
        assertEquals("The party must have 1 to 2 members.", send(guild, "old_mine", all.subList(0, 3)));
        assertEquals("That destination is no longer known.", send(guild, "atlantis", all.subList(0, 1)));
        assertEquals("Someone in that party isn't available.", send(guild, "old_mine", List.of(UUID.randomUUID())));
        // haunted_keep needs the tavern tier set by DUNGEON_TIER. Lowering it to 2 lets the send
        // get past this rule so the rest check can fail next.
        assertEquals("Dungeons need a Tier 4 tavern.", send(guild, "haunted_keep", all));
        GuildConfig.DUNGEON_TIER.set(2);
        // Member 3 is set to 5 with method_6033, which the dungeon's rest rule refuses.
        guild.members().get(3).method_6033(5);
        assertEquals("Someone in that party needs rest first.", send(guild, "haunted_keep", all));
        // Expeditions take the tired along; five food is not the eleven two need.
        assertEquals("Not enough food: the trip needs 11.", send(guild, "old_mine", all.subList(2, 4)));
        // After a refusal the single bread is still in hand, showing every rule is checked before
        // any food is taken.
        assertEquals(1, bread(guild));
        assertTrue(guild.crate().expeditions().isEmpty());

        // Food comes from the supply crates, then the barrels, then the player: 11 takes a bread of each.
        container(local(guild, 9, 1, 11)).method_5447(20, new class_1799(class_1802.field_8229, 1));
        TestWorld.level().method_8501(local(guild, 9, 1, 13), class_2246.field_16328.method_9564());
        container(local(guild, 9, 1, 13)).method_5447(0, new class_1799(class_1802.field_8229, 1));
        // From out of the board's reach a request is ignored.
        guild.player().method_5808(guild.board().method_10263() + 20, guild.board().method_10264(), 0, 0, 0);
        assertEquals("", send(guild, "old_mine", all.subList(0, 2)));
        guild.player().method_5808(guild.board().method_10263(), guild.board().method_10264(), guild.board().method_10260(), 0, 0);
        // Back at the board, the send succeeds and takes 11 food, emptying the crate, the barrel
        // and the player's hand in that order of sources.
        assertTrue(send(guild, "old_mine", all.subList(0, 2)).contains("set off"));
        assertTrue(container(local(guild, 9, 1, 11)).method_5442() && container(local(guild, 9, 1, 13)).method_5442());
        assertEquals(0, bread(guild));
    }

    @Test
    void lootWaitsForABarrelAndTheFallenAreRemembered() {
        Guild guild = TestWorld.guild("Mourner", TavernBlueprint.TIER_2, 2);
        class_3218 level = TestWorld.level();
        AdventurerEntity lost = guild.members().get(0);
        AdventurerEntity hurt = guild.members().get(1);
        // Handing member 0 the field_8523 item lets the test see the fallen member's gear turn up
        // among the spoils.
        guild.player().method_6122(class_1268.field_5808, new class_1799(class_1802.field_8523));
        guild.player().field_13974.useEntity(guild.player(), class_1268.field_5808, lost);
        // Replacing the barrel spot with field_10124 leaves returning loot with no container, so
        // it has to wait in pendingSpoils.
        level.method_8501(local(guild, 16, 1, 12), class_2246.field_10124.method_9564());
        giveBread(guild, 10);
        send(guild, "old_mine", guild.ids());

        // Forces a failed outcome with no loot in which the hurt member is injured and reaches
        // level 3, and the lost member falls.
        guild.crate().returnForTests(level, guild.crate().expeditionOf(lost.method_5667()),
                new ExpeditionSimulator.Outcome(false, new ArrayList<>(), new ArrayList<>(),
                        Set.of(hurt.method_5667()), Map.of(hurt.method_5667(), 3), Set.of(lost.method_5667())));
        // The survivor comes home hurt and a level up; a lost trip earns no renown.
        assertEquals(hurt.method_6063() / 2, hurt.method_6032());
        assertEquals(3, guild.crate().summary(hurt.method_5667()).level());
        assertEquals(0, guild.crate().renown());
        // The fallen member leaves the guild and the level and is recorded by name and place.
        assertFalse(guild.crate().isMember(lost.method_5667()));
        assertNull(level.method_14190(lost.method_5667()));
        assertEquals(lost.method_5477().getString(), guild.crate().fallen().get(0).name());
        assertEquals("Old Mine", guild.crate().fallen().get(0).place());
        assertTrue(guild.crate().pendingSpoils().stream().anyMatch(s -> s.method_31574(class_1802.field_8523)));

        // Placing the spoils barrel at (16, 0, 12) puts its container at (16, 1, 12). Within 100
        // ticks the pending items move into it, together with one field_8360.
        use(guild, ModItems.SPOILS_BARREL.get(), local(guild, 16, 0, 12));
        TestWorld.tick(100);
        assertTrue(guild.crate().pendingSpoils().isEmpty());
        class_1263 spoils = container(local(guild, 16, 1, 12));
        assertEquals(1, spoils.method_18861(class_1802.field_8523));
        assertEquals(1, spoils.method_18861(class_1802.field_8360));
        // The board's Roster page counts the fallen in its "Memorial (n)" button.
        press(useBoard(guild), "Roster");
        assertTrue(labels(class_310.method_1551().field_1755).contains("Memorial (1)"));
    }

    /**
     * Builds a party of summaries with random ids and names M0, M1, and so on; gear is passed for
     * both gear fields.
     */
    private static List<AdventurerSummary> party(int size, AdventurerClass type, int level, AdventurerTrait trait, int gear) {
        List<AdventurerSummary> party = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            party.add(new AdventurerSummary(UUID.randomUUID(), "M" + i, type, level, trait, gear, gear));
        }
        return party;
    }

    @Test
    void raresComeWithSuccessAndOnlyDeadlyFailuresKillAsTheSettingAllows() {
        Destination keep = Destination.byId("haunted_keep");
        List<AdventurerSummary> four = party(4, AdventurerClass.MAGE, 4, AdventurerTrait.GREEDY, 16);
        Destination raid = Rumors.byId("ancient_city").raid();
        // The weak party is the raid's minimum size; later code takes subList(0, 4) of it, which
        // needs minParty to be at least 4.
        List<AdventurerSummary> weak = party(raid.minParty(), AdventurerClass.MAGE, 1, AdventurerTrait.RECKLESS, 0);
        // A fixed seed of 7 makes the 200 runs repeatable. Raid, keep and camp runs share this
        // generator, so their results depend on the order of the calls.
        class_5819 random = class_5819.method_43049(7L);
        // Every Deaths setting is tried in turn. For each one, 200 rounds are enough for the
        // settings that allow deaths to show at least one.
        for (GuildConfig.Deaths deaths : GuildConfig.Deaths.values()) {
            GuildConfig.DEATHS.set(deaths);
            int raidLost = 0;
            int keepLost = 0;
            for (int i = 0; i < 200; i++) {
                ExpeditionSimulator.Outcome outcome = ExpeditionSimulator.run(raid, weak, random);
                // Someone always comes home; the fallen are neither hurt nor levelled.
                assertTrue(outcome.fallen().size() < weak.size() && (outcome.fallen().isEmpty() || !outcome.success()));
                assertTrue(outcome.fallen().stream().noneMatch(id -> outcome.injured().contains(id)
                        || outcome.newLevels().containsKey(id)));
                raidLost += outcome.fallen().size();
                ExpeditionSimulator.Outcome dungeon = ExpeditionSimulator.run(keep, four, random);
                keepLost += ExpeditionSimulator.run(keep, weak.subList(0, 4), random).fallen().size();
                // A won dungeon always finds a rare; a lost one none.
                assertEquals(dungeon.success(), dungeon.loot().stream()
                        .anyMatch(st -> keep.loot().stream().anyMatch(e -> e.rare() && st.method_31574(e.item()))));
                // bandit_camp takes no lives even from the weak party, whatever the setting.
                assertTrue(ExpeditionSimulator.run(Destination.byId("bandit_camp"), weak, random).fallen().isEmpty());
            }
            // Raids may kill under every setting except NEVER; the keep kills only under
            // DUNGEONS_AND_RAIDS.
            assertEquals(deaths != GuildConfig.Deaths.NEVER, raidLost > 0, deaths + " raids: " + raidLost);
            assertEquals(deaths == GuildConfig.Deaths.DUNGEONS_AND_RAIDS, keepLost > 0, deaths + " dungeons: " + keepLost);
        }
    }

    @Test
    void theSpoilsBarrelTakesItsBandsInOrderKeepsItsLootAndLetsHoppersAtIt() {
        class_2338 ground = TestWorld.ground(4);
        class_3218 level = TestWorld.level();
        class_3222 player = TestWorld.player("Cooper", ground, class_2350.field_11035);
        class_2338 at = ground.method_10069(0, 1, 2);
        // The barrel is placed by clicking the block below `at`, so it ends up at `at`.
        TestWorld.useOn(player, new class_1799(ModItems.SPOILS_BARREL.get()), at.method_10074(), class_2350.field_11036);
        SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(at);
        // Slot 26 is the last of the base 27 slots, so keeping its seven items shows that upgrades
        // keep contents in place.
        barrel.method_5447(26, new class_1799(class_1802.field_8695, 7));

        // A gold band used first is refused: TIER stays 0 and the player is told the order.
        TestWorld.useOn(player, new class_1799(ModItems.SPOILS_UPGRADE_GOLD.get()), at, class_2350.field_11036);
        assertEquals(0, level.method_8320(at).method_11654(SpoilsBarrelBlock.TIER));
        assertEquals("Upgrade the barrel in order: iron, gold, diamond.", lastMessage(player));
        class_1792[] bands = {ModItems.SPOILS_UPGRADE_IRON.get(), ModItems.SPOILS_UPGRADE_GOLD.get(),
                ModItems.SPOILS_UPGRADE_DIAMOND.get()};
        // Each band adds nine slots: 36 after iron, 45 after gold and 54 after diamond. The same
        // block entity stays in place, and slot 26 keeps its 7.
        for (int tier = 1; tier <= 3; tier++) {
            class_1799 band = new class_1799(bands[tier - 1]);
            TestWorld.useOn(player, band, at, class_2350.field_11036);
            assertTrue(band.method_7960());
            assertSame(barrel, level.method_8321(at));
            assertEquals(27 + 9 * tier, barrel.method_5439());
            assertEquals(7, barrel.method_5438(26).method_7947());
        }
        // A band used on a barrel that has all three is not consumed.
        class_1799 again = new class_1799(bands[0]);
        TestWorld.useOn(player, again, at, class_2350.field_11036);
        assertEquals(1, again.method_7947());

        // Two items are taken through the sided storage on face field_11033 and committed, which
        // leaves 5.
        try (Transaction tx = Transaction.openOuter()) {
            assertEquals(2, ItemStorage.SIDED.find(level, at, class_2350.field_11033)
                    .extract(ItemVariant.of(class_1802.field_8695), 2, tx));
            tx.commit();
        }
        // The field_10312 block placed below pulls 3 more within 24 ticks: 7 - 2 - 3 leaves 2 in
        // the barrel, and the block below holds 3.
        level.method_8501(at.method_10074(), class_2246.field_10312.method_9564());
        TestWorld.tick(24);
        assertEquals(3, container(at.method_10074()).method_18861(class_1802.field_8695));
        assertEquals(2, barrel.method_5438(26).method_7947());
    }

    @Test
    void aTreasuryEnrichesWonHaulsAndItsHoardGrows() {
        Guild guild = TestWorld.guild("Hoarder", TavernBlueprint.TIER_2, 1);
        class_3218 level = TestWorld.level();
        class_2338 barrel = local(guild, 16, 1, 12);
        // The hoard sits beside the barrel and is placed by clicking the block below it.
        class_2338 hoard = barrel.method_10078();
        use(guild, ModItems.GOLD_HOARD.get(), hoard.method_10074());
        class_1799 gold = new class_1799(class_1802.field_8494);
        // Feeding it one field_8494 consumes the stack and raises LAYERS to 2.
        TestWorld.useOn(guild.player(), gold, hoard, class_2350.field_11036);
        assertTrue(gold.method_7960());
        assertEquals(2, level.method_8320(hoard).method_11654(GoldHoardBlock.LAYERS));

        // The iron and gold bands on the barrel are what turn this room into a treasury.
        assertFalse(GuildRoom.find(level, guild.crate()).contains(GuildRoom.TREASURY));
        use(guild, ModItems.SPOILS_UPGRADE_IRON.get(), barrel);
        use(guild, ModItems.SPOILS_UPGRADE_GOLD.get(), barrel);
        assertTrue(GuildRoom.find(level, guild.crate()).contains(GuildRoom.TREASURY));
        TestWorld.tick(100); // the tavern looks its rooms over again

        // The same haul of 20 field_8687 comes back twice, first from a lost trip and then from a
        // won one.
        for (boolean won : new boolean[]{false, true}) {
            guild.crate().returnForTests(level, new Expedition(UUID.randomUUID(), "old_mine", guild.ids(), 0, 0),
                    new ExpeditionSimulator.Outcome(won, new ArrayList<>(List.of(new class_1799(class_1802.field_8687, 20))),
                            new ArrayList<>(), Set.of(), Map.of(), Set.of()));
        }
        // 20 from the lost trip, 22 from the won one; the hoard grew once, and renown with it.
        assertEquals(42, container(barrel).method_18861(class_1802.field_8687));
        // Only the won trip grows the hoard, from 2 to 3 layers, and gives renown.
        assertEquals(3, level.method_8320(hoard).method_11654(GoldHoardBlock.LAYERS));
        assertEquals(1, guild.crate().renown());
    }

    private static class_1799 enchanted(class_1792 item, class_5321<class_1887> enchantment) {
        class_1799 stack = new class_1799(item);
        // Looks the enchantment up in the level's registry and applies it at level 3.
        stack.method_7978(TestWorld.level().method_30349().method_30530(class_7924.field_41265).method_40290(enchantment), 3);
        return stack;
    }

    /** The damage one trip adds to the stack, held in the main hand. */
    private static int wear(AdventurerEntity adventurer, class_1799 stack, int difficulty, boolean success, long seed) {
        // The damage is read from the stack before it is equipped and afterwards from whatever
        // method_6047 returns. Using the same seed lets two stacks face the same rolls.
        int before = stack.method_7919();
        adventurer.method_5673(class_1304.field_6173, stack);
        Gear.wear(adventurer, difficulty, success, class_5819.method_43049(seed));
        return adventurer.method_6047().method_7919() - before;
    }

    @Test
    void tripWearFollowsEnchantmentsTheSettingAndWhoLed() {
        Guild guild = TestWorld.guild("Smith", TavernBlueprint.TIER_2, 1);
        AdventurerEntity member = guild.members().get(0);
        int plain = 0;
        int unbreaking = 0;
        // Each trip number serves as the seed for both the plain and the enchanted stack, so their
        // totals differ only by the enchantment.
        for (int trip = 0; trip < 20; trip++) {
            plain += wear(member, new class_1799(class_1802.field_8802), 5, true, trip);
            unbreaking += wear(member, enchanted(class_1802.field_8802, class_1893.field_9119), 5, true, trip);
            // A field_8371 with field_9101 takes no wear on a difficulty 1 trip.
            assertEquals(0, wear(member, enchanted(class_1802.field_8371, class_1893.field_9101), 1, true, trip));
        }
        // Over 20 trips, field_9119 must keep total wear below 40% of the plain stack's.
        assertTrue(plain > 0 && unbreaking < plain * 0.4, unbreaking + " of " + plain);

        class_1799 worn = new class_1799(class_1802.field_8371);
        // Leaves the item one point from its maximum damage.
        worn.method_7974(worn.method_7936() - 1);
        GuildConfig.TRIP_WEAR_BREAKS.set(false);
        // With TRIP_WEAR_BREAKS off, a failed difficulty 5 trip adds no damage to the nearly
        // broken item. With it on, the same seed breaks it and leaves the hand empty.
        assertEquals(0, wear(member, worn, 5, false, 1));
        GuildConfig.TRIP_WEAR_BREAKS.set(true);
        wear(member, worn, 5, false, 1);
        assertTrue(member.method_6047().method_7960());

        // Members who fought beside the player come home with their gear as it was.
        for (boolean led : new boolean[]{true, false}) {
            member.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            // The extra led argument decides wear: a successful trip leaves the item undamaged
            // when led is true and wears it when false.
            guild.crate().returnForTests(TestWorld.level(), new Expedition(UUID.randomUUID(), "old_mine", guild.ids(), 0, 0),
                    new ExpeditionSimulator.Outcome(true, new ArrayList<>(), new ArrayList<>(), Set.of(), Map.of(), Set.of()), led);
            assertEquals(led, member.method_6047().method_7919() == 0);
        }
    }
}
