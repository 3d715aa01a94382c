/*
 * Exercises leading an adventurer party in person inside a test world. The board payload or
 * ExpeditionService starts a lead. The world is ticked, and the assertions read the members' led
 * state, kill counts, levels and the leader's chat. Raids and dungeons are checked through the
 * RaidRun that LeadTracker holds for the leader. The guild portal is checked through its frame
 * blocks and PortalTravel, and the war table through the tooltips of the client's open screen.
 * Each test builds its own guild in the shared TestWorld. Any GuildConfig value a test changes is
 * set back in a finally block so later tests see the normal setting.
 */
package com.dalmeren.adventurersguild.adventurer;

import static com.dalmeren.adventurersguild.TestWorld.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.TestWorld.Guild;
import com.dalmeren.adventurersguild.client.WarTableScreen;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionService.Result;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildPortalBlock;
import com.dalmeren.adventurersguild.tavern.PortalTravel;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2595;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3341;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.junit.jupiter.api.Test;

/** Leading parties in person: following, raids, dungeons, the guild portal and the war table. */
class LeadingTest {

    /**
     * Static client reference; the war-table tests read the open screen from its field_1755 and
     * sweep it for tooltips.
     */
    private static final class_310 CLIENT = class_310.method_1551();

    /**
     * Also true for a guild with no members, so tickUntilHome stops at once in that case.
     */
    private static boolean noneLed(Guild guild) {
        return guild.members().stream().noneMatch(AdventurerEntity::isLed);
    }

    /**
     * Centres the entity on the block's column at the block's own y: block (10, 64, -3) becomes
     * (10.5, 64.0, -2.5).
     */
    private static void moveTo(class_1297 entity, class_2338 pos) {
        entity.method_5859(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
    }

    /** What the board sends when the player picks the whole party and leads it (or sends it). */
    private static void lead(Guild guild, String where) {
        // The destination string picks the action: "lead" leads with no target, "lead:" plus a
        // destination id leads to a raid or dungeon, and a bare id such as "old_mine" sends a
        // trip. guild.ids() is every member, so the whole party goes.
        ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), where, guild.ids()));
    }

    private static void tickUntilHome(Guild guild) {
        // Ticks one at a time and stops as soon as no member is led, for at most 200 ticks. The
        // assertion after the loop fails the test if 200 ticks were not enough.
        for (int i = 0; i < 200 && !noneLed(guild); i++) tick(1);
        assertTrue(noneLed(guild), "the party didn't come home");
    }

    private static String lastMessage(class_3222 player) {
        // The newest chat line as plain text; with no messages the index is -1 and the get throws.
        return player.messages().get(player.messages().size() - 1).getString();
    }

    /** Open ground inside the tavern's plot, beside the building. */
    private static class_2338 yard(ConstructionCrateBlockEntity crate) {
        class_3341 box = crate.box();
        // Offsets from the plot box's coordinates; the portal and war-table tests both stand on
        // this spot, so changing it moves where they build.
        return new class_2338(box.method_35418() - 6, box.method_35416() + 1, box.method_35417() + 10);
    }

    /** The member strikes the raid's foes down until it is won; whether a tougher, named captain came. */
    private static boolean fightOut(class_3222 leader, AdventurerEntity member) {
        class_3218 level = TestWorld.level();
        // raidOf stays null until the leader has reached the site and a tick has run, so calling
        // this too early fails here rather than inside the loop.
        RaidRun run = LeadTracker.raidOf(leader);
        assertNotNull(run, "no raid at the site");
        boolean captain = false;
        // Each pass looks at the captain, strikes every living foe once with the member as the
        // source, then ticks. The 100-pass bound makes a raid that never ends fail instead of
        // hanging.
        for (int i = 0; i < 100 && !run.isWon(); i++) {
            if (run.captain() != null && level.method_14190(run.captain()) instanceof class_1308 boss) {
                // The |= makes the flag sticky: one sighting of a captain with method_16914() true
                // and method_6063() above 30 keeps it true after the captain falls.
                captain |= boss.method_16914() && boss.method_6063() > 30.0F;
            }
            for (UUID id : run.foes()) {
                // Ids in run.foes() that no longer resolve, or whose entity is not alive, get no
                // blow, so dead foes left in the list are skipped.
                if (level.method_14190(id) instanceof class_1309 foe && foe.method_5805()) {
                    foe.method_5643(level.method_48963().method_48812(member), 1000.0F);
                }
            }
            tick(1);
        }
        // The wave reached goes into the failure text, to show how far the fight got.
        assertTrue(run.isWon(), "the raid wasn't won by wave " + run.wave());
        return captain;
    }

    // ---- Leading a party ----

    @Test
    void aLedPartyFollowsFightsAndComesHome() {
        // Two members; the later checks read members().get(0) and sum over both.
        Guild guild = TestWorld.guild("Captain", TavernBlueprint.TIER_1, 2);
        class_3222 leader = guild.player();
        class_3218 level = TestWorld.level();
        lead(guild, "lead");
        // The leader's last message is the failure text, so a refused lead shows its reason.
        assertTrue(guild.members().stream().allMatch(AdventurerEntity::isLed), lastMessage(leader));

        // Inside the tavern the outing goes on; out on the road they walk after the leader.
        tick(40);
        // Forty ticks at home do not end the lead; it only ends when the party comes back from
        // outside.
        assertTrue(guild.members().stream().allMatch(AdventurerEntity::isLed));
        // Twenty-five blocks from the board along z and one block lower, out on the road.
        moveTo(leader, guild.board().method_10069(0, -1, 25));
        tick(100);
        // Every member must be within 16.0 by method_5858 of the leader after 100 ticks.
        assertTrue(guild.members().stream().allMatch(m -> m.method_5858(leader) < 16.0), "they didn't follow");

        // A zombie comes up the road: the party, swords drawn, takes it on, and the kill counts.
        guild.members().forEach(m -> m.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8371)));
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        // Five blocks along x from the leader, close enough for the party to engage.
        zombie.method_24203(leader.method_23317() + 5, leader.method_23318(), leader.method_23321());
        level.method_8649(zombie);
        // Up to 400 ticks for the party to kill it. The sum over members must be exactly 1, so one
        // kill is credited once, not to each member who struck.
        for (int i = 0; i < 400 && zombie.method_5805(); i++) tick(1);
        assertEquals(1, guild.members().stream().mapToInt(AdventurerEntity::leadKills).sum());

        // Ten kills are worth a level once home.
        AdventurerEntity first = guild.members().get(0);
        // Each pass spawns a zombie beside the leader and strikes it with first as the source, so
        // first's count rises until it reaches 10 or more.
        while (first.leadKills() < 10) {
            class_1642 another = class_1299.field_6051.method_5883(level);
            another.method_24203(leader.method_23317() + 3, leader.method_23318(), leader.method_23321());
            level.method_8649(another);
            another.method_5643(level.method_48963().method_48812(first), 1000.0F);
        }
        int kills = first.leadKills();
        // One level per full ten kills, capped at 10. Level 3 with 12 kills gives min(3 + 1, 10) =
        // 4. Integer division drops the two extra kills.
        int expected = Math.min(first.adventurerLevel() + kills / 10, 10);
        moveTo(leader, guild.board());
        // The level is applied only on the way home, so it is compared after the party is back.
        tickUntilHome(guild);
        assertEquals(expected, first.adventurerLevel());
        // The homecoming message ends with the exact kill count taken before walking back.
        assertTrue(leader.messages().stream().anyMatch(m -> m.getString().endsWith("home after " + kills + " kills.")));
    }

    @Test
    void leadingTakesOneToSixRestedMembersWhoAreThenNotFreeForTrips() {
        Guild guild = TestWorld.guild("Picker", TavernBlueprint.TIER_1, 2);
        // Calls the service directly instead of sending the payload, so the Result of each attempt
        // can be compared.
        Function<List<UUID>, Result> lead = party -> ExpeditionService.lead(guild.player(), guild.board(), party).result();
        UUID led = guild.ids().get(0);
        assertEquals(Result.WRONG_PARTY_SIZE, lead.apply(List.of()));
        // One real id plus six random ones makes seven, one over the limit, so the size check
        // comes before any member is looked up.
        assertEquals(Result.WRONG_PARTY_SIZE, lead.apply(Stream.concat(Stream.of(led),
                Stream.generate(UUID::randomUUID).limit(6)).toList()));
        AdventurerEntity hurt = guild.members().get(1);
        // One point under half of max health, e.g. 20 gives 9. One hurt member refuses the whole
        // party, and the next assertion shows nobody was left led.
        hurt.method_6033(hurt.method_6063() / 2 - 1);
        assertEquals(Result.NEEDS_REST, lead.apply(guild.ids()));
        assertTrue(noneLed(guild));

        assertEquals(Result.LED, lead.apply(List.of(led)));
        // Once led, the member is unavailable both to a second lead and to a sent trip to
        // "old_mine".
        assertEquals(Result.NOT_AVAILABLE, lead.apply(List.of(led)));
        assertEquals(Result.NOT_AVAILABLE,
                ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(led)).result());
        // The board data the screen reads reports that member with status LED.
        assertEquals(BoardDataPayload.Status.LED, ExpeditionService.boardData(TestWorld.level(), guild.board(),
                guild.crate()).members().stream().filter(m -> m.summary().id().equals(led)).findFirst()
                .orElseThrow().status());
    }

    @Test
    void aLedMemberGoesHomeWhenKnockedOutOrLeftBehind() {
        Guild guild = TestWorld.guild("Medic", TavernBlueprint.TIER_1, 2);
        class_3218 level = TestWorld.level();
        AdventurerEntity member = guild.members().get(0);
        lead(guild, "lead");

        // A blow that would kill him knocks him out instead, and he is back at the tavern.
        moveTo(member, guild.board().method_10069(0, -1, 30));
        class_1642 zombie = class_1299.field_6051.method_5883(level);
        level.method_8649(zombie);
        // A 1000-point blow from the zombie leaves him alive at 1.0, no longer led, inside the
        // crate's box, with a chat line naming him.
        member.method_5643(level.method_48963().method_48812(zombie), 1000.0F);
        assertTrue(member.method_5805());
        assertEquals(1.0F, member.method_6032());
        assertFalse(member.isLed());
        assertTrue(guild.crate().box().method_14662(member.method_24515()));
        assertEquals(member.method_5477().getString() + " was knocked out and heads home.", lastMessage(guild.player()));

        // The other loses his leader, who goes off while a friend keeps the land loaded.
        AdventurerEntity other = guild.members().get(1);
        // The leader walks out and 60 ticks let the other member follow before the leader goes.
        moveTo(guild.player(), guild.board().method_10069(0, -1, 25));
        tick(60);
        // A second player stands on the follower's block to keep that land loaded, so what ends
        // the lead is the missing leader, not unloading.
        TestWorld.player("Friend", other.method_24515(), class_2350.field_11034);
        level.removeEntity(guild.player());
        // After the leader is removed the member stays led for 200 ticks, and the lead ends on the
        // next tick. Between 201 and 201 ticks in all, he is moved back into the crate's box.
        tick(200);
        assertTrue(other.isLed());
        tick(1);
        assertFalse(other.isLed());
        assertTrue(guild.crate().box().method_14662(other.method_24515()));
    }

    @Test
    void aMemberStrandedInUnloadedLandIsFetched() {
        Guild guild = TestWorld.guild("Shepherd", TavernBlueprint.TIER_1, 1);
        class_3218 level = TestWorld.level();
        AdventurerEntity member = guild.members().get(0);
        lead(guild, "lead");
        // One tick first so the lead is running before he is moved.
        tick(1);
        // 2000 blocks along x and z puts him in land that is not loaded, so a tick later the level
        // no longer finds him by UUID.
        member.method_5859(member.method_23317() + 2000, member.method_23318(), member.method_23321() + 2000);
        tick(1);
        assertNull(level.method_14190(member.method_5667()));
        // Within three more ticks the level finds the same entity again, within 64.0 of the
        // leader.
        tick(3);
        assertEquals(member, level.method_14190(member.method_5667()));
        assertTrue(member.method_5858(guild.player()) < 64.0, "left at " + member.method_24515());
    }

    // ---- Raids and dungeons ----

    @Test
    void aLedRaidIsFoughtAtTheSiteAndPaysOutAtHome() {
        // Tier 5 with four members.
        Guild guild = TestWorld.guild("Warlord", TavernBlueprint.TIER_5, 4);
        class_3222 leader = guild.player();
        class_2338 site = TestWorld.ground(20).method_10084();
        RaidSite raid = new RaidSite(UUID.randomUUID(), "woodland_mansion", site, "Tester");
        // The site must be on the crate before "lead:" plus its destination id can resolve.
        guild.crate().addRaidSite(raid);
        lead(guild, "lead:" + raid.destinationId());
        // Leading to a place puts exactly one class_1802.field_8204 in the leader's inventory; the
        // dungeon test checks the same.
        assertEquals(1, leader.method_31548().method_18861(class_1802.field_8204));
        tick(1);
        // Far from the site there is no run yet, and the chat points the way with a direction at
        // the end.
        assertNull(LeadTracker.raidOf(leader));
        assertTrue(lastMessage(leader).endsWith("blocks to the east."), lastMessage(leader));

        // At the X the waves come; the last brings a captain, and winning leaves a cache.
        moveTo(leader, site);
        // Polls up to 10 ticks for the run to start on arrival; it opens on wave 1.
        for (int i = 0; i < 10 && LeadTracker.raidOf(leader) == null; i++) tick(1);
        assertEquals(1, LeadTracker.raidOf(leader).wave());
        assertTrue(fightOut(leader, guild.members().get(0)), "the last wave had no captain");
        // After fightOut the run stands on its last wave, RaidRun.WAVES, and every member is
        // flagged as having won.
        assertEquals(RaidRun.WAVES, LeadTracker.raidOf(leader).wave());
        assertTrue(guild.members().stream().allMatch(AdventurerEntity::leadRaidWon));
        // Searches the box from (-4, -1, -4) to (+4, +2, +4) around the site, 9 by 4 by 9 blocks,
        // for the cache chest with something in it.
        assertTrue(class_2338.method_20437(site.method_10069(-4, -1, -4), site.method_10069(4, 2, 4))
                .anyMatch(pos -> TestWorld.level().method_8321(pos) instanceof class_2595 chest && !chest.method_5442()));
        // Winning does not remove the site; only the return home does.
        assertTrue(guild.crate().raidSites().contains(raid));

        // Home again, the raid is paid out and struck off the board.
        moveTo(leader, guild.board());
        tickUntilHome(guild);
        assertFalse(guild.crate().raidSites().contains(raid));
        // Blueprint spot (16, 1, 12) turned into a world position through the crate's origin and
        // rotation. The spoils count as paid whether they are still queued on the crate or already
        // in that container.
        class_2338 barrel = BlueprintData.toWorld(new class_2338(16, 1, 12), guild.crate().origin(),
                guild.crate().rotation());
        assertTrue(!guild.crate().pendingSpoils().isEmpty()
                || TestWorld.level().method_8321(barrel) instanceof class_1263 spoils && !spoils.method_5442());
    }

    @Test
    void aLedDungeonGoesToTheNearestSuchPlaceOrNowhere() {
        // Tier 4, the tier the board names for opening dungeons.
        Guild guild = TestWorld.guild("Delver", TavernBlueprint.TIER_4, 2);
        class_3222 leader = guild.player();
        lead(guild, "lead:goblin_warrens");
        // With no such structure nearby the lead is refused outright and nobody is led.
        assertEquals("No Goblin Warrens found nearby.", lastMessage(leader));
        assertTrue(noneLed(guild));

        class_2338 crate = guild.crate().method_11016();
        class_2338 near = crate.method_10069(150, 0, 40);
        // Both structures are registered under this one id, which the "goblin_warrens" destination
        // matches here.
        class_2960 warrens = class_2960.method_60656("mineshaft_mesa");
        TestWorld.level().addStructure(warrens, crate.method_10069(-300, 0, 300));
        // Offset (150, 0, 40) lies about 155 blocks from the crate and (-300, 0, 300) about 424,
        // so the lead must choose the nearer one.
        TestWorld.level().addStructure(warrens, near);
        lead(guild, "lead:goblin_warrens");
        assertTrue(guild.members().stream().allMatch(m -> near.equals(m.leadSite())), lastMessage(leader));
        assertEquals(1, leader.method_31548().method_18861(class_1802.field_8204));

        moveTo(leader, near);
        // A single tick at the site is enough for a run with foes to begin.
        tick(1);
        RaidRun run = LeadTracker.raidOf(leader);
        assertTrue(run != null && !run.foes().isEmpty());
    }

    // ---- The guild portal ----

    @Test
    void theGuildPortalStandsAndFallsWhole() {
        class_3218 level = TestWorld.level();
        class_2338 ground = TestWorld.ground(8);
        class_3222 player = TestWorld.player("Mason", ground.method_10069(0, 0, -3), class_2350.field_11035);
        class_1799 stack = new class_1799(ModItems.GUILD_PORTAL.get(), 2);
        // A stack of two used on the ground's top face builds the frame one block up, facing
        // north, and uses up one item.
        TestWorld.useOn(player, stack, ground, class_2350.field_11036);
        List<class_2338> frame = GuildPortalBlock.frame(ground.method_10084(), class_2350.field_11043);
        assertTrue(frame.stream().allMatch(p -> level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())));
        assertEquals(1, stack.method_7947());

        // Where any of its nine blocks is taken, nothing is placed and the item is kept.
        class_2338 walled = ground.method_10069(4, 0, 0);
        // A block three above the target sits where the frame would go, so nothing may be placed.
        level.method_8501(walled.method_10086(3), class_2246.field_10340.method_9564());
        TestWorld.useOn(player, stack, walled, class_2350.field_11036);
        assertFalse(level.method_8320(walled.method_10084()).method_27852(ModBlocks.GUILD_PORTAL.get()));
        assertEquals(1, stack.method_7947());
        assertEquals("No room for a portal here.", lastMessage(player));

        // Breaking one block brings the whole frame down, for one portal item.
        player.field_13974.method_14266(frame.get(8));
        assertTrue(frame.stream().noneMatch(p -> level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())));
        assertEquals(1, level.method_18467(class_1542.class, new class_238(ground).method_1014(5)).stream()
                .filter(item -> item.method_6983().method_31574(ModItems.GUILD_PORTAL.get()))
                .mapToInt(item -> item.method_6983().method_7947()).sum());
    }

    @Test
    void thePortalTakesALedRaidThereAndHome() {
        Guild guild = TestWorld.guild("Traveller", TavernBlueprint.TIER_5, 2);
        class_3222 leader = guild.player();
        class_2338 yard = yard(guild.crate());
        // The portal goes on the block under the yard spot, so its frame rises from the yard spot
        // itself.
        TestWorld.useOn(leader, new class_1799(ModItems.GUILD_PORTAL.get()), yard.method_10074(), class_2350.field_11036);

        // Stepping in without a party goes nowhere.
        moveTo(leader, yard);
        tick(1);
        // Without a lead, the leader stays on the yard block and is told why.
        assertEquals(yard, leader.method_24515());
        assertEquals("Lead a party first.", lastMessage(leader));

        class_2338 site = TestWorld.ground(30).method_10084();
        RaidSite raid = new RaidSite(UUID.randomUUID(), "pillager_outpost", site, "Tester");
        guild.crate().addRaidSite(raid);
        moveTo(leader, guild.board());
        lead(guild, "lead:" + raid.destinationId());
        // The cooldown is cleared before each step-in, so the trip depends only on the lead.
        PortalTravel.clearCooldownForTests(leader);
        moveTo(leader, yard);
        tick(1);
        // He must land within 32 blocks straight-line of the site, and every member within 64.0 by
        // method_5858.
        assertTrue(Math.sqrt(leader.method_5707(site.method_46558())) <= 32.0, "left at " + leader.method_24515());
        assertTrue(guild.members().stream().allMatch(m -> m.method_5858(leader) < 64.0));
        fightOut(leader, guild.members().get(0));

        // Stepping into the portal home brings them back, and it closes behind them.
        class_3218 level = TestWorld.level();
        // Scans 17 by 9 by 17 blocks around the leader for the return portal's centre block: a
        // portal block with RETURN set for which isCenter holds.
        class_2338 back = class_2338.method_20437(leader.method_24515().method_10069(-8, -3, -8),
                        leader.method_24515().method_10069(8, 5, 8))
                .filter(pos -> level.method_8320(pos).method_27852(ModBlocks.GUILD_PORTAL.get())
                        && level.method_8320(pos).method_11654(GuildPortalBlock.RETURN)
                        && GuildPortalBlock.isCenter(level.method_8320(pos)))
                .findFirst().map(class_2338::method_10062).orElseThrow();
        PortalTravel.clearCooldownForTests(leader);
        // Stands one block below that centre, inside the frame's opening.
        moveTo(leader, back.method_10074());
        tick(1);
        assertTrue(guild.crate().box().method_14662(leader.method_24515()), "not home: " + leader.method_24515());
        // The return portal is gone after use, and the party still has to reach home for the lead
        // to end.
        assertFalse(level.method_8320(back).method_27852(ModBlocks.GUILD_PORTAL.get()));
        tickUntilHome(guild);
    }

    // ---- The war table ----

    /** A lectern, a cartography table and a bookshelf in the tavern's yard, and time to notice them. */
    private static void mapRoom(ConstructionCrateBlockEntity crate) {
        class_3218 level = TestWorld.level();
        // The three blocks sit three along z from the yard spot and beside one another; 100 ticks
        // give the tavern time to count them as a Map Room.
        class_2338 at = yard(crate).method_10069(0, 0, 3);
        level.method_8501(at, class_2246.field_16330.method_9564());
        level.method_8501(at.method_10078(), class_2246.field_16336.method_9564());
        level.method_8501(at.method_10072(), class_2246.field_10504.method_9564());
        tick(100);
    }

    /** The player places a war table there, if none stands there yet, and uses it. */
    private static void useWarTable(class_3222 player, class_2338 at) {
        // A table is placed only if none stands there, so repeated calls reuse the same one.
        if (!TestWorld.level().method_8320(at).method_27852(ModBlocks.WAR_TABLE.get())) {
            TestWorld.useOn(player, new class_1799(ModItems.WAR_TABLE.get()), at.method_10074(), class_2350.field_11036);
        }
        CLIENT.method_1507(null);
        TestWorld.useOn(player, class_1799.field_8037, at, class_2350.field_11036);
    }

    /** Every tooltip the open screen shows as the mouse passes over it. */
    private static String tooltips() {
        StringBuilder text = new StringBuilder();
        // A drawing context that keeps only tooltip lines; each line of each tooltip drawn is
        // appended with a newline.
        class_332 recorder = new class_332() {
            @Override
            public void method_51447(class_327 renderer, List<? extends class_5481> lines, int x, int y) {
                lines.forEach(line -> text.append(line.asString()).append('\n'));
            }
        };
        class_437 screen = CLIENT.field_1755;
        // Renders the screen with the mouse at every sixth pixel across its width and height, so
        // any tooltip with a hover area at least 6 pixels each way is caught. A tooltip hit at
        // several points appears several times.
        for (int x = 0; x < screen.field_22789; x += 6) {
            for (int y = 0; y < screen.field_22790; y += 6) screen.method_25394(recorder, x, y, 0);
        }
        return text.toString();
    }

    @Test
    void theWarTableNeedsATavernAndAMapRoomAndChartsTheGuild() {
        Guild guild = TestWorld.guild("Strategist", TavernBlueprint.TIER_1, 1);
        class_3222 player = guild.player();
        // Four blocks out from the ground spot, outside any tavern's plot.
        useWarTable(player, TestWorld.ground(4).method_10084());
        assertEquals("This table isn't inside a tavern.", lastMessage(player));
        useWarTable(player, yard(guild.crate()));
        assertEquals("The War Table needs a Map Room.", lastMessage(player));
        // A refused table opens no screen.
        assertNull(CLIENT.field_1755);

        // With a Map Room it charts the tavern, the raid sites and a party out on a trip and back.
        guild.crate().addRaidSite(new RaidSite(UUID.randomUUID(), "pillager_outpost",
                guild.crate().method_11016().method_10069(200, 0, -100), "Alder"));
        mapRoom(guild.crate());
        player.method_31548().method_7394(new class_1799(class_1802.field_8229, 64));
        // The short trip time only has to hold while the trip is sent, since its return time is
        // set then; the finally puts 1.0 back even if the send throws.
        GuildConfig.TRIP_TIME.set(0.05);
        try {
            lead(guild, "old_mine");
        } finally {
            GuildConfig.TRIP_TIME.set(1.0);
        }
        // A quarter of the trip's remaining ticks: a return 1000 ticks ahead gives 250. At one
        // quarter the party is heading out.
        int quarter = (int) (guild.crate().expeditionOf(guild.ids().get(0)).returnTime()
                - TestWorld.level().method_8510()) / 4;
        tick(quarter);
        useWarTable(player, yard(guild.crate()));
        assertInstanceOf(WarTableScreen.class, CLIENT.field_1755);
        String shown = tooltips();
        assertTrue(shown.contains("Tavern\nTier 1") && shown.contains("Pillager Outpost")
                && shown.contains("Party of 1, heading out"), shown);
        // Two more quarters puts the check at three quarters of the trip, by which point it is
        // heading home.
        tick(2 * quarter);
        useWarTable(player, yard(guild.crate()));
        assertTrue(tooltips().contains("Party of 1, heading home"), tooltips());
    }
}
