/*
 * Exercises the adventurer features end to end on the shared server from TestWorld. Each test
 * builds a tavern on fresh ground and makes its owner the client's player. It then acts as the
 * host would: using items, entities and blocks through the client, sending payloads, and ticking
 * the server until a condition holds. The fields owner and crate are set by tavern() and read by
 * almost every helper, so tavern() must come first. Outcomes are read from the owner's last chat
 * message, compared against the mod's translated keys, and from the crate's roster and summaries.
 */
package com.dalmeren.adventurersguild.adventurer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.client.AdventurerScreen;
import com.dalmeren.adventurersguild.client.RosterScreen;
import com.dalmeren.adventurersguild.network.ChooseSpecPayload;
import com.dalmeren.adventurersguild.network.DismissPayload;
import com.dalmeren.adventurersguild.network.RecruitPayload;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_238;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_8710;

import org.junit.jupiter.api.Test;

/** Travelers at the tavern, the members they become, their gear, rest, defence and saves. */
class GuildMembersTest {

    /**
     * Screens opened by the owner's uses show up on this client, which the tests inspect.
     */
    private static final class_310 CLIENT = class_310.method_1551();
    /**
     * Shared templates: tests hand out copies, and owned() only reads their item, so the constants
     * stay as built.
     */
    private static final class_1799 IRON_CHEST = new class_1799(class_1802.field_8523);
    private static final class_1799 DIAMOND_CHEST = new class_1799(class_1802.field_8058);
    private static final class_1799 SWORD = new class_1799(class_1802.field_8802);
    private final class_3218 level = TestWorld.level();
    /**
     * Null until tavern() runs; replaced by each later call in the same test.
     */
    private class_3222 owner;
    private ConstructionCrateBlockEntity crate;

    /** A finished tavern of the tier; its owner plays the client. */
    private void tavern(String name, TavernBlueprint tier) {
        // Each call moves to a new site, so a second tavern() in one test gets its own ground
        // rather than sharing the first.
        class_2338 ground = TestWorld.ground(40);
        owner = TestWorld.player(name, ground, class_2350.field_11035);
        // Switching the client's player makes client-side uses and sends come from this owner;
        // clearing the screen keeps one left open by an earlier test from catching the next use.
        CLIENT.setPlayer(owner);
        CLIENT.method_1507(null);
        crate = TestWorld.tavern(owner, ground, tier);
    }

    private List<AdventurerEntity> members(int count) {
        return TestWorld.members(crate, owner, count);
    }

    /** A free spot on the tavern's floor. */
    private class_2338 floorSpot() {
        // (9, 1, 12) is in blueprint coordinates; mapping it through the crate's origin and
        // rotation keeps the spot on the floor however the tavern was turned.
        return BlueprintData.toWorld(new class_2338(9, 1, 12), crate.origin(), crate.rotation());
    }

    /**
     * The condition is checked before each tick, so the loop stops as soon as it holds; with most
     * = 300, at most 300 ticks run before the final assert fails with the limit in its message.
     */
    private static void tickUntil(BooleanSupplier done, int most) {
        for (int i = 0; i < most && !done.getAsBoolean(); i++) TestWorld.tick(1);
        assertTrue(done.getAsBoolean(), "not within " + most + " ticks");
    }

    private void standBy(class_243 pos) {
        // Places the owner one block along x from the target at its height, near enough to use it
        // without sharing its spot.
        owner.method_5808(pos.field_1352 + 1, pos.field_1351, pos.field_1350, 0, 0);
    }

    /** The owner steps up to the entity and uses it with what is in hand. */
    private void use(class_1297 entity) {
        standBy(entity.method_19538());
        CLIENT.useEntity(entity, class_1268.field_5808);
    }

    private void useBlock(class_2338 pos) {
        CLIENT.useBlock(class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11043, pos, false));
    }

    /** Puts the stack in the owner's hand, what was there going into the inventory. */
    private void hold(class_1799 stack) {
        // The held stack's copy goes into the inventory first, so nothing held is lost when the
        // hand is overwritten.
        owner.method_31548().method_7394(owner.method_6047().method_7972());
        owner.method_6122(class_1268.field_5808, stack);
    }

    private int owned(class_1799 stack) {
        // Counts by item only, so the reference stack's own count or damage does not matter.
        return owner.method_31548().method_18861(stack.method_7909());
    }

    private String last() {
        // Throws if the owner has had no message yet.
        return owner.messages().get(owner.messages().size() - 1).getString();
    }

    /** The client sends the payload; the owner's last message comes back. */
    private String send(class_8710 payload) {
        // The reply is read straight after sending, so these tests rely on the server having
        // answered by the time the call returns.
        ClientPlayNetworking.send(payload);
        return last();
    }

    private static String name(AdventurerEntity adventurer) {
        return adventurer.method_5477().getString();
    }

    /** A message of the mod as the player reads it. */
    private static String text(String key, Object... args) {
        // Expected strings are built from the same keys and arguments, so assertions do not depend
        // on the wording of the language file.
        return class_2561.method_43469("message.adventurersguild." + key, args).getString();
    }

    private static String screenText(String key, Object... args) {
        return class_2561.method_43469("screen.adventurersguild.adventurer." + key, args).getString();
    }

    // ---- Visitors

    @Test
    void aFinishedTavernDrawsTravelersWhoWalkInSitDownAndLeave() {
        // Staking with the deed but not building leaves a plot that must draw nobody over the 250
        // ticks below.
        class_2338 ground = TestWorld.ground(40);
        owner = TestWorld.player("Innkeeper", ground, class_2350.field_11035);
        TestWorld.useOn(owner, new class_1799(ModItems.TAVERN_DEED.get()), ground, class_2350.field_11036);
        crate = (ConstructionCrateBlockEntity) level.method_8321(ground.method_10084());
        TestWorld.tick(250);
        assertEquals(0, crate.visitorCount());

        crate.buildNowForTests(level);
        // Once built, the first traveler must arrive within 210 ticks.
        tickUntil(() -> crate.visitorCount() == 1, 210);
        // The box around the crate, grown by 20 blocks, holds only this traveler, so the first hit
        // is the visitor.
        AdventurerEntity visitor = level.method_18467(AdventurerEntity.class,
                class_238.method_19316(crate.box()).method_1014(20)).get(0);
        assertEquals(text("visitor.arrived", visitor.method_5477(), visitor.adventurerClass().displayName()), last());
        // The traveler appears within 1.5 blocks of the crate's road point.
        assertTrue(visitor.method_24515().method_19771(crate.roadPoint(level), 1.5));

        // Indoor spots are stored in blueprint coordinates and mapped to the world the same way as
        // floorSpot.
        List<class_2338> indoors = crate.data(level).indoorSpots().stream()
                .map(s -> BlueprintData.toWorld(s, crate.origin(), crate.rotation())).toList();
        tickUntil(() -> indoors.contains(visitor.method_24515()), 300);
        // Forces the choice to sit, so the test does not wait for the traveler to decide on its
        // own.
        visitor.sitNowForTests();
        tickUntil(visitor::isSitting, 300);
        // The seat is the vehicle being ridden; its block must be one of the crate's seats.
        class_2338 seat = visitor.method_5854().method_24515();
        assertTrue(crate.seats(level).stream().anyMatch(s -> s.pos().equals(seat)), "sat at " + seat);

        // The stay is over: up, out to the road and gone.
        visitor.setVisitTicksForTests(12000);
        // Removal from the world marks that the traveler has reached the road and left.
        tickUntil(visitor::method_31481, 700);
        assertEquals(text("visitor.left", visitor.method_5477()), last());
        // Standing up must also remove the seat entity that was under them.
        assertTrue(level.method_18467(SeatEntity.class, new class_238(seat).method_1014(2)).isEmpty());

        // A seat placed in the plot counts too, once the next scan of the plot comes round.
        class_2960 slab = class_2960.method_60656("stone_brick_slab");
        // Adds the slab to the seat tag at run time so that a block placed afterwards qualifies.
        class_7923.field_41175.addToTag(ConstructionCrateBlockEntity.SEATS, List.of(slab));
        // Six blocks in from the box's max x, one above its floor and ten along z from its min z.
        class_2338 bench = new class_2338(crate.box().method_35418() - 6, crate.box().method_35416() + 1,
                crate.box().method_35417() + 10);
        level.method_8501(bench, class_7923.field_41175.method_10223(slab).method_9564());
        // 200 ticks are allowed for the crate's next scan of the plot to find the new seat.
        TestWorld.tick(200);
        assertTrue(crate.seats(level).stream().anyMatch(s -> s.pos().equals(bench)), "placed seats are never found");
    }

    @Test
    void travelersComeUntilTheTavernIsFullAndAGuildHallDrawsSeasonedOnes() {
        tavern("Host", TavernBlueprint.TIER_1);
        // Shortens the visitor interval so three arrive within 700 ticks; the finally restores 120
        // so later tests on the shared server keep the normal pace.
        GuildConfig.VISITOR_SECONDS.set(10);
        try {
            tickUntil(() -> crate.visitorCount() == 3, 700);
            // 250 further ticks with no fourth arrival show that a tier-one tavern stops at its
            // capacity of three.
            TestWorld.tick(250);
        } finally {
            GuildConfig.VISITOR_SECONDS.set(120);
        }
        assertEquals(3, crate.capacity());
        assertEquals(3, level.method_18467(AdventurerEntity.class,
                class_238.method_19316(crate.box()).method_1014(20)).size());

        tavern("Hall", TavernBlueprint.TIER_5);
        // Eight draws from a tier-five tavern must all be level 2 or higher.
        for (int i = 0; i < 8; i++) assertTrue(crate.spawnVisitor(level).adventurerLevel() >= 2);
    }

    // ---- Recruiting and paths

    @Test
    void usingATravelerShowsWhoTheyAreAndRecruitSignsThemUp() {
        tavern("Recruiter", TavernBlueprint.TIER_1);
        AdventurerEntity visitor = crate.spawnVisitor(level);
        // With health 7 of a maximum of 20, the screen is expected to read "hurt 4, 10", so 3.5
        // rounds up to 4.
        visitor.method_6033(7);
        use(visitor);
        AdventurerScreen screen = assertInstanceOf(AdventurerScreen.class, CLIENT.field_1755);
        StringBuilder shown = new StringBuilder();
        // A drawing context that records text instead of drawing it; both overridden text calls
        // append one line, so the loop below reads what the screen would show.
        screen.method_25394(new class_332() {
            @Override
            public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
                shown.append(text.getString()).append('\n');
                return x;
            }

            @Override
            public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
                shown.append(text.getString()).append('\n');
            }
        }, 0, 0, 0);
        for (String line : List.of(name(visitor),
                screenText("level_class", visitor.adventurerLevel(), visitor.adventurerClass().displayName()),
                screenText("trait", visitor.trait().displayName()),
                GuildRoom.wishFor(visitor.trait()).displayName().getString(), screenText("hurt", 4, 10))) {
            assertTrue(shown.toString().contains(line), line + " not in\n" + shown);
        }

        // Finds the recruit button by its label; pressing it closes the screen and the server
        // answers in chat.
        screen.buttons().stream().filter(b -> b.message().getString().equals(screenText("recruit"))).findFirst().orElseThrow().press();
        assertNull(CLIENT.field_1755);
        assertEquals(text("recruit.ok", visitor.method_5477()), last());
        // Recruiting must set both the crate's membership and the owner's id on the entity.
        assertTrue(crate.isMember(visitor.method_5667()) && owner.method_5667().equals(visitor.owner()));
    }

    @Test
    void recruitingIsRefusedWithoutATavernInAFullGuildAndForAMember() {
        tavern("Refused", TavernBlueprint.TIER_1);
        AdventurerEntity member = members(3).get(0);
        // Made directly rather than drawn by the crate, so it belongs to no tavern and recruiting
        // is refused with no_tavern.
        AdventurerEntity stray = ModEntities.ADVENTURER.get().method_5883(level);
        stray.method_29495(owner.method_19538());
        level.method_8649(stray);

        standBy(stray.method_19538());
        assertEquals(text("recruit.no_tavern"), send(new RecruitPayload(stray.method_5628())));
        // One of the tavern's own travelers, taken in as the crate looks around.
        stray.setTavern(crate.method_11016());
        // 100 ticks give the crate time to take the stray in as a visitor.
        TestWorld.tick(100);
        assertTrue(crate.isVisitor(stray.method_5667()));
        standBy(stray.method_19538());
        // The three members already fill the tier-one tavern, so recruiting is refused as full and
        // the stray stays unrecruited.
        assertEquals(text("recruit.full"), send(new RecruitPayload(stray.method_5628())));
        assertFalse(stray.isRecruited());

        standBy(member.method_19538());
        // A member is refused with its own message, naming them.
        assertEquals(text("recruit.already", member.method_5477()), send(new RecruitPayload(member.method_5628())));
    }

    @Test
    void atLevelFiveAMemberTakesOneOfItsClassPathsForGood() {
        tavern("Mentor", TavernBlueprint.TIER_1);
        AdventurerEntity member = members(1).get(0);
        // The class has at least two paths, since the test uses the second one.
        List<Specialization> theirs = Specialization.forClass(member.adventurerClass());
        Specialization other = Arrays.stream(Specialization.values())
                .filter(s -> s.forClass != member.adventurerClass()).findFirst().orElseThrow();
        String cant = text("spec.cant", member.method_5477());
        standBy(member.method_19538());

        // Below level five, choosing is refused, even for a path of the member's own class.
        assertEquals(cant, send(new ChooseSpecPayload(member.method_5628(), theirs.get(0).ordinal())));
        // Adds levels to land on exactly five.
        member.raiseLevel(5 - member.adventurerLevel());
        // At level five a path of another class still gets the same refusal and leaves the choice
        // empty.
        assertEquals(cant, send(new ChooseSpecPayload(member.method_5628(), other.ordinal())));
        assertNull(member.specialization());
        assertEquals(text("spec.chosen", member.method_5477(), theirs.get(1).displayName(5)),
                send(new ChooseSpecPayload(member.method_5628(), theirs.get(1).ordinal())));
        // The choice is final: a second choice is refused even for the member's own class.
        assertEquals(cant, send(new ChooseSpecPayload(member.method_5628(), theirs.get(0).ordinal())));
        assertEquals(theirs.get(1), member.specialization());
        // The crate's summary of the member mirrors the chosen path.
        assertEquals(theirs.get(1), crate.summary(member.method_5667()).spec());
    }

    // ---- Gear

    @Test
    void aMemberWearsWhatItIsGivenAndHandsTheGuildsGearBackOnASneakUse() {
        tavern("Quartermaster", TavernBlueprint.TIER_1);
        AdventurerEntity member = members(1).get(0);
        hold(IRON_CHEST.method_7972());
        use(member);
        // Using a member while holding armour puts it on, and the message reports the new rating.
        assertTrue(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523));
        assertEquals(text("gear.equipped", member.method_5477(), IRON_CHEST.method_7964(), Gear.rating(member)), last());
        // A better one: the iron one comes back.
        hold(DIAMOND_CHEST.method_7972());
        use(member);
        assertTrue(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8058));
        // The replaced iron chestplate goes back to the owner's inventory.
        assertEquals(1, owned(IRON_CHEST));
        // The starter weapon it replaces is no guild gear to hand out.
        hold(SWORD.method_7972());
        use(member);
        assertTrue(member.method_6047().method_31574(class_1802.field_8802));
        // The class's starter weapon is not handed to the owner when something else replaces it.
        assertEquals(0, owned(new class_1799(member.adventurerClass().weapon())));
        // Armour points are 10 and the rating 14, so the rating counts more than armour alone.
        assertEquals(10, Gear.armorPoints(member));
        assertEquals(14, Gear.rating(member));

        // An empty-handed sneaking use hands back all guild gear: the diamond chestplate and the
        // sword come back, and the starter weapon returns to the member's hand.
        hold(class_1799.field_8037);
        owner.method_5660(true);
        use(member);
        assertEquals(text("gear.returned", member.method_5477()), last());
        assertTrue(member.method_6047().method_31574(member.adventurerClass().weapon()));
        assertEquals(2, owned(DIAMOND_CHEST) + owned(SWORD));
        hold(class_1799.field_8037);
        // The owner is still sneaking, so a second use finds no guild gear left to return.
        use(member);
        assertEquals(text("gear.nothing", member.method_5477()), last());
    }

    @Test
    void membersAtHomeTakeBetterGearFromTheArmoryAndPutTheOldBack() {
        tavern("Armorer", TavernBlueprint.TIER_1);
        AdventurerEntity member = members(1).get(0);
        // The gear score before the armory is placed, for comparison.
        int bare = crate.summary(member.method_5667()).gear();
        class_2338 spot = floorSpot();
        // Using the item on the block below puts the armory on the floor spot.
        TestWorld.useOn(owner, new class_1799(ModItems.GUILD_ARMORY.get()), spot.method_10074(), class_2350.field_11036);
        GuildArmoryBlockEntity armory = (GuildArmoryBlockEntity) level.method_8321(spot);
        armory.method_5447(0, IRON_CHEST.method_7972());
        armory.method_5447(1, SWORD.method_7972());
        armory.method_5447(2, new class_1799(class_1802.field_8399));

        // A member at home must pick up the iron chestplate within 600 ticks.
        tickUntil(() -> member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523), 600);
        assertTrue(Gear.suits(member.adventurerClass(), member.method_6047()));
        assertTrue(crate.summary(member.method_5667()).gear() > bare);

        // A nearly broken helmet is passed over; the better chestplate goes on, the iron one back in.
        class_1799 worn = new class_1799(class_1802.field_8743);
        // Damaged to one below its maximum, the helmet has one point of durability left.
        worn.method_7974(worn.method_7936() - 1);
        armory.method_5447(5, worn);
        armory.method_5447(6, DIAMOND_CHEST.method_7972());
        // Calls the supply step directly rather than waiting for it to come round.
        crate.supplyFromArmory(level);
        assertTrue(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8058));
        // The worn helmet is left behind, so the head slot stays empty.
        assertTrue(member.method_6118(class_1304.field_6169).method_7960());
        // The iron chestplate taken off goes back into the armory once.
        assertEquals(1, armory.method_18861(class_1802.field_8523));

        class_1799 bow = new class_1799(class_1802.field_8102);
        // Which weapons suit which classes: a sword suits a cleric, a bow suits a ranger, and the
        // opposite pairings are refused.
        assertTrue(Gear.suits(AdventurerClass.CLERIC, SWORD) && Gear.suits(AdventurerClass.RANGER, bow));
        assertFalse(Gear.suits(AdventurerClass.WARRIOR, bow) || Gear.suits(AdventurerClass.ARCHER, SWORD)
                || Gear.suits(AdventurerClass.CHAOTIC_BLUNDERER, SWORD));
    }

    // ---- Rest

    @Test
    void hurtMembersSleepInATavernBedAndMendFasterThereThanWithout() {
        // Tier two has beds, unlike tier one, whose list is empty below.
        tavern("Nurse", TavernBlueprint.TIER_2);
        AdventurerEntity member = members(1).get(0);
        // Health 15 of 20 counts as hurt, which sends the member looking for a bed.
        member.method_6033(15);
        tickUntil(member::method_6113, 300);
        class_2338 bed = member.method_18398().orElseThrow();
        assertTrue(crate.beds(level).contains(bed));
        // The bed's occupied property is set while the member sleeps in it.
        assertTrue(level.method_8320(bed).method_11654(class_2244.field_9968));
        // Asleep: a point every 60 ticks.
        float asleep = member.method_6032();
        TestWorld.tick(120);
        // Asleep, 120 ticks add two points, one every 60.
        assertEquals(asleep + 2, member.method_6032());
        // The member gets up once healed, and the bed is freed.
        tickUntil(() -> !member.isHurt() && !member.method_6113(), 300);
        assertFalse(level.method_8320(bed).method_11654(class_2244.field_9968));

        // Without a bed: a point every 400 ticks.
        tavern("Spartan", TavernBlueprint.TIER_1);
        AdventurerEntity awake = members(1).get(0);
        assertTrue(crate.beds(level).isEmpty());
        awake.method_6033(10);
        TestWorld.tick(400);
        // Awake and without a bed, 400 ticks add one point: 10 becomes 11.
        assertEquals(11, awake.method_6032());
        assertFalse(awake.method_6113());
    }

    // ---- The bell, the ledger and dismissal

    @Test
    void theBellGathersMembersAndTheLedgerStandOpensTheRosterToDismissFrom() {
        tavern("Steward", TavernBlueprint.TIER_1);
        List<AdventurerEntity> members = members(2);
        class_2338 bell = floorSpot();
        // The ledger stand goes two blocks along z from the bell.
        class_2338 stand = bell.method_10069(0, 0, 2);
        TestWorld.useOn(owner, new class_1799(ModItems.GUILD_BELL.get()), bell.method_10074(), class_2350.field_11036);
        TestWorld.useOn(owner, new class_1799(ModItems.GUILD_LEDGER_STAND.get()), stand.method_10074(), class_2350.field_11036);

        // An empty-handed use of the bell gathers members and reports how many, two here.
        TestWorld.useOn(owner, class_1799.field_8037, bell, class_2350.field_11043);
        assertEquals(text("bell.traveler", 2), last());
        assertTrue(members.stream().allMatch(AdventurerEntity::isWelcoming));

        AdventurerEntity leaving = members.get(0);
        // The leaving member gets guild gear, so dismissal can be seen to return it.
        hold(IRON_CHEST.method_7972());
        use(leaving);
        standBy(class_243.method_24953(stand));
        useBlock(stand);
        RosterScreen roster = assertInstanceOf(RosterScreen.class, CLIENT.field_1755);
        roster.buttons().get(3).press();
        roster.buttons().get(3).press();
        assertEquals(text("roster.dismissed", leaving.method_5477()), last());
        assertFalse(crate.isMember(leaving.method_5667()) || leaving.isRecruited());
        assertTrue(leaving.isLeaving());
        // Dismissal gives the guild's chestplate back to the owner.
        assertEquals(1, owned(IRON_CHEST));

        // Not while they are away on a trip.
        AdventurerEntity away = members.get(1);
        owner.method_31548().method_7394(new class_1799(class_1802.field_8229, 16));
        // Sends the other member to "old_mine", so they are away when the roster is opened again.
        send(new SendExpeditionPayload(stand, "old_mine", List.of(away.method_5667())));
        useBlock(stand);
        // Their dismiss button is inactive while they are away.
        assertFalse(CLIENT.field_1755.buttons().get(3).field_22763);
        // The server refuses the dismiss payload too, so the button state is not the only guard.
        assertEquals(text("roster.away"), send(new DismissPayload(stand, away.method_5667())));
        assertTrue(crate.isMember(away.method_5667()));
    }

    // ---- Defence

    private class_1308 monster(class_1299<? extends class_1308> type, class_243 at, boolean still) {
        // The still flag is passed straight to the mob: true for the archer test's targets that
        // must stay put, false for the zombie that has to come in.
        class_1308 mob = type.method_5883(level);
        mob.method_5977(still);
        mob.method_29495(at);
        level.method_8649(mob);
        return mob;
    }

    @Test
    void membersFightOffAZombieThatComesIntoTheTavern() {
        tavern("Warden", TavernBlueprint.TIER_1);
        members(2).forEach(m -> m.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371)));
        // 100 ticks let the members settle before the zombie appears.
        TestWorld.tick(100);
        // The zombie appears on a random standing spot inside the tavern and must be dead within
        // 400 ticks.
        class_1308 zombie = monster(class_1299.field_6051, class_243.method_24955(crate.randomStandSpot(level)), false);
        tickUntil(() -> !zombie.method_5805(), 400);
    }

    @Test
    void archersShootFromAfarOnlyArchersTakeOnCreepersAndVisitorsOnlyJoinIn() {
        tavern("Marshal", TavernBlueprint.TIER_1);
        AdventurerEntity archer = members(1).get(0);
        // The yard is four blocks in front of the crate, outside the building.
        class_243 yard = class_243.method_24955(crate.method_11016().method_10079(crate.frontDirection(), 4));
        archer.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        archer.method_29495(yard);
        class_1308 target = monster(class_1299.field_6051, yard.method_1031(6, 0, 0), true);
        // Waits until the still target has lost health.
        tickUntil(() -> target.method_6032() < target.method_6063(), 200);
        // More than 2.5 blocks from the target, so the hit came from range.
        assertTrue(archer.method_5739(target) > 2.5);
        target.method_31472();

        // A second still mob three blocks away; the defence goal only starts while the archer
        // holds a bow.
        monster(class_1299.field_6046, yard.method_1031(3, 0, 0), true);
        archer.method_5673(class_1304.field_6173, SWORD.method_7972());
        assertFalse(new TavernDefenseGoal(archer).method_6264());
        archer.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        TavernDefenseGoal defence = new TavernDefenseGoal(archer);
        assertTrue(defence.method_6264());

        AdventurerEntity visitor = crate.spawnVisitor(level);
        visitor.method_29495(yard.method_1031(0, 0, -2));
        visitor.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        assertFalse(new TavernDefenseGoal(visitor).method_6264());
        // Starting the member's goal is what lets the visitor's goal start; before that it is
        // refused.
        defence.method_6269();
        assertTrue(new TavernDefenseGoal(visitor).method_6264());
    }

    @Test
    void friendlyFireIsOffUnlessTheServerTurnsItOn() {
        tavern("Sparring", TavernBlueprint.TIER_1);
        List<AdventurerEntity> members = members(2);
        AdventurerEntity member = members.get(0);
        var damage = level.method_48963();
        // With friendly fire off, the owner hitting a member, members hitting each other and a
        // member hitting the owner are all refused, and health stays at 20.
        assertFalse(member.method_5643(damage.method_48802(owner), 5));
        assertFalse(member.method_5643(damage.method_48812(members.get(1)), 5));
        assertFalse(owner.method_5643(damage.method_48812(member), 5));
        assertEquals(20, member.method_6032());
        // Damage from a hostile source still lands.
        assertTrue(member.method_5643(damage.method_48812(class_1299.field_6051.method_5883(level)), 5));

        // Turning the setting on lets the owner hurt a member; the finally turns it off again for
        // the shared server.
        GuildConfig.FRIENDLY_FIRE.set(true);
        try {
            assertTrue(members.get(1).method_5643(damage.method_48802(owner), 5));
        } finally {
            GuildConfig.FRIENDLY_FIRE.set(false);
        }
    }

    // ---- Saving

    @Test
    void membersTheirGearAndTheRosterSurviveASaveAndLoadAndNobodyStaysSeated() {
        tavern("Archivist", TavernBlueprint.TIER_1);
        AdventurerEntity member = members(1).get(0);
        // Adds five levels, which takes the member past level five so a path can be chosen.
        member.raiseLevel(5);
        member.chooseSpecialization(Specialization.forClass(member.adventurerClass()).get(0));
        hold(IRON_CHEST.method_7972());
        use(member);

        class_2487 saved = new class_2487();
        // Saved with the type id, so fromNbt can rebuild the entity.
        member.saveWithId(saved);
        // The original is removed, so the copy added later does not clash with it.
        member.method_31472();
        AdventurerEntity copy = (AdventurerEntity) class_1299.fromNbt(saved, level).orElseThrow();
        // The final true is set against isRecruited, so the copy must still be recruited.
        assertEquals(Arrays.asList(name(member), member.adventurerClass(), member.trait(), member.adventurerLevel(),
                member.specialization(), member.owner(), member.tavern(), true), Arrays.asList(name(copy),
                copy.adventurerClass(), copy.trait(), copy.adventurerLevel(), copy.specialization(), copy.owner(),
                copy.tavern(), copy.isRecruited()));
        // A fresh crate loaded from the old one's saved data must give the same roster and
        // summaries.
        ConstructionCrateBlockEntity loaded = new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
        loaded.method_58690(crate.method_38244(level.method_30349()), level.method_30349());
        assertEquals(crate.members(), loaded.members());
        assertEquals(crate.summary(member.method_5667()), loaded.summary(member.method_5667()));

        // Back in the world on the seat they were saved on: they get up and the seat goes.
        level.method_8649(copy);
        ConstructionCrateBlockEntity.WorldSeat chair = crate.seats(level).get(0);
        // Puts the copy on a seat at the first of the crate's chairs, as if it had been saved
        // there.
        SeatEntity seat = SeatEntity.create(level, chair.pos(), chair.height(), chair.yaw(), copy.method_19538());
        level.method_8649(seat);
        copy.method_5873(seat, true);
        // Two ticks are enough for the copy to stand up and for the seat to be removed.
        TestWorld.tick(2);
        assertFalse(copy.isSitting());
        assertTrue(seat.method_31481());

        // The guild's gear is still known as the guild's.
        owner.method_5660(true);
        use(copy);
        // A sneaking use of the reloaded copy returns the iron chestplate, so the guild-gear mark
        // survived the save.
        assertEquals(1, owned(IRON_CHEST));
    }
}
