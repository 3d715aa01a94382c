package com.dalmeren.adventurersguild.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

/** The war table's chart: its scale and parties on the move. */
class WarTablePayloadTest {

    @Test
    void theChartIsWideEnoughForTheFarthestRaid() {
        class_3218 level = Launcher.start().method_30002();
        class_2338 pos = new class_2338(0, 70, 0);
        ConstructionCrateBlockEntity crate = new ConstructionCrateBlockEntity(pos,
                ModBlocks.CONSTRUCTION_CRATE.get().method_9564());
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
        assertEquals(tavern, WarTablePayload.partyPosition(tavern, raid, crate, 0.0));
        assertEquals(tavern.method_10069(200, 0, 0), WarTablePayload.partyPosition(tavern, raid, crate, 0.25));
        assertEquals(site.pos().method_10263(), WarTablePayload.partyPosition(tavern, raid, crate, 0.5).method_10263());
        assertEquals(tavern, WarTablePayload.partyPosition(tavern, raid, crate, 1.0));

        // Any other trip goes to one steady spot 110 to 230 blocks out.
        Expedition trip = new Expedition(UUID.randomUUID(), "old_mine", List.of(UUID.randomUUID()), 0L, 1000L);
        class_2338 far = WarTablePayload.partyPosition(tavern, trip, crate, 0.5);
        double reach = Math.sqrt(far.method_10262(tavern));
        assertEquals(far, WarTablePayload.partyPosition(tavern, trip, crate, 0.5));
        assertTrue(reach >= 110 && reach <= 230, "out " + reach);
    }
}
