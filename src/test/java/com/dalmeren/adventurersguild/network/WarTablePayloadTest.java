/*
 * Checks the war table payload built from a level and a tavern crate. It covers the pixel colors
 * of the chart, the scale chosen so the farthest raid site fits, and where a party is drawn as its
 * trip goes out and comes back. The chart test paints biomes into the shared world around a ground
 * position and reads the bytes as a 128-wide grid stored row by row. The other two tests use a
 * crate at (0, 70, 0) with no tavern built.
 */
package com.dalmeren.adventurersguild.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3620;
import net.minecraft.class_5321;
import net.minecraft.class_6908;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The war table's chart: its land, its scale and parties on the move. */
class WarTablePayloadTest {

    @Test
    void theChartShowsWaterCoastAndSnow() {
        class_3218 level = TestWorld.level();
        class_2338 tavern = TestWorld.ground(0);
        int x = tavern.method_10263();
        int z = tavern.method_10260();
        class_5321<class_1959> coldOcean =
                class_5321.method_29179(class_7924.field_41236, class_2960.method_60656("cold_ocean"));
        class_5321<class_1959> snowyPlains =
                class_5321.method_29179(class_7924.field_41236, class_2960.method_60656("snowy_plains"));
        // Cold ocean is added to a biome tag before the chart is built. The assertions below show
        // the chart then draws it as water.
        level.method_30349().method_30530(class_7924.field_41236)
                .addToTag(class_6908.field_36509, List.of(coldOcean.method_29177()));
        // The chart reaches 64 blocks each way, a block a pixel: the north strip is cold sea, a
        // patch to the south east cold land, the rest plains.
        level.setBiome(x - 64, z - 64, x + 63, z - 41, coldOcean, 0.0F);
        level.setBiome(x + 20, z + 20, x + 40, z + 40, snowyPlains, 0.0F);
        ConstructionCrateBlockEntity crate = new ConstructionCrateBlockEntity(tavern,
                ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        // Pixel index = column + row × 128, where column = x offset + 64. For example, chart[64 +
        // 10 * 128] is the tavern's own column, 54 blocks north.
        byte[] chart = WarTablePayload.create(level, crate).mapColors();

        byte sea = class_3620.field_16019.method_38481(class_3620.class_6594.field_34760);
        assertEquals(sea, chart[64 + 10 * 128], "cold sea is water");
        // The last row of sea keeps its shade; the first row of land beside it is outlined.
        assertEquals(sea, chart[64 + 23 * 128], "the water side of the coast");
        // Row 24 is z offset −40, the first plains row after the sea, and it is drawn in its own
        // color and shade.
        assertEquals(class_3620.field_15999.method_38481(class_3620.class_6594.field_34762), chart[64 + 24 * 128],
                "the land side of the coast");
        // Column 94, row 94 is offset (+30, +30), inside the snowy square that runs from +20 to
        // +40.
        assertEquals(class_3620.field_16022.method_38481(class_3620.class_6594.field_34760), chart[94 + 94 * 128],
                "cold land is snow");
    }

    @Test
    void theChartIsWideEnoughForTheFarthestRaid() {
        class_3218 level = Launcher.start().method_30002();
        class_2338 pos = new class_2338(0, 70, 0);
        ConstructionCrateBlockEntity crate = new ConstructionCrateBlockEntity(pos,
                ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        // A single raid site, 300 blocks out on both x and z.
        crate.addRaidSite(new RaidSite(UUID.randomUUID(), "pillager_outpost", pos.method_10069(300, 0, -300), "Alder"));
        // 300 blocks out needs the chart that reaches 512 each way.
        assertEquals(3, WarTablePayload.create(level, crate).mapScale());
    }

    @Test
    void partiesGoOutAndComeBack() {
        class_2338 tavern = new class_2338(0, 70, 0);
        ConstructionCrateBlockEntity crate = new ConstructionCrateBlockEntity(tavern,
                ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
        RaidSite site = new RaidSite(UUID.randomUUID(), "pillager_outpost", tavern.method_10069(400, 0, 0), "Alder");
        crate.addRaidSite(site);
        Expedition raid = new Expedition(UUID.randomUUID(), site.destinationId(), List.of(UUID.randomUUID()), 0L, 1000L);
        // Progress is passed as a fraction of the trip. At 0 and 1 the party is at the tavern. At
        // 0.25 it is halfway to the site 400 blocks along +x, so +200. At 0.5 it is at the site's
        // x.
        assertEquals(tavern, WarTablePayload.partyPosition(tavern, raid, crate, 0.0));
        assertEquals(tavern.method_10069(200, 0, 0), WarTablePayload.partyPosition(tavern, raid, crate, 0.25));
        assertEquals(site.pos().method_10263(), WarTablePayload.partyPosition(tavern, raid, crate, 0.5).method_10263());
        assertEquals(tavern, WarTablePayload.partyPosition(tavern, raid, crate, 1.0));

        // Any other trip goes to one steady spot 110 to 230 blocks out.
        Expedition trip = new Expedition(UUID.randomUUID(), "old_mine", List.of(UUID.randomUUID()), 0L, 1000L);
        // The destination is not a raid site. Two calls with the same trip must give the same
        // point, and its distance from the tavern must lie between 110 and 230.
        class_2338 far = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        double reach = Math.sqrt(far.method_10262(tavern));
        assertEquals(far, WarTablePayload.partyPosition(tavern, trip, crate, 0.5));
        assertTrue(reach >= 110 && reach <= 230, "out " + reach);
    }
}
