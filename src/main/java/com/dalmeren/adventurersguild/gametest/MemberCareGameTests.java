/*
 * Exercises the guild's member-care features inside a running test world: the bell, the expedition
 * supply crate, the ledger and its stand, the armory, resting and healing, specializations, and
 * their effects on trips. Most tests get a ready guild from the shared `guild` helper in
 * TavernGameTests, then place one block at the same blueprint spot beside the construction crate.
 * Each test then drives the crate, ExpeditionService or the entity directly. Results are checked
 * through the test helper, and each test ends by declaring success once every check has held. Save
 * and network round trips are repeated by hand to prove that state survives them.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;

import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.SupplyCrateBlockEntity;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildLedgerStandBlock;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2540;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3719;
import net.minecraft.class_4516;
import net.minecraft.class_5819;
import net.minecraft.class_6302;

/**
 * Each static method carrying the test annotation is a separate world test on the shared
 * empty_site structure, so no test relies on another's state.
 */
public class MemberCareGameTests implements FabricGameTest {
    /**
     * The Guild Bell: one ring gathers everyone and calls a traveler, and the
     * bell's cooldown survives a save/load.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theGuildBellGathersEveryone(class_4516 helper) {
        // The guild is built with three members, and the gathered count is checked against that
        // same three below.
        Guild guild = guild(helper, 3);
        class_3218 level = helper.method_35943();
        ConstructionCrateBlockEntity crate = guild.crate();
        // Blueprint spot (9, 1, 12) is mapped through the crate's origin and rotation, so the bell
        // lands at the same place relative to the tavern whichever way the tavern faces.
        class_2338 bell = BlueprintData.toWorld(new class_2338(9, 1, 12), crate.origin(), crate.rotation());
        // The bell block has to exist at this position before ringing, because ringBell is given
        // the position rather than the block.
        level.method_8501(bell, ModBlocks.GUILD_BELL.get().method_9564());

        // One ring reports how many members answered and whether a traveler was called.
        ConstructionCrateBlockEntity.BellResult rang = crate.ringBell(level, bell);
        helper.method_46226(rang.gathered() == 3, rang.gathered() + " came to the bell");
        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isWelcoming),
                "someone ignored the bell");
        // Calling a traveler must also bring the visitor timer down to 100 ticks or less.
        helper.method_46226(rang.travelerCalled() && crate.ticksUntilVisitor() <= 100, "the bell didn't call a traveler");
        // An immediate second ring must not call another traveler, which shows a cooldown is now
        // running.
        helper.method_49994(crate.ringBell(level, bell).travelerCalled(),
                "the bell called a second traveler straight away");

        // The cooldown survives a save/load.
        ConstructionCrateBlockEntity copy =
                new ConstructionCrateBlockEntity(crate.method_11016(), crate.method_11010());
        // The copy is built from the crate's position and state, then loads the data the crate
        // writes. If the cooldown lived only in memory, the copy's ring would call a traveler and
        // this check would fail.
        copy.method_58690(crate.method_38244(level.method_30349()), level.method_30349());
        helper.method_49994(copy.ringBell(level, bell).travelerCalled(),
                "the bell's cooldown was lost after save/load");
        // Success is declared straight away, since every check above runs synchronously.
        helper.method_36036();
    }

    /**
     * Trips take their food from the Expedition Supply Crate before touching a
     * barrel, and the supply crate can be filled by pipes.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tripsPackFromTheSupplyCrateFirst(class_4516 helper) {
        // Only one member is needed, so the single-member send below takes all its food from these
        // containers.
        Guild guild = guild(helper, 1);
        class_3218 level = helper.method_35943();
        class_2338 crate = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        // The barrel sits two blocks from the supply crate, which keeps it near the tavern but in
        // a different block.
        class_2338 barrel = crate.method_10089(2);
        level.method_8501(crate, ModBlocks.SUPPLY_CRATE.get().method_9564());
        level.method_8501(barrel, class_2246.field_16328.method_9564());
        SupplyCrateBlockEntity supplies = (SupplyCrateBlockEntity) level.method_8321(crate);
        class_3719 stash = (class_3719) level.method_8321(barrel);
        // Both containers start with 10 of the same item in slot 0, so any count change shows
        // which one the trip drew from.
        supplies.method_5447(0, new class_1799(class_1802.field_8229, 10));
        stash.method_5447(0, new class_1799(class_1802.field_8229, 10));

        UUID member = guild.members().get(0).method_5667();
        // A one-member trip to old_mine must be sent; otherwise the sent message is shown as the
        // failure text.
        ExpeditionService.Outcome sent = ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member));
        helper.method_46226(sent.result() == ExpeditionService.Result.SENT, sent.message().getString());
        // Food must have left the supply crate, and the barrel must still hold exactly its 10.
        helper.method_46226(supplies.method_5438(0).method_7947() < 10, "nothing was taken from the supply crate");
        helper.method_46226(stash.method_5438(0).method_7947() == 10, "the barrel was raided while the supply crate had food");

        // An item storage must be found on the crate's top face, which is the side a pipe feeding
        // from above would use.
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
        // Two members, so the ledger's roster size can be checked against 2.
        Guild guild = guild(helper, 2);
        class_3218 level = helper.method_35943();
        class_2338 stand = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        // The ledger stand sits at the same blueprint spot the other tests use, and its position
        // is what boardData and dismiss receive.
        level.method_8501(stand, ModBlocks.GUILD_LEDGER_STAND.get().method_9564());
        // Millbrook is given 3 goodwill here, and the standing checked below must report exactly
        // 3.
        guild.crate().changeVillageGoodwill(level, "Millbrook", 3);
        // The data is gathered for the stand position and then switched to roster-only mode.
        BoardDataPayload ledger = ExpeditionService.boardData(level, stand, guild.crate()).asRosterOnly();
        helper.method_46226(ledger.rosterOnly() && ledger.members().size() == 2, "the ledger doesn't show the guild");
        helper.method_46226(ledger.villageStandings().stream()
                .anyMatch(standing -> standing.village().equals("Millbrook") && standing.goodwill() == 3),
                "the ledger doesn't record village goodwill");
        // Data gathered at the board itself must not be roster-only, so the flag comes from
        // asRosterOnly and not from the guild.
        helper.method_49994(ExpeditionService.boardData(level, guild.board(), guild.crate()).rosterOnly(),
                "the board only opens the roster");
        // The payload is encoded into a fresh buffer and decoded from that same buffer, the same
        // round trip it makes on its way to the player.
        class_2540 buf = new class_2540(Unpooled.buffer());
        BoardDataPayload.CODEC.encode(buf, ledger);
        BoardDataPayload received = BoardDataPayload.CODEC.decode(buf);
        helper.method_46226(received.rosterOnly(), "the ledger flag is lost on the way to the player");
        helper.method_46226(received.villageStandings().equals(ledger.villageStandings()),
                "the Chronicle lost village goodwill on the way to the player");

        // Each of the four crafting recipes must be found by its id in the adventurersguild
        // namespace.
        for (String recipe : List.of("guild_bell", "guild_ledger", "guild_ledger_stand", "expedition_supply_crate")) {
            helper.method_46226(level.method_8433().method_8130(
                            class_2960.method_60655("adventurersguild", recipe)).isPresent(),
                    "no recipe for " + recipe);
        }

        // Dismissing the second member with the stand's position must give DISMISSED, so dismissal
        // works from the ledger and not only from the board.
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
        // No guild is needed: this test covers only the stand block itself.
        class_3218 level = helper.method_35943();
        GuildLedgerStandBlock block = ModBlocks.GUILD_LEDGER_STAND.get();
        class_2754<class_2756> half = GuildLedgerStandBlock.HALF;
        // (3, 1, 3) is relative to the test structure and becomes an absolute position here.
        class_2338 pos = helper.method_36052(new class_2338(3, 1, 3));

        class_2680 lower = block.method_9564();
        level.method_8501(pos, lower);
        // The block's own handler is called by hand with no placing entity and a one-stand stack,
        // and the top half must exist after this call.
        block.method_9567(level, pos, lower, null, new class_1799(block));
        helper.method_46226(level.method_8320(pos.method_10084()).method_27852(block)
                && level.method_8320(pos.method_10084()).method_11654(half) == class_2756.field_12609,
                "no top half");

        // The top half is broken with drops enabled, so a duplicate drop from the lower half would
        // show up in the count below.
        level.method_22352(pos.method_10084(), true); // break the TOP: the bottom must not drop too
        helper.method_46226(level.method_8320(pos).method_26215()
                && level.method_8320(pos.method_10084()).method_26215(),
                "half a stand was left behind");
        // Stand items are summed over every item entity within three blocks of the stand. A total
        // of 2 would mean both halves dropped, and 0 would mean neither did.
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
        // The single member is the only one who can take from the armory, so every piece checked
        // below must be on them.
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        class_3218 level = helper.method_35943();
        class_2338 armoryPos = BlueprintData.toWorld(new class_2338(9, 1, 12), guild.crate().origin(), guild.crate().rotation());
        level.method_8501(armoryPos, ModBlocks.GUILD_ARMORY.get().method_9564());
        // The armory's block entity is cast to fill its slots directly.
        GuildArmoryBlockEntity armory = (GuildArmoryBlockEntity) level.method_8321(armoryPos);

        armory.method_5447(0, new class_1799(class_1802.field_8523)); // iron chestplate
        armory.method_5447(1, new class_1799(class_1802.field_8743)); // iron helmet
        armory.method_5447(2, new class_1799(class_1802.field_8802)); // diamond sword
        // Slot 3 holds a fourth item with no role in the checks, so it sits in the armory as a
        // choice the member may pass over.
        armory.method_5447(3, new class_1799(class_1802.field_8399));

        // An ordinary chest nearby isn't part of the armory.
        class_2338 outside = armoryPos.method_10089(2);
        // The plain chest two blocks away gets an item of its own, so anything taken from it would
        // land on the member.
        level.method_8501(outside, class_2246.field_10034.method_9564());
        ((class_2595) level.method_8321(outside)).method_5447(0, new class_1799(class_1802.field_22027));

        // One supply pass equips the member from the armory.
        guild.crate().supplyFromArmory(level);

        helper.method_46226(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8523), "didn't take the chestplate");
        helper.method_46226(member.method_6118(class_1304.field_6169).method_31574(class_1802.field_8743), "took " + member.method_6118(class_1304.field_6169) + " for a helmet");
        // Whatever is in hand must suit the class or be the class's own weapon.
        boolean ranged = member.adventurerClass() == AdventurerClass.ARCHER
                || member.adventurerClass() == AdventurerClass.RANGER;
        // The held item passes if Gear.suits accepts it for the class or if it is that class's own
        // weapon. This holds whichever class the member was given.
        helper.method_46226(Gear.suits(member.adventurerClass(), member.method_6047())
                        || member.method_6047().method_31574(member.adventurerClass().weapon()),
                member.adventurerClass() + " picked up " + member.method_6047());
        // Classes that aren't ranged should have taken the diamond sword.
        if (!ranged) {
            helper.method_46226(member.method_6047().method_31574(class_1802.field_8802),
                    "a " + member.adventurerClass() + " passed on the diamond sword");
        }
        // The roster's gear score must rise above 10 after equipping, which shows the summary
        // follows what the entity wears.
        helper.method_46226(guild.crate().summary(member.method_5667()).gear() > 10, "the roster doesn't know about the new gear");

        // A diamond chestplate shows up and replaces the iron one, which goes back in the armory.
        armory.method_5447(10, new class_1799(class_1802.field_8058));
        // A second pass must swap the iron chestplate for diamond.
        guild.crate().supplyFromArmory(level);
        helper.method_46226(member.method_6118(class_1304.field_6174).method_31574(class_1802.field_8058), "didn't upgrade to diamond");
        boolean ironBack = false;
        // Every armory slot is scanned, because the returned iron chestplate may land in any free
        // one.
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
        // The test allows up to 2000 ticks for the walk to bed, the sleep and the healing.
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        // Health is set to 6 to make the member hurt enough to seek a bed.
        member.method_6033(6); // well under full
        // The steps run in order. First the member is sleeping, then the bed they hold is marked
        // as taken, and finally they are neither hurt nor asleep.
        helper.method_36041()
                .method_36079(() -> helper.method_46226(member.method_6113(), "never went to bed"))
                .method_36085(() -> {
                    class_2338 bed = member.method_18398().orElseThrow();
                    helper.method_46226(helper.method_35943().method_8320(bed).method_11654(class_2244.field_9968), "the bed isn't marked as taken");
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
        // A TIER_1 tavern is used for this test, since the check below expects a member who never
        // sleeps.
        Guild guild = guild(helper, 1, TavernBlueprint.TIER_1);
        AdventurerEntity member = guild.members().get(0);
        // Health starts at exactly 10, so any gain over 10 proves healing happened.
        member.method_6033(10);
        // After 450 idle ticks, well inside the 800-tick limit, health must be above 10 while the
        // member is not in bed.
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
        // A TIER_4 tavern with four members lets the whole roster be sent to the keep as one
        // party.
        Guild guild = guild(helper, 4, TavernBlueprint.TIER_4);
        AdventurerEntity hurt = guild.members().get(0);
        // Health 5 marks the first member as badly hurt.
        hurt.method_6033(5); // well under full
        // The player gets a stack of 64 of one item before either send is tried.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8176, 64));

        // The party is every member's UUID, including the hurt one.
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
        // One member is enough, since a path belongs to a single adventurer.
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        List<Specialization> theirs = Specialization.forClass(member.adventurerClass());
        // Each class must offer exactly two paths, and the index 1 and index 0 choices below rely
        // on that.
        helper.method_46226(theirs.size() == 2, member.adventurerClass() + " has " + theirs.size() + " paths");

        // Too soon...
        if (member.adventurerLevel() < 5) {
            helper.method_46226(member.chooseSpecialization(theirs.get(0))
                            == AdventurerEntity.ChooseResult.TOO_LOW,
                    "chose a path too early");
        }
        // raiseLevel(5) brings the member to the level needed to choose a path.
        member.raiseLevel(5);
        // ...and never someone else's path.
        Specialization other = java.util.Arrays.stream(Specialization.values())
                .filter(sp -> sp.forClass != member.adventurerClass()).findFirst().orElseThrow();
        // The wrong-class check runs before any path is held, so its answer can't be
        // ALREADY_CHOSEN.
        helper.method_46226(member.chooseSpecialization(other) == AdventurerEntity.ChooseResult.WRONG_CLASS,
                "took another class's path");

        // Index 1 is chosen, so the later index 0 attempt asks for a different path and must still
        // be refused.
        helper.method_46226(member.chooseSpecialization(theirs.get(1)) == AdventurerEntity.ChooseResult.CHOSEN,
                "couldn't choose their path");
        helper.method_46226(member.chooseSpecialization(theirs.get(0))
                        == AdventurerEntity.ChooseResult.ALREADY_CHOSEN, "changed path");

        // The path must reach the roster, the entity's save data, the saved roster and the network.
        helper.method_46226(guild.crate().summary(member.method_5667()).spec() == theirs.get(1),
                "the roster doesn't know their path");
        // A fresh adventurer entity loads the member's saved data, which tests the entity's own
        // save format.
        net.minecraft.class_1297 copy = ModEntities.ADVENTURER.get().method_5883(helper.method_35943());
        copy.method_5651(member.method_5647(new net.minecraft.class_2487()));
        helper.method_46226(((AdventurerEntity) copy).specialization() == theirs.get(1),
                "path lost after save/load");
        // One summary is reused for both the saved-roster round trip and the network round trip.
        AdventurerSummary summary = guild.crate().summary(member.method_5667());
        helper.method_46226(AdventurerSummary.load(summary.save()).spec() == theirs.get(1),
                "path lost from the saved roster");
        // The summary is written to a fresh buffer and read back from it, as the board payload
        // would be.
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
        // `who` builds a test summary. Its class comes from the specialization, or is WARRIOR when
        // none is given, and it has the given level and trait CURIOUS, with 10 for both of the two
        // numeric fields.
        BiFunction<Specialization, Integer, AdventurerSummary> who = (spec, level) -> new AdventurerSummary(
                UUID.randomUUID(), "P", spec == null ? AdventurerClass.WARRIOR : spec.forClass, level,
                AdventurerTrait.CURIOUS, 10, 10, spec);
        // A fixed seed of 11 makes the 1500-trip comparison repeat the same way. Both parties draw
        // from one random source in turn.
        class_5819 random = class_5819.method_43049(11);

        // 1. A healer means fewer injuries, measured over many trips.
        Destination camp = Destination.byId("bandit_camp");
        // The healed party has a level 10 Healer in place of one level 3 warrior, while the other
        // two members stay at level 3.
        java.util.List<AdventurerSummary> plain = java.util.List.of(who.apply(null, 3), who.apply(null, 3), who.apply(null, 3));
        java.util.List<AdventurerSummary> healed = java.util.List.of(who.apply(Specialization.HEALER, 10), who.apply(null, 3), who.apply(null, 3));
        int hurtPlain = 0;
        int hurtHealed = 0;
        // 1500 trips per party smooth out chance. Each count adds up the injured members over all
        // those trips.
        for (int i = 0; i < 1500; i++) {
            hurtPlain += ExpeditionSimulator.run(camp, plain, random).injured().size();
            hurtHealed += ExpeditionSimulator.run(camp, healed, random).injured().size();
        }
        // Healed injuries must fall below 60% of the plain count; for example, 1000 plain injuries
        // allow at most 599 healed ones.
        helper.method_46226(hurtHealed < hurtPlain * 0.6,
                "a master healer barely helped: " + hurtPlain + " -> " + hurtHealed);

        // 2. A Scout speeds the party up, scaling with level and topping out at the cap.
        helper.method_46226(Specialization.PartyBonus.of(java.util.List.of(who.apply(Specialization.SCOUT, 5))).faster() == 0.10
                && Specialization.PartyBonus.of(java.util.List.of(who.apply(Specialization.SCOUT, 10))).faster() == 0.20,
                "scout speed");
        // Two level 10 Pathfinders plus a level 10 Scout must give exactly FASTER.cap, so the
        // speed bonus stops at its cap.
        helper.method_46226(Specialization.PartyBonus.of(java.util.List.of(
                        who.apply(Specialization.PATHFINDER, 10), who.apply(Specialization.PATHFINDER, 10),
                        who.apply(Specialization.SCOUT, 10))).faster() == Specialization.Effect.FASTER.cap,
                "speed isn't capped");

        // 3. A Beastmaster cuts the food a trip needs.
        Destination mine = Destination.byId("old_mine");
        // Two plain members need 12 food for old_mine, and with a level 5 Beastmaster the party
        // needs 9, three less.
        int without = ExpeditionService.foodFor(mine, java.util.List.of(who.apply(null, 3), who.apply(null, 3)));
        int with = ExpeditionService.foodFor(mine, java.util.List.of(who.apply(Specialization.BEASTMASTER, 5), who.apply(null, 3)));
        helper.method_46226(without == 12 && with == 9, "food: " + without + " / " + with);

        // 4. A Berserker raises the party's chance at the haunted keep.
        Destination keep = Destination.byId("haunted_keep");
        // Both odds are worked out for four-member parties with a final argument of 0, and the
        // only difference is the Berserker in the first slot.
        double withBerserker = ExpeditionSimulator.chance(keep,
                java.util.List.of(who.apply(Specialization.BERSERKER, 3), who.apply(null, 3), who.apply(null, 3), who.apply(null, 3)), 0);
        double withoutBerserker = ExpeditionSimulator.chance(keep,
                java.util.List.of(who.apply(null, 3), who.apply(null, 3), who.apply(null, 3), who.apply(null, 3)), 0);
        // The Berserker party's chance must be strictly higher, so equal odds fail.
        helper.method_46226(withBerserker > withoutBerserker, "a berserker didn't help the odds: " + withoutBerserker + " -> " + withBerserker);
        helper.method_36036();
    }
}
