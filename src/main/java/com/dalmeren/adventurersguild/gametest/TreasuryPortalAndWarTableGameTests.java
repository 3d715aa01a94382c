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
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.gametest.TavernGameTests.Guild;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GoldHoardBlock;
import com.dalmeren.adventurersguild.tavern.GuildPortalBlock;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.PortalTravel;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.WarTableBlock;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3965;
import net.minecraft.class_4516;
import net.minecraft.class_6302;

/** Game tests for the tavern: its rooms, its portal, led raids and the War Table. */
public class TreasuryPortalAndWarTableGameTests implements FabricGameTest {
    /** A gold-banded barrel beside a gold hoard makes a Treasury: it enriches
     *  hauls, and the hoard grows with them and with gold poured in. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void aTreasuryEnrichesHaulsAndItsHoardGrows(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 1);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 barrelPos = tavernBarrel(guild);
        class_2338 hoardPos = barrelPos.method_10078();
        level.method_8501(hoardPos, ModBlocks.GOLD_HOARD.get().method_9564());

        class_2758 tier = SpoilsBarrelBlock.TIER;

        // An ordinary barrel, beside a hoard, isn't a Treasury.
        helper.method_49994(GuildRoom.find(level, crate).contains(GuildRoom.TREASURY),
                "a plain barrel made a Treasury");
        // Only the barrel's tier changes, to 2. The check above shows the hoard alone isn't
        // enough.
        level.method_8501(barrelPos,
                level.method_8320(barrelPos).method_11657(tier, 2));
        helper.method_46226(GuildRoom.find(level, crate).contains(GuildRoom.TREASURY),
                "a gold-banded barrel beside a hoard isn't a Treasury");

        // Enrichment: 10 gold becomes 11, 63 diamonds become 64 and 6.
        List<class_1799> loot = new ArrayList<>(List.of(
                new class_1799(class_1802.field_8695, 10),
                new class_1799(class_1802.field_8477, 63)));
        // enrich changes the list in place. The expected totals are 11 from 10, 70 from 63, and
        // later 22 from 20, each about a tenth more. 70 is over the 64 stack limit, so the diamond
        // stack must stop at 64 and the 6 left over must come as a third stack at the end.
        GoldHoardBlock.enrich(loot);
        helper.method_46226(loot.get(0).method_7947() == 11,
                "10 gold became " + loot.get(0).method_7947());
        helper.method_46226(loot.get(1).method_7947() == 64 && loot.size() == 3
                        && loot.get(2).method_7947() == 6,
                "63 diamonds became " + loot);

        // The return path: the hoard grows, and the enriched haul of 20
        // emeralds comes home as 22.
        AdventurerEntity member = guild.members().get(0);
        // Start and end are both the current time. returnForTests runs the return at once, with a
        // successful outcome carrying 20 emeralds.
        Destination trip = Destinations.all().get(0);
        Expedition expedition = new Expedition(UUID.randomUUID(), trip.id(),
                List.of(member.method_5667()), level.method_8510(), level.method_8510());
        ExpeditionSimulator.Outcome outcome = new ExpeditionSimulator.Outcome(
                true, new ArrayList<>(List.of(new class_1799(class_1802.field_8687, 20))),
                new ArrayList<>(), Set.of(), Map.of(), Set.of());
        crate.returnForTests(level, expedition, outcome);

        // The test expects two layers after one haul and three after one gold block below, so each
        // adds a single layer.
        helper.method_46226(level.method_8320(hoardPos).method_11654(GoldHoardBlock.LAYERS) == 2,
                "the hoard didn't grow with the haul");
        // The emeralds are counted in the barrel and among the pending spoils.
        int emeralds = 0;
        // The haul may go into the barrel or wait among the pending spoils, so both are counted.
        // If the barrel has no inventory, only the pending spoils count.
        if (level.method_8321(barrelPos) instanceof class_1263 barrel) {
            for (int slot = 0; slot < barrel.method_5439(); slot++) {
                if (barrel.method_5438(slot).method_31574(class_1802.field_8687)) {
                    emeralds += barrel.method_5438(slot).method_7947();
                }
            }
        }
        for (class_1799 waiting : crate.pendingSpoils()) {
            if (waiting.method_31574(class_1802.field_8687)) emeralds += waiting.method_7947();
        }
        helper.method_46226(emeralds == 22, "a Treasury haul of 20 emeralds came home as " + emeralds);

        // And a gold block used on the hoard adds a layer.
        class_1657 player = helper.method_36021(class_1934.field_9215);
        // A one-item stack goes in the player's hand. The use must consume it, leaving the stack
        // empty.
        class_1799 gold = new class_1799(class_1802.field_8494);
        player.method_6122(class_1268.field_5808, gold);
        level.method_8320(hoardPos).method_55780(gold, level, player, class_1268.field_5808,
                new class_3965(
                        class_243.method_24953(hoardPos),
                        class_2350.field_11036, hoardPos, false));
        helper.method_46226(level.method_8320(hoardPos).method_11654(GoldHoardBlock.LAYERS) == 3
                && gold.method_7960(), "a gold block didn't add a layer");
        helper.method_36036();
    }

    /** The Guild Portal is placed whole or not at all, and breaking one of
     *  its blocks breaks all nine and drops a single portal item. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void theGuildPortalStandsAndFallsWhole(class_4516 helper) {
        class_3218 level = helper.method_35943();
        class_2338 origin = helper.method_36052(new class_2338(5, 2, 5));
        class_2350 facing = class_2350.field_11043;

        // It fits in open air...
        helper.method_46226(GuildPortalBlock.place(level, origin, facing, false),
                "the portal didn't fit");
        List<class_2338> parts = GuildPortalBlock.frame(origin, facing);
        helper.method_46226(parts.stream().allMatch(p ->
                        level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())),
                "not all nine blocks were placed");
        // The lower two centre blocks must have no collision shape, so a player can walk through.
        // The block two above the origin must have one.
        helper.method_46226(
                level.method_8320(origin).method_26220(level, origin).method_1110()
                        && level.method_8320(origin.method_10084())
                        .method_26220(level, origin.method_10084()).method_1110(),
                "you can't walk through the middle");
        // ...and the top of the frame is solid.
        helper.method_49994(level.method_8320(origin.method_10086(2))
                        .method_26220(level, origin.method_10086(2)).method_1110(),
                "the frame has no top");

        // Blocked by a wall, it places nothing at all.
        class_2338 blocked = origin.method_10089(6);
        // The stone goes where the frame's top will sit, two above the origin (the block checked
        // as solid above). Only one of the nine cells is blocked, yet nothing at all may be
        // placed.
        level.method_8501(blocked.method_10086(2), class_2246.field_10340.method_9564());
        helper.method_49994(GuildPortalBlock.place(level, blocked, facing, false),
                "placed into a wall");
        helper.method_49994(level.method_8320(blocked).method_27852(ModBlocks.GUILD_PORTAL.get()),
                "half a portal was left");

        // Arriving underground steps you out on top of the stone rather than
        // into it.
        class_2338 buried = helper.method_36052(new class_2338(2, 2, 10));
        // Four stone blocks fill the arrival point and the three above it, so the first free spot
        // is four up.
        for (int y = 0; y < 4; y++) {
            level.method_8501(buried.method_10086(y), class_2246.field_10340.method_9564());
        }
        class_2338 standing = PortalTravel.roomToStand(level, buried);
        helper.method_46226(standing.equals(buried.method_10086(4)),
                "arrived at " + standing + ", inside the stone at " + buried);

        // And breaking any one of them breaks them all.
        level.method_22352(parts.get(8), true);
        helper.method_46226(parts.stream().noneMatch(p ->
                        level.method_8320(p).method_27852(ModBlocks.GUILD_PORTAL.get())),
                "part of the frame was left standing");
        // This sums stack counts within 4 blocks of the origin, not item entities, so one item of
        // two fails as surely as two items would. Exactly 1 means a single portal item for the
        // whole frame.
        long dropped = level.method_18467(class_1542.class,
                        new class_238(origin).method_1014(4.0)).stream()
                .filter(item -> item.method_6983().method_31574(ModItems.GUILD_PORTAL.get()))
                .mapToInt(item -> item.method_6983().method_7947()).sum();
        helper.method_46226(dropped == 1, "breaking the portal dropped " + dropped);
        helper.method_36036();
    }

    /** A led party takes the portal to its raid site, and once the raid is
     *  won a return portal takes it home. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 400)
    public static void thePortalTakesALedRaidThereAndHome(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 4, TavernBlueprint.TIER_5);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 inside = insidePlot(crate, level);
        // The site sits 40 blocks up from the crate's box, over the same x and z as the inside
        // spot. It gets a 49 by 49 stone floor (24 each way) one block below it, so arrivals land
        // on ground.
        class_2338 site = new class_2338(inside.method_10263(), crate.box().method_35419() + 40, inside.method_10260());
        for (class_2338 floor : class_2338.method_10097(site.method_10069(-24, -1, -24), site.method_10069(24, -1, 24))) {
            level.method_8501(floor, class_2246.field_10340.method_9564());
        }
        RaidSite raid = new RaidSite(UUID.randomUUID(), "woodland_mansion", site, "Tester");
        crate.addRaidSite(raid);
        class_3222 player = leaderAt(helper, inside);
        class_2680 portalState = ModBlocks.GUILD_PORTAL.get().method_9564();

        // Without a party, the portal takes the player nowhere.
        PortalTravel.goToSite(level, player, inside, portalState);
        helper.method_46226(player.method_24515().equals(inside),
                "the portal went somewhere without a party");

        // The first goToSite may have started a cooldown. Clearing it means the second call is
        // judged on the party alone.
        PortalTravel.clearCooldownForTests(player);
        List<UUID> party = guild.members().stream().map(class_1297::method_5667).toList();
        // A destination of "lead:" plus the raid's id sends the party as one the player leads.
        ExpeditionService.send(player, guild.board(), "lead:" + raid.destinationId(), party);

        // Now it travels: the leader lands near the X, the party beside them.
        PortalTravel.goToSite(level, player, inside, portalState);
        // The leader must land within 32 blocks of the site. Each member must be within 8 blocks
        // of the leader (squared distance under 64).
        double fromX = Math.sqrt(player.method_5707(class_243.method_24955(site)));
        helper.method_46226(fromX <= 32.0, "the portal left them " + (int) fromX + " blocks from the X");
        helper.method_46226(guild.members().stream().allMatch(m -> m.method_5858(player) < 64.0),
                "the party didn't come through");

        // Fight it out: the foes are beaten, and a portal home opens near the
        // victors.
        helper.method_36041().method_36085(() -> {
            LeadTracker.pullAlong(player);
            RaidRun run = LeadTracker.raidOf(player);
            helper.method_46226(run != null, "arriving by portal didn't start the raid");
            // The assertion above throws when there is no run, so run is set here. Each of up to
            // 80 rounds gives every living foe 1000 damage credited to member 0, then lets the
            // tracker see the result. The loop stops early once the raid is won.
            for (int second = 0; second < 80 && !run.isWon(); second++) {
                for (UUID id : run.foes()) {
                    if (level.method_14190(id) instanceof class_1309 foe && foe.method_5805()) {
                        foe.method_5643(level.method_48963().method_48812(guild.members().get(0)), 1000.0F);
                    }
                }
                LeadTracker.pullAlong(player);
            }
            helper.method_46226(run.isWon(), "the raid wasn't won");

            // This searches a 17 by 9 by 17 box around the player (8 out on each side, 3 below, 5
            // above) for the centre block of a return portal. The positions the stream yields are
            // reused, so the match is copied to a fixed position before it is kept.
            class_2338 back = class_2338.method_20437(
                            player.method_24515().method_10069(-8, -3, -8),
                            player.method_24515().method_10069(8, 5, 8))
                    .filter(pos -> level.method_8320(pos).method_27852(ModBlocks.GUILD_PORTAL.get())
                            && level.method_8320(pos).method_11654(GuildPortalBlock.RETURN)
                            && GuildPortalBlock.isCenter(level.method_8320(pos)))
                    .findFirst().map(class_2338::method_10062)
                    .orElse(null);
            helper.method_46226(back != null, "winning didn't open a way home");

            // Home again, through the return portal.
            PortalTravel.clearCooldownForTests(player);
            // This uses the return portal's own state. Afterwards the player must be inside the
            // tavern box and that portal must be gone.
            PortalTravel.goHome(level, player, back, level.method_8320(back));
            helper.method_46226(crate.box().method_14662(player.method_24515()),
                    "the return portal didn't take them home");
            helper.method_49994(level.method_8320(back).method_27852(ModBlocks.GUILD_PORTAL.get()),
                    "the return portal didn't close");
        })
                .method_36079(() -> helper.method_46226(
                        guild.members().stream().noneMatch(AdventurerEntity::isLed),
                        "the party didn't come home"))
                .method_36085(() -> helper.method_49994(crate.raidSites().contains(raid),
                        "the raid wasn't paid out at home"))
                .method_36075();
    }

    /** A led member left far off in unloaded land is fetched back to the
     *  leader. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site", method_35932 = 600)
    public static void aMemberStrandedInUnloadedLandIsFetched(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 1);
        AdventurerEntity member = guild.members().get(0);
        class_3222 player = leaderAt(helper, insidePlot(guild.crate(), level));
        ExpeditionService.lead(player, guild.board(), List.of(member.method_5667()));
        LeadTracker.pullAlong(player);

        // Send the member 2000 blocks off, into land that isn't loaded.
        member.method_5859(member.method_23317() + 2000.0, member.method_23318(), member.method_23321() + 2000.0);

        // After a wait, the member must be loaded again and beside the leader.
        helper.method_36041().method_36076(20).method_36079(() -> {
            // pullAlong is called on each try of the wait, after a fixed 20 ticks. It gets
            // repeated chances to bring the member back before the 600-tick limit.
            LeadTracker.pullAlong(player);
            // The message records whether the member is loaded, its removal state, both positions
            // and the saved party, to show where fetching stopped.
            helper.method_46226(level.method_14190(member.method_5667()) instanceof AdventurerEntity back
                            && back.method_5858(player) < 64.0,
                    "the stranded member was never fetched: loaded "
                            + (level.method_14190(member.method_5667()) != null)
                            + ", removed " + member.method_31481()
                            + " (" + member.method_35049() + ") at " + member.method_24515()
                            + ", leader at " + player.method_24515()
                            + ", saved " + LeadTracker.PartyData.get(player));
        }).method_36075();
    }

    /**
     * This is a fixed offset from the crate's box. The War Table tests place the Map Room around
     * it.
     */
    private static class_2338 warTableSpot(ConstructionCrateBlockEntity crate) {
        class_3341 box = crate.box();
        return new class_2338(box.method_35415() + 8, box.method_35416() + 1, box.method_35417() + 2);
    }

    // ---- The War Table ----

    /** The table is the tavern's to carry: out in the wild it refuses for
     *  want of a tavern, and inside it still needs a Map Room. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTableNeedsATavernAndAMapRoom(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 0);
        // This spot is 400 blocks out on x and z, well clear of the tavern.
        class_2338 outside = guild.crate().method_11016().method_10069(400, 0, 400);
        class_2561 away = WarTableBlock.refusal(level, outside);
        // This matches the end of the message's key, not its shown text.
        helper.method_46226(away != null
                        && away.method_10851() instanceof class_2588 c
                        && c.method_11022().endsWith("no_tavern"),
                "a table out in the wild worked: " + away);

        // Inside the tavern, it still needs a Map Room.
        class_2561 bare = WarTableBlock.refusal(level, warTableSpot(guild.crate()));
        helper.method_46226(bare != null
                        && bare.method_10851()
                        instanceof class_2588 c
                        && c.method_11022().endsWith("no_map_room"),
                "a table worked without a Map Room: " + bare);
        helper.method_36036();
    }

    /** With a Map Room the table works: the survey is filled, the markers
     *  show the raid and the tavern, and the payload survives encoding. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTableChartsTheGuild(class_4516 helper) {
        class_3218 level = helper.method_35943();
        Guild guild = guild(helper, 2);
        ConstructionCrateBlockEntity crate = guild.crate();

        // A Map Room: three furnishing blocks, and the table beside them.
        class_2338 maps = warTableSpot(crate);
        // Three furnishing blocks, on the spot and two of its neighbours, make the Map Room, with
        // the table on a fourth side.
        level.method_8501(maps, class_2246.field_16330.method_9564());
        level.method_8501(maps.method_10078(), class_2246.field_16336.method_9564());
        level.method_8501(maps.method_10072(), class_2246.field_10504.method_9564());
        class_2338 table = maps.method_10067();
        level.method_8501(table, ModBlocks.WAR_TABLE.get().method_9564());
        helper.method_46226(WarTableBlock.refusal(level, table) == null, "the table refused a tavern with a Map Room");

        // A committed raid, 300 blocks out on each axis.
        class_2338 tavern = crate.method_11016();
        RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", tavern.method_10069(300, 0, -300), "Alder");
        crate.addRaidSite(site);

        WarTablePayload payload = WarTablePayload.create(level, crate);

        // 16,384 is 128 × 128, one byte per pixel of the chart.
        helper.method_46226(payload.mapColors().length == 16384,
                "survey is " + payload.mapColors().length + " pixels");
        helper.method_46226(payload.tavern().equals(tavern), "the map isn't centred on the tavern");

        long raids = payload.markers().stream().filter(m -> m.kind() == WarTablePayload.MarkerKind.RAID).count();
        long halls = payload.markers().stream().filter(m -> m.kind() == WarTablePayload.MarkerKind.TAVERN).count();
        helper.method_46226(raids == 1L && halls == 1L, "markers: " + payload.markers());

        // A raid that far out widens the survey to scale 3.
        helper.method_46226(payload.mapScale() == 3,
                "a raid 300 blocks out should need the 1,024-block survey, got scale " + payload.mapScale());

        // And the survey is real terrain, not a blank chart.
        boolean anyColour = false;
        // A zero byte counts as blank, and one non-zero pixel is enough.
        for (byte b : payload.mapColors()) if (b != 0) { anyColour = true; break; }
        helper.method_46226(anyColour, "the survey came back blank");

        // The payload survives the trip.
        class_2540 buf = new class_2540(Unpooled.buffer());
        WarTablePayload.CODEC.encode(buf, payload);
        // This decodes from the same buffer it was written to. Markers, scale, pixels and tier
        // must come back equal.
        WarTablePayload back = WarTablePayload.CODEC.decode(buf);
        helper.method_46226(back.markers().equals(payload.markers()) && back.mapScale() == payload.mapScale()
                        && Arrays.equals(back.mapColors(), payload.mapColors())
                        && back.tier() == payload.tier(),
                "the payload changed in transit");
        helper.method_36036();
    }

    /** Parties on the chart: a raid party goes out to its site and back to
     *  the tavern, and a simulated trip's party goes to one steady spot. */
    @class_6302(method_35936 = "adventurersguild:gametest/empty_site")
    public static void warTablePartiesTravelOutAndBack(class_4516 helper) {
        Guild guild = guild(helper, 0);
        ConstructionCrateBlockEntity crate = guild.crate();
        class_2338 tavern = crate.method_11016();
        RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", tavern.method_10069(400, 0, 0), "Alder");
        crate.addRaidSite(site);

        // A raid: at the tavern at the start and the end, at its site half way.
        Expedition raid = new Expedition(UUID.randomUUID(), site.destinationId(),
                List.of(UUID.randomUUID()), 0L, 1000L);
        class_2338 start = WarTablePayload.partyPosition(tavern, raid, crate, 0.0);
        class_2338 there = WarTablePayload.partyPosition(tavern, raid, crate, 0.5);
        class_2338 back = WarTablePayload.partyPosition(tavern, raid, crate, 1.0);
        class_2338 quarter = WarTablePayload.partyPosition(tavern, raid, crate, 0.25);

        helper.method_46226(start.method_10263() == tavern.method_10263() && back.method_10263() == tavern.method_10263(),
                "the party didn't leave from and return to the tavern");
        helper.method_46226(there.method_10263() == site.pos().method_10263() && there.method_10260() == site.pos().method_10260(),
                "the raid party never reached its site: " + there);
        // A quarter of the way through, the marker is half way there.
        helper.method_46226(quarter.method_10263() == tavern.method_10263() + 200,
                "a quarter of the way through, the party should be half way there: " + quarter);

        // A trip to an ordinary destination is simulated, and its party goes
        // to the same spot each time.
        Expedition trip = new Expedition(UUID.randomUUID(), "ruined_portal",
                List.of(UUID.randomUUID()), 0L, 1000L);
        // ruined_portal isn't a raid site on the crate, so its position is simulated. Two calls at
        // the same fraction must agree, and the result must lie between 110 and 230 blocks out.
        class_2338 far = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        class_2338 again = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        double reach = Math.sqrt(far.method_10262(tavern));
        helper.method_46226(far.equals(again) && reach >= 110.0 && reach <= 230.0,
                "a simulated trip wandered to " + far + " (" + reach + " out)");
        helper.method_36036();
    }
}
