/*
 * Game tests that drive the guild's led-party features in a live test world: spoils barrel
 * upgrades, leading members out and home, friendly fire, knockouts, board status, and led raids
 * and dungeons. Most tests build a guild with the guild, insidePlot, leaderAt and tavernBarrel
 * helpers from TavernGameTests, then act through ExpeditionService, LeadTracker and the member
 * entities directly. The longer tests chain steps that run in order over ticks: one step moves the
 * leader, LeadTracker.pullAlong advances the outing, and a waiting step retries its check until
 * the party is home or the 400-tick limit runs out. Shared state lives in the guild's crate (its
 * box, raid sites and pending spoils) and in each member's led flags.
 */
package com.dalmeren.adventurersguild.gametest;

import static com.dalmeren.adventurersguild.gametest.TavernGameTests.guild;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.insidePlot;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.leaderAt;
import static com.dalmeren.adventurersguild.gametest.TavernGameTests.tavernBarrel;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.LeadTracker;
import com.dalmeren.adventurersguild.adventurer.RaidRun;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2595;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.class_9062;
import net.minecraft.class_9334;

public class LedPartyGameTests implements FabricGameTest {
    /**
     * The barrel takes its bands in order, without losing what's in it, and keeps
     * them through a save and when it is broken.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void spoilsBarrelUpgradesInOrderAndKeepsItsLoot(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // The position (3, 2, 3) is relative to the test structure and is turned into a world
        // position before the barrel is placed.
        class_2338 at = helper.method_36052(new class_2338(3, 2, 3));
        level.method_8501(at, ModBlocks.SPOILS_BARREL.get().method_9564());
        // The cast holds because a spoils barrel was placed here one line earlier; this reference
        // is kept and checked against the live block entity after every upgrade.
        SpoilsBarrelBlockEntity barrel = (SpoilsBarrelBlockEntity) level.method_8321(at);
        // Seven items go into slot 26, and every later upgrade reads that count back, so loot lost
        // while resizing shows up at once.
        barrel.method_5447(26, new class_1799(class_1802.field_8695, 7));

        // A test player is needed as the user of each band item.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // Each call replaces the main-hand item with one new band and clicks the upward face at
        // the centre of the barrel's block; the click result is returned but not read.
        Function<class_1792, class_9062> use = item -> {
            class_1799 held = new class_1799(item);
            player.method_6122(class_1268.field_5808, held);
            return level.method_8320(at).method_55780(held, level, player, class_1268.field_5808,
                    new class_3965(class_243.method_24953(at), class_2350.field_11036, at, false));
        };

        // Order is the whole progression: gold bands don't fit a barrel with no iron
        // underneath, and shouldn't be able to jump it.
        use.apply(ModItems.SPOILS_UPGRADE_GOLD.get());
        // Gold is tried first on a bare barrel, so a tier still at 0 shows the click was refused
        // rather than skipping the iron step.
        helper.method_46226(level.method_8320(at).method_11654(SpoilsBarrelBlock.TIER) == 0,
                "gold bands went on before iron");

        // Expected slot counts after iron, gold and diamond: 36, 45 and 54, a row of 9 more each
        // time; t indexes both arrays, so the order here is the order the bands must be applied.
        int[] sizes = {36, 45, 54};
        class_1792[] bands = {ModItems.SPOILS_UPGRADE_IRON.get(), ModItems.SPOILS_UPGRADE_GOLD.get(),
                ModItems.SPOILS_UPGRADE_DIAMOND.get()};
        for (int t = 0; t < 3; t++) {
            use.apply(bands[t]);
            SpoilsBarrelBlockEntity now = (SpoilsBarrelBlockEntity) level.method_8321(at);
            // The upgrade has to keep the same block entity; if it were replaced, the barrel
            // reference would point at a stale object and the later checks would test nothing.
            helper.method_46226(now == barrel, "upgrading replaced the barrel");
            helper.method_46226(barrel.method_5439() == sizes[t],
                    "tier " + (t + 1) + " holds " + barrel.method_5439());
            // For example, after iron the barrel has 36 slots and slot 26 must still hold the 7
            // items put in before any band.
            helper.method_46226(barrel.method_5438(26).method_7947() == 7,
                    "the loot inside was lost on upgrading");
        }

        // The last slot of a diamond barrel has to hold items.
        barrel.method_5447(53, new class_1799(class_1802.field_8477, 3));
        // Slot 53 is the last index of 54 slots, so this only passes if the diamond size really
        // holds items at its final slot.
        helper.method_46226(barrel.method_5438(53).method_31574(class_1802.field_8477),
                "the last row of a diamond barrel doesn't hold anything");

        // The state is written out and read straight back into the same entity; a tier or slot
        // count that is not saved would drop back on load.
        class_2487 saved = barrel.method_38244(level.method_30349());
        barrel.method_58690(saved, level.method_30349());
        // After the round trip the barrel must still have 54 slots and the 3 items in slot 53.
        helper.method_46226(barrel.method_5439() == 54
                        && barrel.method_5438(53).method_7947() == 3,
                "the upgrades didn't survive a save");

        // Breaking one hands the barrel back, upgrades and all.
        List<class_1799> drops = class_2248.method_9562(level.method_8320(at), level, at, barrel);
        // Drops are computed from the block state and entity as breaking would; a barrel item must
        // be among them, carrying stored data whose tier entry is "3", the level after three
        // bands. The whole drop list is printed on failure.
        helper.method_46226(drops.stream().anyMatch(stack -> stack.method_31574(ModItems.SPOILS_BARREL.get())
                        && stack.method_57824(class_9334.field_49623) != null
                        && "3".equals(stack.method_57824(class_9334.field_49623).comp_2381().get("tier"))),
                "the dropped barrel forgot its upgrades: " + drops);
        // Reaching here means every check above passed.
        helper.method_36036();
    }

    /**
     * Led and fought and brought back: the party walks with its leader, a kill
     * counts toward the level, and finishing the run gets them all home at once.
     */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void aLedPartyFollowsFightsAndComesHome(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // A guild with two members.
        Guild guild = guild(helper, 2);
        class_2338 inside = insidePlot(guild.crate(), level);
        class_3222 player = leaderAt(helper, inside);

        // The party is every member's UUID, so all of them should end up led.
        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // The destination id "lead" makes send start a led outing rather than a trip, which is
        // reported as LED.
        ExpeditionService.Outcome outcome =
                ExpeditionService.send(player, guild.board(), "lead", party);
        helper.method_46226(outcome.result() == ExpeditionService.Result.LED,
                "the party wasn't led: " + outcome.message().getString());
        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isLed),
                "not everyone is following");

        AdventurerEntity first = guild.members().get(0);
        // The level is recorded now so the final step can expect one more; for example 2 becomes
        // 3, while a member already at MAX_LEVEL stays there because of the Math.min cap.
        int levelBefore = first.adventurerLevel();
        // The road keeps the inside spot's x and z but sits 40 blocks past a bound of the crate's
        // box, so it is outside the tavern; a 5 by 5 stone floor of 25 blocks is laid one block
        // below it.
        class_2338 road = new class_2338(inside.method_10263(), guild.crate().box().method_35419() + 40,
                inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(road.method_10069(-2, -1, -2), road.method_10069(2, -1, 2))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }

        // After a 40-tick pause the party must still be led, so the outing does not end on its own
        // while they are still at the tavern.
        helper.method_36041()
                .method_36076(40).method_36085(() ->
                        helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::isLed),
                                "the outing ended before they left the tavern"))
                .method_36085(() -> {
                    // The leader is moved to the centre of the road block, and pullAlong is what
                    // brings the led members after him.
                    player.method_5859(road.method_10263() + 0.5, road.method_10264(), road.method_10260() + 0.5);
                    // The next step is retried until every member's distance measure to the leader
                    // is under 64, or the test times out.
                    LeadTracker.pullAlong(player);
                })
                .method_36079(() -> helper.method_46226(guild.members().stream()
                                .allMatch(m -> m.method_5858(player) < 64.0),
                        "the party didn't catch up"))
                .method_36085(() -> {
                    // KILLS_PER_LEVEL zombies are spawned 3 blocks along x from the leader, and
                    // each one is killed at once by a 1000-point hit credited to the first member.
                    for (int i = 0; i < AdventurerEntity.KILLS_PER_LEVEL; i++) {
                        class_1642 zombie = class_1299.field_6051.method_5883(level);
                        zombie.method_24203(player.method_23317() + 3.0, player.method_23318(),
                                player.method_23321());
                        level.method_8649(zombie);
                        // The killer is the first member: credit goes to whoever delivers it.
                        zombie.method_5643(level.method_48963().method_48812(first), 1000.0F);
                    }
                    // The kill count must equal KILLS_PER_LEVEL exactly; the level check comes
                    // later, once the outing has ended.
                    helper.method_46226(first.leadKills() == AdventurerEntity.KILLS_PER_LEVEL,
                            "kills weren't counted: " + first.leadKills());

                    // Bringing the leader back inside the plot should end the outing; the
                    // following step is retried until no member is led, and its message lists the
                    // box, the leader and each member's position, led and dead state.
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
                .method_36085(() -> helper.method_46226(first.adventurerLevel() == Math.min(levelBefore + 1, ExpeditionSimulator.MAX_LEVEL),
                        "ten kills weren't worth a level"))
                .method_36075();
    }

    /** With friendly fire off, members and their leader can't hurt each other, but monsters still can. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void friendlyFireIsOffByDefault(class_4516 helper) {
        class_3218 level = helper.method_35943();
        // Two members: one takes the hits and the other acts as an attacker.
        Guild guild = guild(helper, 2);
        AdventurerEntity member = guild.members().get(0);
        AdventurerEntity other = guild.members().get(1);
        class_3222 player = leaderAt(helper, member.method_24515());

        // Baseline health; both 5-point hits below must leave it unchanged.
        float health = member.method_6032();
        // The first hit comes from the leader as a player, the second from the other member.
        member.method_5643(level.method_48963().method_48802(player), 5.0F);
        member.method_5643(level.method_48963().method_48812(other), 5.0F);
        helper.method_46226(member.method_6032() == health, "a guild-side hit got through");

        // It works both ways: members can't hurt a player either.
        float playerHealth = player.method_6032();
        player.method_5643(level.method_48963().method_48812(member), 5.0F);
        helper.method_46226(player.method_6032() == playerHealth, "a member hurt a player");

        // A zombie is spawned at the member's position so a monster source exists; its 5-point hit
        // must lower health below the baseline, showing the protection depends on the attacker.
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
        // A single member is enough here.
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        // The leader stands one block above the crate.
        class_3222 player = leaderAt(helper, guild.crate().method_11016().method_10084());
        // The outing is started directly through lead; its outcome is not checked.
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));
        // The far point is 20 blocks past a bound of the crate's box on x, with the member's own y
        // and z, so the member is away from home when the blow lands.
        class_2338 far = new class_2338(guild.crate().box().method_35418() + 20, member.method_31478(),
                member.method_31479());
        member.method_5859(far.method_10263() + 0.5, far.method_10264(), far.method_10260() + 0.5);

        class_1642 zombie = class_1299.field_6051.method_5883(level);
        zombie.method_29495(member.method_19538());
        level.method_8649(zombie);
        // A lethal blow: they still get up.
        member.method_5643(level.method_48963().method_48812(zombie), 1000.0F);

        // The member must be alive at exactly 1.0 health.
        helper.method_46226(member.method_5805() && member.method_6032() == 1.0F, "the blow killed them");
        // The knockout must also end the outing: the member is no longer led.
        helper.method_49994(member.isLed(), "they're still out");
        // Home means the crate's box contains the member's block position.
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
        // Only the first member is led; the second stays free.
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));

        // A led member isn't free to be sent.
        Destination trip = Destinations.all().get(0);
        ExpeditionService.Outcome outcome =
                ExpeditionService.send(player, guild.board(), trip.id(), List.of(member.method_5667()));
        helper.method_46226(outcome.result() == ExpeditionService.Result.NOT_AVAILABLE,
                "a led member was sent on a trip: " + outcome.result());

        // Board data is built from the level, board and crate, and the member's entry is found by
        // UUID; orElseThrow fails the test if the member is missing from the board.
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
        // Eight members and a tier 5 tavern for the raid.
        Guild guild = guild(helper, 8, TavernBlueprint.TIER_5);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 inside = insidePlot(crate, level);

        // The site is 40 blocks past the crate box's bound, and a 41 by 41 stone floor is laid one
        // block below it so the waves have ground to stand on.
        class_2338 site = new class_2338(inside.method_10263(), crate.box().method_35419() + 40, inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(site.method_10069(-20, -1, -20), site.method_10069(20, -1, 20))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }
        // A raid site with a random id is registered on the crate, so that "lead:" plus its
        // destination id resolves in send.
        RaidSite raid = new RaidSite(UUID.randomUUID(), "woodland_mansion", site, "Tester");
        crate.addRaidSite(raid);

        class_3222 player = leaderAt(helper, inside);
        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        ExpeditionService.Outcome outcome = ExpeditionService.send(player, guild.board(), "lead:" + raid.destinationId(), party);
        helper.method_46226(outcome.result() == ExpeditionService.Result.LED,
                "the raid wasn't led: " + outcome.message().getString());
        // The leader must carry exactly one of the item the failure message calls the map to the
        // raid.
        helper.method_46226(player.method_31548().method_18861(class_1802.field_8204) == 1, "no map to the raid");
        // Every member must have the raid's destination id as their lead raid.
        helper.method_46226(guild.members().stream().allMatch(m -> raid.destinationId().equals(m.leadRaid())),
                "the party doesn't know where it's going");

        // Stand on the X and keep the party beside you: the waves start on their own.
        helper.method_36041()
                .method_36085(() -> {
                    // The leader stands on the X, and pullAlong is called twice before the run is
                    // read; by then the run must exist, be on wave 1 and have foes.
                    player.method_5859(site.method_10263() + 0.5, site.method_10264(), site.method_10260() + 0.5);
                    LeadTracker.pullAlong(player);
                    LeadTracker.pullAlong(player);
                    RaidRun run = LeadTracker.raidOf(player);
                    helper.method_46226(run != null && run.wave() == 1 && !run.foes().isEmpty(),
                            "no raid wave at the X");

                    // Kill every foe each round until the raid is won, watching for a shielded captain.
                    boolean sawCaptain = false;
                    // At most 80 passes, each ending in one pullAlong; the loop stops early once
                    // the run is won, and if it never is the assertion below reports the wave
                    // reached.
                    for (int second = 0; second < 80 && !run.isWon(); second++) {
                        if (run.captain() != null) {
                            if (level.method_14190(run.captain()) instanceof class_1308 boss) {
                                sawCaptain |= boss.method_16914() && boss.method_6063() > 30.0F;
                            }
                        }
                        // The foe list is read again on each pass, since each wave brings a new
                        // set.
                        for (UUID id : run.foes()) {
                            if (level.method_14190(id) instanceof class_1309 raider && raider.method_5805()) {
                                // Every living foe takes a 1000-point hit credited to the first
                                // member.
                                raider.method_5643(level.method_48963().method_48812(guild.members().get(0)), 1000.0F);
                            }
                        }
                        // This update lets the run see the dead foes and start the next wave or
                        // mark the raid won.
                        LeadTracker.pullAlong(player);
                    }
                    // The raid must be won on wave 3 exactly.
                    helper.method_46226(run.isWon() && run.wave() == 3,
                            "the raid wasn't won in 3 waves (wave " + run.wave() + ")");
                    helper.method_46226(sawCaptain, "the last wave had no captain");
                    // Winning the waves must set the won flag on every member.
                    helper.method_46226(guild.members().stream().allMatch(AdventurerEntity::leadRaidWon),
                            "beating the waves didn't win the raid");
                    // Scans a 9 by 4 by 9 box of 324 positions around the site, from one below to
                    // two above, for a container block entity that is not empty.
                    boolean cache = class_2338.method_20437(site.method_10069(-4, -1, -4), site.method_10069(4, 2, 4))
                            .anyMatch(pos -> {
                                return level.method_8321(pos) instanceof class_2595 chest && !chest.method_5442();
                            });
                    helper.method_46226(cache, "no cache of loot at the site");
                    // The raid site must still be listed while the party is away; it should only
                    // be used up once they are home.
                    helper.method_46226(crate.raidSites().contains(raid), "the rumor was used up before the party got home");

                    // Back inside, the next step waits until nobody is led; its message adds each
                    // member's health.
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
                    // Once home, the raided site must be gone from the crate.
                    helper.method_49994(crate.raidSites().contains(raid), "the raided site is still on the board");
                    // If no spoils are pending, the loot must already be in the tavern barrel, so
                    // that barrel must not be empty; spoils still pending count as paid.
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
        // Four members and a tier 5 tavern.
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
                    // At least one foe must guard the site once the leader has arrived.
                    helper.method_46226(run != null && !run.foes().isEmpty(), "nothing guards the dungeon");
                    // The same kill loop as the raid, bounded at 80 passes; only a win is asserted
                    // here, not a wave count.
                    for (int second = 0; second < 80 && !run.isWon(); second++) {
                        for (UUID id : run.foes()) {
                            if (level.method_14190(id) instanceof class_1309 foe && foe.method_5805()) {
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
                    // The same payout rule as the raid: pending spoils count as paid, otherwise
                    // the tavern barrel must not be empty.
                    boolean paid = crate.pendingSpoils().isEmpty() ? level.method_8321(tavernBarrel(guild))
                            instanceof class_1263 barrel && !barrel.method_5442() : true;
                    helper.method_46226(paid, "no spoils from the dungeon");
                })
                .method_36075();
    }
}
