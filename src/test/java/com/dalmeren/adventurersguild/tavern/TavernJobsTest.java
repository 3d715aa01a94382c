/*
 * Drives a tavern's whole life in the shared test world, as a player would: a deed stakes a plot
 * and places a construction crate, the crate takes materials, builds block by block, upgrades,
 * repairs, folds into a charter and is set up or put back from one. Each test takes fresh ground
 * from TestWorld.ground and its own players from player(), and acts through use(), which always
 * hits a block's top side through TestWorld.useOn. Results are read from the crate block entity,
 * from TavernSavedData and from the translation keys of the player's chat messages. leave() runs
 * after every test so the next one starts with no screen, no client player and none of these
 * players.
 */
package com.dalmeren.adventurersguild.tavern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.client.ClientHooks;
import com.dalmeren.adventurersguild.network.UpgradeTavernPayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3341;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A tavern from the deed to its upgrades, repairs and moves, as a player goes about it. */
class TavernJobsTest {

    /**
     * Prefix of every message key checked here; an assertion compares M plus a suffix such as
     * "deed.claimed" with the key lastKey() reads.
     */
    private static final String M = "message.adventurersguild.";
    /**
     * The world every helper acts in; crateAt, standing and the TavernSavedData lookups all read
     * it.
     */
    private final class_3218 level = TestWorld.level();
    /**
     * Every player made through player(), so leave() can remove them even when a test fails before
     * its end.
     */
    private final List<class_3222> players = new ArrayList<>();

    /** A survival player on the ground three blocks west of {@code ground}, facing east. */
    private class_3222 player(String name, class_2338 ground) {
        class_3222 player = TestWorld.player(name, ground.method_10069(-3, 0, 0), class_2350.field_11034);
        // Recorded before the test goes on, so a failing assertion later still leaves the player
        // for leave() to remove.
        players.add(player);
        return player;
    }

    /** The players leave, so their taverns' ground unloads and stops ticking for later tests. */
    @AfterEach
    void leave() {
        // Client state goes first: crateScreen leaves a screen open and a client player set, and
        // neither should point at a player who is about to be removed.
        class_310.method_1551().method_1507(null);
        class_310.method_1551().setPlayer(null);
        players.forEach(class_3222::method_31472);
        // One tick lets the world run once without these players before the next test.
        TestWorld.tick(1);
    }

    private static String key(class_2561 text) {
        // Casts the text's content to class_2588 and returns its key, so a message with any other
        // content fails the test with a ClassCastException.
        return ((class_2588) text.method_10851()).method_11022();
    }

    private static String lastKey(class_3222 player) {
        // Reads the newest message; with no messages at all get(-1) throws, so call it only after
        // an action that replies.
        return key(player.messages().get(player.messages().size() - 1));
    }

    private static class_1792 item(String id) {
        // The bare id is turned into an identifier by method_60656, unlike recipe(), which always
        // adds the "adventurersguild" namespace.
        return class_7923.field_41178.method_10223(class_2960.method_60656(id));
    }

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60656(id));
    }

    private static class_2960 recipe(String id) {
        // Identifiers made here are compared with unlockedRecipes(), so the id is the recipe's
        // path in the mod's namespace.
        return class_2960.method_60655("adventurersguild", id);
    }

    private static void use(class_3222 player, class_1799 stack, class_2338 pos) {
        // Every use hits the same side (field_11036), so a deed used on ground puts its crate on
        // ground.method_10084(), where crateAt then looks for it.
        TestWorld.useOn(player, stack, pos, class_2350.field_11036);
    }

    private ConstructionCrateBlockEntity crateAt(class_2338 pos) {
        // The cast fails if another kind of block entity stands there; with none at all the result
        // is null.
        return (ConstructionCrateBlockEntity) level.method_8321(pos);
    }

    /** How many of the design's blocks from layer {@code fromY} up stand as designed. */
    private int standing(ConstructionCrateBlockEntity crate, BlueprintData design, int fromY) {
        // Counts design entries at local height fromY or above whose world spot, placed with the
        // crate's build origin and rotation, holds the entry's state rotated the same way;
        // standing(crate, design, 0) counts every layer, standing(crate, design, 1) leaves layer 0
        // out.
        return (int) design.entries().stream().filter(e -> e.local().method_10264() >= fromY
                && BlueprintData.matches(level.method_8320(BlueprintData.toWorld(e.local(), crate.buildOrigin(),
                crate.rotation())), e.state().method_26186(crate.rotation()))).count();
    }

    /** Sneaking with an empty hand in creative fills the crate; then ticks until it is built. */
    private static void fillAndBuild(class_3222 player, ConstructionCrateBlockEntity crate) {
        // The order matters: creative mode and sneaking must both be on for the empty-hand use to
        // fill, and both are undone so later uses in the test act as a survival player.
        player.method_7336(class_1934.field_9220);
        player.method_5660(true);
        use(player, class_1799.field_8037, crate.method_11016());
        player.method_5660(false);
        player.method_7336(class_1934.field_9215);
        // Ticks one at a time for at most 5000 ticks and stops as soon as the crate is finished;
        // when the cap is reached, the failure names what the crate still waits for.
        for (int i = 0; i < 5000 && !crate.isFinished(); i++) TestWorld.tick(1);
        assertTrue(crate.isFinished(), "waiting for " + crate.waitingFor());
    }

    /** The crate screen opened on the client of {@code player} and drawn once: its buttons. */
    private static List<class_4185> crateScreen(class_3222 player, class_2338 crate) {
        // The client player is set first, so the screen opened for this crate belongs to this
        // player and its buttons reflect what this player may do.
        class_310.method_1551().setPlayer(player);
        ClientHooks.openCrateScreen(crate);
        class_437 screen = class_310.method_1551().field_1755;
        screen.method_25394(new class_332(), 0, 0, 0);
        // The buttons are read only after one draw; in the tests below index 0 starts an upgrade
        // and index 1 a repair.
        return screen.buttons();
    }

    @Test
    void theDeedStakesAPlotOrSaysWhyNot() {
        class_2338 ground = TestWorld.ground(60);
        class_3222 player = player("Staker", ground);
        class_1799 deed = new class_1799(ModItems.TAVERN_DEED.get());
        use(player, deed, ground);
        // A deed used on open ground is accepted, and the stack is used up.
        assertEquals(M + "deed.claimed", lastKey(player));
        assertTrue(deed.method_7960());
        ConstructionCrateBlockEntity crate = crateAt(ground.method_10084());
        // A new deed always starts the crate on the tier 1 structure.
        assertEquals(TavernBlueprint.TIER_1.structure(), crate.blueprintId());
        TavernPlot plot = TavernSavedData.get(level).byCrate(ground.method_10084()).orElseThrow();
        assertEquals(player.method_5667(), plot.owner());
        // Staking alone already unlocks the gold_hoard recipe.
        assertTrue(player.unlockedRecipes().contains(recipe("gold_hoard")));

        // Up against the build limit, over the plot just staked, or with the crate's spot taken:
        // refused, the deed kept and nothing staked.
        class_2338 high = ground.method_10069(0, 250, 0);
        class_2338 near = ground.method_10069(0, 0, 20);
        class_2338 taken = ground.method_10069(-50, 0, 0);
        // The stone gives the use at the high spot a block to hit.
        level.method_8501(high, class_2246.field_10340.method_9564());
        level.method_8501(taken.method_10084(), class_2246.field_10340.method_9564());
        // The plot count is taken before the refusals so that any plot staked by them would show
        // up in the last assertion.
        int plots = TavernSavedData.get(level).plots().size();
        for (Object[] refusal : new Object[][] {{high, "too_high"}, {near, "overlaps"}, {taken, "blocked"}}) {
            class_1799 kept = new class_1799(ModItems.TAVERN_DEED.get());
            use(player, kept, (class_2338) refusal[0]);
            assertEquals(M + "deed." + refusal[1], lastKey(player));
            // Each refusal leaves the one deed in its stack.
            assertEquals(1, kept.method_7947());
        }
        assertEquals(plots, TavernSavedData.get(level).plots().size());
    }

    @Test
    void theCrateTakesWhatTheTierStillNeedsAndTheFirstWoodPicksTheWood() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 player = player("Builder", ground);
        use(player, new class_1799(ModItems.TAVERN_DEED.get()), ground);
        class_2338 at = ground.method_10084();
        ConstructionCrateBlockEntity crate = crateAt(at);

        // The benches' oak logs belong to the design in every wood, so they don't pick one.
        use(player, new class_1799(item("oak_log"), 2), at);
        // Wood stays unset after the logs, since they fit every wood.
        assertNull(crate.wood());
        class_1799 planks = new class_1799(item("oak_planks"), 64);
        // The first planks fix the wood as oak and send two messages, wood_chosen and then
        // deposited, so the choice is the second-to-last message.
        use(player, planks, at);
        assertEquals("oak", crate.wood());
        assertEquals(M + "crate.wood_chosen", key(player.messages().get(player.messages().size() - 2)));
        assertEquals(M + "crate.deposited", lastKey(player));
        assertTrue(planks.method_7960());
        use(player, new class_1799(item("birch_planks"), 64), at);
        // Once oak is chosen, birch planks are refused rather than taken.
        assertEquals(M + "crate.wrong_wood", lastKey(player));
        use(player, new class_1799(item("diamond")), at);
        assertEquals(M + "crate.not_needed", lastKey(player));

        // Only what is still needed leaves the hand.
        int bricksNeeded = crate.data(level).requirements().get(item("stone_bricks"));
        class_1799 bricks = new class_1799(item("stone_bricks"), 64);
        use(player, bricks, at);
        assertEquals(64 - bricksNeeded, bricks.method_7947());
        use(player, bricks, at);
        assertEquals(M + "crate.have_all", lastKey(player));

        // Sneaking with an empty hand hands over the whole inventory, keeping what isn't needed.
        List<class_1799> inventory = player.method_31548().field_7547;
        // Slots 5 and 6 hold 64 + 30 = 94 oak planks and slot 7 three diamonds; with the 64 planks
        // already handed in, 158 planks in all are counted as delivered.
        inventory.set(5, new class_1799(item("oak_planks"), 64));
        inventory.set(6, new class_1799(item("oak_planks"), 30));
        inventory.set(7, new class_1799(item("diamond"), 3));
        player.method_5660(true);
        use(player, class_1799.field_8037, at);
        assertEquals(M + "crate.deposited_all", lastKey(player));
        assertEquals(64 + 94, crate.delivered(item("oak_planks")));
        assertTrue(inventory.get(5).method_7960());
        // The diamonds are not needed, so they stay in the inventory.
        assertEquals(3, inventory.get(7).method_7947());

        // In creative it fills the crate with everything, in the wood already chosen.
        player.method_7336(class_1934.field_9220);
        use(player, class_1799.field_8037, at);
        assertEquals(M + "crate.creative_fill", lastKey(player));
        assertEquals(crate.data(level).totalItems(), crate.deliveredTotal());
    }

    @Test
    void theCrateBuildsBlockByBlockInTheChosenWoodAndOpensWhenDone() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 player = player("Waiter", ground);
        use(player, new class_1799(ModItems.TAVERN_DEED.get()), ground);
        ConstructionCrateBlockEntity crate = crateAt(ground.method_10084());
        // Only 64 birch planks: these choose birch as the wood and are the crate's only stock.
        use(player, new class_1799(item("birch_planks"), 64), crate.method_11016());
        // The design is read after birch was chosen, which is why it later lists birch planks.
        BlueprintData design = crate.data(level);

        // A block every buildTicksPerBlock ticks, until the stock runs out.
        int before = standing(crate, design, 0);
        TestWorld.tick(10 * GuildConfig.BUILD_TICKS.get());
        int placed = standing(crate, design, 0) - before;
        // Ten build intervals allow at most ten blocks, one per interval.
        assertTrue(placed > 0 && placed <= 10, placed + " blocks in 10 steps");
        // 200 more ticks cannot finish the tavern on 64 planks; the crate stops and names what it
        // is waiting for.
        TestWorld.tick(200);
        assertFalse(crate.isFinished());
        assertNotNull(crate.waitingFor());

        fillAndBuild(player, crate);
        assertEquals(M + "crate.finished", lastKey(player));
        assertTrue(design.requirements().containsKey(item("birch_planks")));
        // Finished means every block of the design stands, and the iron spoils upgrade recipe is
        // unlocked.
        assertEquals(0, crate.missingBlocks(level, design));
        assertTrue(player.unlockedRecipes().contains(recipe("spoils_upgrade_iron")));
        // Travelers come only once it stands.
        assertEquals(0, crate.visitorCount());
        // A visitor arrives within 220 ticks of the tavern standing, and none arrive while it is
        // being built.
        TestWorld.tick(220);
        assertEquals(1, crate.visitorCount());
    }

    @Test
    void theCrateScreenUpgradesTheTavernAroundTheTierThatStands() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Upgrader", ground);
        // TestWorld.tavern gives a tier 1 tavern that already stands, with its crate.
        ConstructionCrateBlockEntity crate = TestWorld.tavern(owner, ground, TavernBlueprint.TIER_1);
        class_2338 origin = crate.buildOrigin();

        // Pressing the upgrade button switches the crate to tier 2 and opens it, with some credit
        // already counted.
        assertTrue(crateScreen(owner, crate.method_11016()).get(0).press());
        assertEquals(M + "crate.upgrade_started", lastKey(owner));
        assertEquals(TavernBlueprint.TIER_2.structure(), crate.blueprintId());
        assertTrue(crate.isOpen() && crate.creditTotal() > 0);
        // While it builds, the screen offers no upgrade, and the server refuses one sent anyway.
        assertFalse(crateScreen(owner, crate.method_11016()).get(0).press());
        PacketDistributor.sendToServer(new UpgradeTavernPayload(crate.method_11016()));
        assertEquals(M + "crate.upgrade_unavailable", lastKey(owner));

        fillAndBuild(owner, crate);
        assertEquals(M + "crate.upgraded", lastKey(owner));
        assertEquals(5, crate.capacity());
        // The upgrade keeps the build origin, so tier 2 is built around the tier 1 that stands
        // there.
        assertEquals(origin, crate.buildOrigin());
        assertEquals(0, crate.missingBlocks(level, crate.data(level)));
    }

    @Test
    void anUpgradeThatCantGrowThePlotSaysWhy() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Neighbour", ground);
        ConstructionCrateBlockEntity crate = TestWorld.tavern(owner, ground, TavernBlueprint.TIER_2);
        // An older tavern on a plot only as big as its tier, with another plot right above it.
        TavernPlot plot = TavernSavedData.get(level).byCrate(crate.method_11016()).orElseThrow();
        // Replaces the plot with one whose box is only tier 2's placement box, with 2 as its last
        // argument, keeping its id, owner, origin, rotation and crate position.
        class_3341 small = PlotPlacement.place(TavernBlueprint.TIER_2, ground, class_2350.field_11034).box();
        crate.startPlot(TavernBlueprint.TIER_2, new TavernPlot(plot.id(), plot.owner(), small,
                plot.origin(), plot.rotation(), plot.cratePos(), 2));
        // A plot of another owner whose box starts one past the small box's method_35419 value and
        // ends five past it, and whose origin and crate are moved by method_10086(40); the two
        // boxes touch without sharing a block.
        TavernPlot above = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(),
                new class_3341(small.method_35415(), small.method_35419() + 1, small.method_35417(),
                        small.method_35418(), small.method_35419() + 5, small.method_35420()),
                plot.origin().method_10086(40), plot.rotation(), plot.cratePos().method_10086(40), 1);
        TavernSavedData.get(level).add(above);

        // The payload below is sent from the client, so the owner must be the client player.
        class_310.method_1551().setPlayer(owner);
        PacketDistributor.sendToServer(new UpgradeTavernPayload(crate.method_11016()));
        assertEquals(M + "crate.plot_blocked.neighbour", lastKey(owner));
        // The refused upgrade leaves the crate finished, with nothing started.
        assertTrue(crate.isFinished());

        TavernSavedData.get(level).remove(above);
        // With the neighbour's plot gone, the same request starts the upgrade.
        PacketDistributor.sendToServer(new UpgradeTavernPayload(crate.method_11016()));
        assertEquals(M + "crate.upgrade_started", lastKey(owner));
    }

    @Test
    void aRepairAsksForAndPutsBackOnlyWhatWasBrokenOut() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Mender", ground);
        ConstructionCrateBlockEntity crate = TestWorld.tavern(owner, ground, TavernBlueprint.TIER_1);
        BlueprintData design = crate.data(level);
        class_1792 planks = item("spruce_planks");
        // The first four spruce planks of cost 1 on local layer 2, in world positions: single wall
        // planks the owner can break.
        List<class_2338> walls = design.entries().stream()
                .filter(e -> e.item() == planks && e.cost() == 1 && e.local().method_10264() == 2)
                .map(e -> BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation()))
                .limit(4).toList();
        // The owner breaks the first three; each break is allowed.
        for (class_2338 pos : walls.subList(0, 3)) assertTrue(owner.field_13974.method_14266(pos));
        // The player's own block where the fourth plank was stays.
        level.method_8501(walls.get(3), block("gold_block").method_9564());

        assertTrue(crateScreen(owner, crate.method_11016()).get(1).press());
        assertEquals(M + "crate.repair_started", lastKey(owner));
        // Only the three broken planks are asked for; everything else counts as delivered, so 10
        // planks in hand become 7.
        assertEquals(design.totalItems() - 3, crate.deliveredTotal());
        class_1799 held = new class_1799(planks, 10);
        use(owner, held, crate.method_11016());
        assertEquals(7, held.method_7947());
        // The repair places just three blocks, so it ends well within 100 ticks.
        for (int i = 0; i < 100 && !crate.isFinished(); i++) TestWorld.tick(1);
        assertEquals(M + "crate.repaired", lastKey(owner));
        for (class_2338 pos : walls.subList(0, 3)) assertTrue(level.method_8320(pos).method_27852(block("spruce_planks")));
        assertTrue(level.method_8320(walls.get(3)).method_27852(block("gold_block")));

        // With nothing broken any more, the repair button answers nothing_to_repair.
        assertTrue(crateScreen(owner, crate.method_11016()).get(1).press());
        assertEquals(M + "crate.nothing_to_repair", lastKey(owner));
    }

    @Test
    void breakingTheCrateTwiceFoldsTheTavernToSetUpElsewhereWithItsMembers() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Mover", ground);
        ConstructionCrateBlockEntity crate = TestWorld.tavern(owner, ground, TavernBlueprint.TIER_1);
        // Two adventurers join the tavern; their UUIDs are kept to find them again after the move.
        List<UUID> members = TestWorld.members(crate, owner, 2).stream().map(AdventurerEntity::method_5667).toList();
        BlueprintData design = crate.data(level);
        class_2338 cratePos = crate.method_11016();

        // The first break of the crate is refused with a warning; the second goes through and
        // packs the tavern for moving.
        assertFalse(owner.field_13974.method_14266(cratePos));
        assertEquals(M + "crate.break_warning", lastKey(owner));
        assertTrue(owner.field_13974.method_14266(cratePos));
        assertEquals(M + "crate.packed_moving", lastKey(owner));
        class_1799 charter = owner.method_31548().field_7547.stream()
                .filter(stack -> stack.method_31574(ModItems.TAVERN_CHARTER.get())).findFirst().orElseThrow();
        // The charter the owner receives is the folded kind, unlike the one dropped in the next
        // test.
        assertTrue(TavernCharterItem.isFolded(charter));
        // Everything from layer 1 up is taken down; layer 0 is left out of the count.
        assertEquals(0, standing(crate, design, 1));
        // The members leave the world with the tavern, and its plot is removed.
        assertTrue(members.stream().allMatch(id -> level.method_14190(id) == null));
        assertTrue(TavernSavedData.get(level).byCrate(cratePos).isEmpty());

        // Used on new ground, it sets the tavern up there with its members.
        class_2338 there = TestWorld.ground(40);
        // The owner stands at the centre of the block three west of the new ground, one block up,
        // facing east, as player() places a player.
        owner.method_5808(there.method_10263() - 2.5, there.method_10264() + 1, there.method_10260() + 0.5,
                class_2350.field_11034.method_10144(), 0);
        use(owner, charter, there);
        assertEquals(M + "charter.set_up", lastKey(owner));
        assertTrue(charter.method_7960());
        ConstructionCrateBlockEntity moved = crateAt(there.method_10084());
        assertTrue(moved.isMoving() && moved.isOpen());
        // Both members come back and their tavern is now the new crate's position.
        assertEquals(2, moved.memberCount());
        for (UUID id : members) {
            assertEquals(moved.method_11016(), ((AdventurerEntity) level.method_14190(id)).tavern());
        }
        // The building's own materials came along: nothing more is asked for.
        assertEquals(design.totalItems(), moved.deliveredTotal());
        // Rebuilding the whole design takes longer than a repair, hence up to 3000 ticks.
        for (int i = 0; i < 3000 && !moved.isFinished(); i++) TestWorld.tick(1);
        assertEquals(M + "crate.moved", lastKey(owner));
        assertEquals(0, moved.missingBlocks(level, design));
    }

    @Test
    void aCrateRemovedWhileBusyLeavesACharterThatPutsItBack() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Keeper", ground);
        ConstructionCrateBlockEntity crate = TestWorld.tavern(owner, ground, TavernBlueprint.TIER_1);
        class_2338 cratePos = crate.method_11016();
        // The upgrade starts directly and five stone bricks go in, so the charter must carry both
        // the tier 2 blueprint and the delivered count.
        crate.startUpgrade(level);
        use(owner, new class_1799(item("stone_bricks"), 5), cratePos);
        int delivered = crate.deliveredTotal();

        // Taken away by anything but a player, it drops a charter that never despawns.
        level.method_8501(cratePos, class_2246.field_10124.method_9564());
        // Looks for dropped items within one block around the crate's spot; exactly one, the
        // charter, is expected.
        List<class_1542> drops = level.method_18467(class_1542.class, new class_238(cratePos).method_1014(1));
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).neverDespawns());
        class_1799 charter = drops.get(0).method_6983();
        // Not folded, unlike the charter from a player breaking the crate twice.
        assertFalse(TavernCharterItem.isFolded(charter));

        // Too far off, or with the spot taken, it says so and is kept; nearby, the crate is back.
        owner.method_5808(cratePos.method_10263() - 40.5, cratePos.method_10264(), cratePos.method_10260(), 0, 0);
        use(owner, charter, ground);
        assertEquals(M + "charter.too_far", lastKey(owner));
        owner.method_5808(cratePos.method_10263() - 2.5, cratePos.method_10264(), cratePos.method_10260(), 0, 0);
        // Stone in the crate's spot gives blocked; once the spot is cleared the charter puts the
        // crate back.
        level.method_8501(cratePos, class_2246.field_10340.method_9564());
        use(owner, charter, ground);
        assertEquals(M + "charter.blocked", lastKey(owner));
        level.method_8501(cratePos, class_2246.field_10124.method_9564());
        use(owner, charter, ground);
        assertEquals(M + "charter.restored", lastKey(owner));
        assertTrue(charter.method_7960());
        ConstructionCrateBlockEntity back = crateAt(cratePos);
        assertEquals(TavernBlueprint.TIER_2.structure(), back.blueprintId());
        // The restored crate keeps the tier 2 upgrade in progress and all it had been given.
        assertEquals(delivered, back.deliveredTotal());
    }

    @Test
    void aFinishedTierAnnouncesItsRoomsOnceAndUnlocksItsRecipes() {
        class_2338 ground = TestWorld.ground(40);
        class_3222 owner = player("Host", ground);
        TestWorld.tavern(owner, ground, TavernBlueprint.TIER_2);
        // A tier 2 tavern unlocks the iron, gold and diamond spoils upgrades, but not the war
        // table.
        assertTrue(owner.unlockedRecipes().containsAll(List.of(recipe("spoils_upgrade_iron"),
                recipe("spoils_upgrade_gold"), recipe("spoils_upgrade_diamond"))));
        assertFalse(owner.unlockedRecipes().contains(recipe("war_table")));

        // The owner hears of the kitchen and what it does, once.
        TestWorld.tick(200);
        List<class_2561> rooms = owner.messages().stream()
                .filter(m -> key(m).equals(M + "room.ready")).toList();
        assertEquals(1, rooms.size());
        // The message's arguments are texts; the first two give the room's name key and its
        // benefit key.
        Object[] args = ((class_2588) rooms.get(0).method_10851()).method_11023();
        assertEquals(List.of("room.adventurersguild.kitchen", "room.adventurersguild.kitchen.benefit"),
                List.of(key((class_2561) args[0]), key((class_2561) args[1])));

        // From tier 5 on, raids and the map room's war table.
        ground = TestWorld.ground(40);
        owner.method_5808(ground.method_10263() - 2.5, ground.method_10264() + 1, ground.method_10260() + 0.5,
                class_2350.field_11034.method_10144(), 0);
        // A second tavern, on new ground with the owner moved next to it, is built at tier 5 and
        // unlocks the guild portal and war table recipes.
        TestWorld.tavern(owner, ground, TavernBlueprint.TIER_5);
        assertTrue(owner.unlockedRecipes().containsAll(List.of(recipe("guild_portal"), recipe("war_table"))));
    }
}
