/*
 * Game tests for the tavern charter, tavern interiors and the guild roster. Most tests build a
 * guild with the shared helpers from TavernGameTests (guild, sendAndDepart, startSite), act
 * directly on its crate, board or members, and then check world blocks, the saved tavern plots and
 * entity flags. The charter tests break the crate twice with a mock player, then use the charter
 * it gives. Whether the building comes along depends on whether the crate can move at that point.
 * Tests that must wait across ticks use the helper's tick sequences or success-when checks; the
 * others complete right after their assertions.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.sendAndDepart;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.startSite;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.SeatEntity;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.Blueprints;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernCharterItem;
import com.dalmeren.adventurersguild.tavern.TavernPlot;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1838;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

public class CharterSeatAndRosterGameTests implements FabricGameTest {
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void breakingTheCrateTwicePacksUpTheTavern(class_4516 helper) {
        // A guild whose crate ends up holding two members, as the restored crate is checked for
        // later.
        Guild guild = guild(helper, 2);
        class_2338 cratePos = guild.crate().method_11016();
        class_3218 level = helper.method_35943();

        // Knock a wall block out so the tavern needs repair.
        BlueprintData data = guild.crate().data(level);
        // Picks a plain wall block: it costs one item, lies at least two layers above the layout
        // base, has no extra block state and carries no stored data. Taking it out leaves a simple
        // gap for repair to fill.
        BlueprintData.Entry wall = data.entries().stream()
                .filter(e -> e.cost() == 1 && e.local().method_10264() >= 2
                        && e.state().method_28501().isEmpty() && e.nbt() == null)
                .findFirst().orElseThrow();
        // The local position is mapped through the crate's origin and rotation, so the air goes
        // where the standing wall block actually is.
        level.method_8652(BlueprintData.toWorld(wall.local(), guild.crate().origin(),
                guild.crate().rotation()), class_2246.field_10124.method_9564(), 18);
        // With repair under way the crate reports it can't move, which is what makes the charter
        // later leave the building, plot and members in place.
        helper.method_46226(guild.crate().startRepair(level), "repair didn't start");
        helper.method_49994(guild.crate().canMove(), "a tavern under repair can be moved");

        // The mock player stands two blocks west of the crate and breaks it through its
        // interaction manager, as a real player's hit would.
        class_3222 player = helper.method_51891();
        player.method_29495(class_243.method_24955(
                cratePos.method_10079(class_2350.field_11039, 2)));
        player.field_13974.method_14266(cratePos);
        // A single hit must leave the crate standing; only the second one packs it up.
        helper.method_46226(level.method_8320(cratePos).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()),
                "the first hit broke the crate");

        // The second hit packs it up.
        player.field_13974.method_14266(cratePos);
        helper.method_49994(level.method_8320(cratePos).method_27852(ModBlocks.CONSTRUCTION_CRATE.get()),
                "the second hit didn't break it");
        // Exactly one charter, so packing up didn't hand out a duplicate.
        helper.method_46226(player.method_31548().method_18861(ModItems.TAVERN_CHARTER.get()) == 1,
                "no Tavern Charter");
        // The plot and the members are kept.
        helper.method_46226(TavernSavedData.get(level).byCrate(cratePos).isPresent(),
                "the plot was given up");
        // No member entity was removed, since a charter from a tavern that can't move takes nobody
        // along.
        helper.method_46226(guild.members().stream().noneMatch(class_1297::method_31481),
                "members left with a charter that can't move");

        // Activating the charter puts the tavern back as it was packed.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(ModItems.TAVERN_CHARTER.get())) {
                class_1799 charter = player.method_31548().method_5441(slot);
                player.method_6122(class_1268.field_5808, charter);
                break;
            }
        }
        // The charter is used on the top face of the block under the old crate spot, so the crate
        // should come back at exactly that position.
        class_2338 ground = cratePos.method_10074();
        player.method_6047().method_7981(new class_1838(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(ground), class_2350.field_11036, ground, false)));

        // The block entity there must be an open crate with both members again, not a fresh empty
        // one.
        helper.method_46226(level.method_8321(cratePos) instanceof ConstructionCrateBlockEntity back
                        && back.isOpen() && back.memberCount() == 2,
                "the tavern didn't come back as it was");
        // Using the charter consumes it, leaving the hand empty.
        helper.method_46226(player.method_6047().method_7960(), "the charter wasn't used up");
        // The board finds the tavern again.
        helper.method_46226(ExpeditionService.tavernFor(level, guild.board()) != null,
                "the board can't find the restored tavern");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/big_site")
    public static void aPackedUpTavernMovesBuildingAndAll(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // A tier 2 site on the big test structure, built at once so the tavern really stands
        // before it is moved.
        ConstructionCrateBlockEntity crate = startSite(helper, TavernBlueprint.TIER_2, 70);
        crate.buildNowForTests(level);

        // A tavern that is actually standing, with two members.
        TavernSavedData.get(level).add(new TavernPlot(UUID.randomUUID(), UUID.randomUUID(), crate.box(),
                crate.origin(), crate.rotation(), crate.method_11016(), 2));
        class_1657 owner = helper.method_36021(class_1934.field_9215);
        // Member ids are kept because the entities leave the world during the move and are looked
        // up again by UUID afterwards.
        List<UUID> members = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            AdventurerEntity adventurer = crate.spawnVisitor(level);
            adventurer.recruit(owner);
            members.add(adventurer.method_5667());
        }

        // The old position, layout origin, rotation and box are captured before packing, since
        // they are needed to inspect the old site once the crate is gone.
        class_2338 oldCrate = crate.method_11016();
        class_2338 oldOrigin = crate.layoutOrigin();
        class_2470 oldRotation = crate.rotation();
        class_3341 oldBox = crate.box();
        // Swap one wall block for a block of the player's own.
        BlueprintData data = crate.data(level);
        // Same choice of plain wall block as in the repair test above.
        BlueprintData.Entry swapped = data.entries().stream()
                .filter(entry -> entry.cost() == 1 && entry.local().method_10264() >= 2
                        && entry.state().method_28501().isEmpty() && entry.nbt() == null)
                .findFirst().orElseThrow();
        class_2338 swappedAt = BlueprintData.toWorld(swapped.local(), oldOrigin, oldRotation);
        // A block that isn't the blueprint's goes in its place; the test later expects it to be
        // left standing and to be the only thing the new tavern asks for.
        level.method_8652(swappedAt, class_2246.field_9989.method_9564(), 18);
        // A finished tavern can move even with one block swapped.
        helper.method_46226(crate.canMove(), "a finished tavern can't be moved");

        class_3222 player = helper.method_51891();
        player.method_7336(class_1934.field_9215);
        player.method_29495(class_243.method_24955(oldCrate.method_10079(class_2350.field_11039, 2)));
        player.field_13974.method_14266(oldCrate);
        player.field_13974.method_14266(oldCrate);

        class_1799 charter = class_1799.field_8037;
        // There is no break here, so if several stacks matched, the last charter found would win;
        // starting from the empty stack makes the isFolded check fail when no charter turned up.
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            if (player.method_31548().method_5438(slot).method_31574(ModItems.TAVERN_CHARTER.get())) {
                charter = player.method_31548().method_5441(slot);
            }
        }
        // A folded charter is one that carries the building along, unlike the one from the repair
        // test.
        helper.method_46226(TavernCharterItem.isFolded(charter), "the charter didn't take the building along");
        helper.method_46226(TavernSavedData.get(level).byCrate(oldCrate).isEmpty(), "the old plot is still claimed");
        // The building came down, and the player's own block stayed put.
        List<String> standing = new ArrayList<>();
        // Layout entries above the base layer that still match their rotated blueprint state are
        // collected by block key, so a failure names what was left standing.
        for (BlueprintData.Entry e : data.entries()) {
            class_2338 pos = BlueprintData.toWorld(e.local(), oldOrigin, oldRotation);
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
        // A spot in the structure's own coordinates, turned into world coordinates, is used as the
        // ground for unfolding; the hit point is raised half a block and targets the top face.
        class_2338 ground = helper.method_36052(new class_2338(15, -1, 70));
        player.method_6047().method_7981(new class_1838(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(ground).method_1031(0, 0.5, 0),
                        class_2350.field_11036, ground, false)));
        helper.method_46226(player.method_6047().method_7960(), "the charter wasn't used up");

        // The new crate is expected one block above the clicked ground; it must be open and in its
        // moving state.
        ConstructionCrateBlockEntity moved = level.method_8321(ground.method_10084()) instanceof ConstructionCrateBlockEntity c ? c : null;
        helper.method_46226(moved != null && moved.isMoving() && moved.isOpen(), "the charter didn't set the tavern up");
        // The assertion above throws when it fails, so moved is not null from here on.
        helper.method_46226(TavernSavedData.get(level).byCrate(moved.method_11016()).isPresent(),
                "the new plot isn't claimed");
        helper.method_46226(moved.memberCount() == 2, "the guild has " + moved.memberCount()
                + " members, not 2");
        for (UUID id : members) {
            // Each member is back in the world and names the new crate position as their tavern.
            helper.method_46226(level.method_14190(id) instanceof AdventurerEntity a
                            && moved.method_11016().equals(a.tavern()),
                    "a member didn't come along to the new tavern");
        }

        // It only asks for the one block back.
        BlueprintData movedData = moved.data(level);
        // Items still owed are the blueprint total minus what is counted as delivered, so the
        // carried blocks count as delivered. For a blueprint of N items, N minus one must be
        // delivered, since the swapped block costs one.
        int owed = movedData.totalItems() - moved.deliveredTotal();
        helper.method_46226(owed == swapped.cost(),
                "the new tavern asks for " + owed + " items, not just the swapped block");

        // Building it back up in place.
        helper.method_49994(moved.isFinished(), "the tavern was standing before the guild built it");
        // Fast build is turned on before the immediate build, so the move finishes within this
        // test.
        moved.setFastBuildForTests(true);
        moved.buildNowForTests(level);
        helper.method_46226(moved.isFinished() && !moved.isMoving(), "the move didn't finish");
        // The rebuilt tavern must be the tier 2 structure it was packed as.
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
        // The crate is replaced with air directly instead of being broken by a player.
        helper.method_35943().method_8501(cratePos, class_2246.field_10124.method_9564());
        // Only item entities holding a charter within two blocks of the crate are counted, and
        // there must be exactly one.
        List<class_1542> drops = helper.method_35943().method_8390(class_1542.class,
                new class_238(cratePos).method_1014(2), e -> e.method_6983().method_31574(ModItems.TAVERN_CHARTER.get()));
        helper.method_46226(drops.size() == 1, drops.size() + " charters dropped");
        helper.method_46226(TavernSavedData.get(helper.method_35943()).byCrate(cratePos).isPresent(),
                "the plot was given up");
        helper.method_36036();
    }

    // Tavern interiors: seats guild members sit down in, fires they warm themselves at

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void tavernsHaveSeatsFiresAndADoor(class_4516 helper) {
        for (TavernBlueprint tier : List.of(TavernBlueprint.TIER_1, TavernBlueprint.TIER_2,
                TavernBlueprint.TIER_3, TavernBlueprint.TIER_4, TavernBlueprint.TIER_5,
                TavernBlueprint.TIER_6, TavernBlueprint.TIER_7, TavernBlueprint.TIER_8)) {
            // orElseThrow fails the test when a tier has no blueprint the server can load.
            BlueprintData data = Blueprints.server(helper.method_35943(), tier.structure()).orElseThrow();
            String name = "tier " + tier.tierNumber();
            helper.method_46226(data.seats().size() >= 6,
                    name + " has only " + data.seats().size() + " seats");
            helper.method_49994(data.fireSpots().isEmpty(), name + " has nowhere to warm up");
            helper.method_49994(data.doors().isEmpty(), name + " has no door");
            // Every fireside spot is close to its fire.
            for (BlueprintData.FireSpot spot : data.fireSpots()) {
                // A squared distance of at most five allows offsets such as (2, 1, 0), which gives
                // 5, but not (2, 1, 1), which gives 6.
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
                            // The horizontal offset to the fire is dotted with the bench's facing.
                            // For a bench facing east (1, 0) and a fire at offset (3, 0, 1), the
                            // dot product is 3, so the fire is in front, and the squared distance
                            // of 10 is within 25.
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
        // The member is made to sit at once. The sequence waits until they are sitting, idles two
        // ticks, and only then checks the seat.
        member.sitNowForTests();
        helper.method_36041()
                .method_36079(() -> helper.method_46226(member.isSitting(), "never sat down"))
                .method_36076(2)
                .method_36085(() -> {
                    // Sat on a seat of their tavern, facing the way it faces.
                    SeatEntity seat = (SeatEntity) member.method_5854();
                    helper.method_46226(guild.crate().seats(helper.method_35943()).stream()
                                    .anyMatch(s -> s.pos().equals(seat.method_24515())),
                            "sat somewhere that isn't a seat: " + seat.method_24515());
                    // The body yaw is compared with the seat's yaw after wrapping the difference
                    // to degrees, so 359 against -1 counts as equal.
                    helper.method_46226(Math.abs(class_3532.method_15393(
                                    member.field_6283 - seat.method_36454())) < 1,
                            "facing " + member.field_6283 + " on a chair facing " + seat.method_36454());
                    // Send them off on an expedition.
                    guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 5));
                    ExpeditionService.send(guild.player(), guild.board(), "old_mine", List.of(member.method_5667()));
                })
                .method_36079(() -> {
                    // Up off it, and nothing left behind.
                    helper.method_49994(member.isSitting(), "still sitting after being sent off");
                    helper.method_46226(helper.method_35943().method_18467(SeatEntity.class,
                            new class_238(guild.crate().method_11016()).method_1014(40)).isEmpty(),
                            "the seat was left behind");
                })
                .method_36075();
    }

    // Macaw's chairs and stools are seats; its tables, other mods' blocks and stairs aren't.

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void macawsChairsAreSeats(class_4516 helper) {
        helper.method_46226(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:oak_chair")), "chair");
        helper.method_46226(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:spruce_bar_stool")), "stool");
        helper.method_49994(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("mcwfurnitures:oak_table")), "table");
        helper.method_49994(ConstructionCrateBlockEntity.isMacawsSeat(
                class_2960.method_60654("othermod:oak_chair")), "other mod");
        helper.method_49994(ConstructionCrateBlockEntity.isPlacedSeat(
                class_2246.field_10563.method_9564()), "stairs");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void nobodyIsLeftSittingAfterALoad(class_4516 helper) {
        class_2338 chair = helper.method_36052(new class_2338(5, 1, 5));
        helper.method_35943().method_8501(chair, class_2246.field_10563.method_9564());
        // The adventurer is placed just east of the stairs, and the seat is made at the stairs
        // with height 0.5 and yaw 0 before being forcibly ridden.
        AdventurerEntity adventurer = ModEntities.ADVENTURER.get().method_5883(helper.method_35943());
        adventurer.method_29495(class_243.method_24955(chair.method_10078()));
        helper.method_35943().method_8649(adventurer);
        SeatEntity seat = SeatEntity.create(helper.method_35943(), chair, 0.5, 0.0f, adventurer.method_19538());
        helper.method_35943().method_8649(seat);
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

        // Brings the party back immediately, so the welcome starts within the test.
        guild.crate().returnAllNowForTests(helper.method_35943());

        // The member who stayed home welcomes the party; the returning one doesn't.
        helper.method_46226(homebody.isWelcoming(), "nobody came to welcome the party home");
        AdventurerEntity back = (AdventurerEntity) helper.method_35943().method_14190(traveler.method_5667());
        helper.method_49994(back.isWelcoming(), "the returning adventurer is welcoming themselves");
        // They gather by the front door.
        List<class_2338> spots = guild.crate().welcomeSpots(helper.method_35943());
        helper.method_49994(spots.isEmpty(), "nowhere to stand by the door");
        // The front door's local position, mapped through the crate's origin and rotation; the
        // first gathering spot must lie within 2.5 blocks of it.
        class_2338 frontDoor = BlueprintData.toWorld(new class_2338(16, 1, 14),
                guild.crate().origin(), guild.crate().rotation());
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
        // The member takes the chestplate from the player's hand, so that dismissal has gear to
        // give back.
        member.equip(player, player.method_6047());

        ExpeditionService.Outcome outcome = ExpeditionService.dismiss(player, guild.board(), member.method_5667());
        helper.method_46226(outcome.result() == ExpeditionService.Result.DISMISSED, "not dismissed: " + outcome.message().getString());
        helper.method_49994(guild.crate().isMember(member.method_5667()), "still in the guild");
        helper.method_46226(guild.crate().summary(member.method_5667()) == null, "still on the roster");
        // Exactly one chestplate in the inventory means the gear came back once and wasn't
        // duplicated.
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8523) == 1, "kept the player's chestplate");

        // Dismissal clears the member's own recruited flag and sends them off, so they can be
        // treated like any passer-by.
        helper.method_49994(member.isRecruited(), "still thinks they're a member");
        helper.method_46226(member.isLeaving(), "isn't heading off");
        // And they can be talked into staying, like anyone else passing through.
        helper.method_46226(member.recruit(player) == AdventurerEntity.RecruitResult.RECRUITED, "couldn't be talked into staying");
        helper.method_49994(member.isLeaving(), "re-recruited but still leaving");
        helper.method_36036();
    }

    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void dismissRules(class_4516 helper) {
        Guild guild = guild(helper, 2);
        // One away on an expedition, one missing from the world
        AdventurerEntity away = sendAndDepart(helper, guild);
        helper.method_46226(
                ExpeditionService.dismiss(guild.player(), guild.board(), away.method_5667()).result() == ExpeditionService.Result.AWAY,
                "dismissed someone out on an expedition");
        helper.method_46226(
                ExpeditionService.dismiss(guild.player(), guild.board(), UUID.randomUUID()).result() == ExpeditionService.Result.NOT_A_MEMBER,
                "dismissed a stranger");
        AdventurerEntity lost = guild.members().get(1);
        // The entity is discarded, yet dismissing it by id still succeeds, so a member missing
        // from the world can be struck off.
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
        // Guild.of builds a view of the guild where awayMember is the one sent, so the first
        // member stays home hurt.
        sendAndDepart(helper, Guild.of(guild, awayMember)); // awayMember now leads the party

        BoardDataPayload data = ExpeditionService.boardData(helper.method_35943(), guild.board(), guild.crate());
        helper.method_46226(data.capacity() == TavernBlueprint.TIER_2.capacity(), "capacity " + data.capacity());

        BoardDataPayload.Member hurt = data.members().stream()
                .filter(m -> m.summary().id().equals(hurtMember.method_5667())).findFirst().orElseThrow();
        // The board shows the live health of a member at home: 9 out of 20, marked hurt.
        helper.method_46226(hurt.health() == 9 && hurt.maxHealth() == 20 && hurt.isHurt(),
                "health shows as " + hurt.health() + "/" + hurt.maxHealth());
        // An away member's health isn't shown
        BoardDataPayload.Member gone = data.members().stream()
                .filter(m -> m.summary().id().equals(awayMember.method_5667())).findFirst().orElseThrow();
        // An away member's health is sent as a negative value, and they are never marked hurt.
        helper.method_46226(gone.status() == BoardDataPayload.Status.AWAY
                        && gone.health() < 0 && !gone.isHurt(),
                "an away member's health is shown");
        helper.method_36036();
    }
}
