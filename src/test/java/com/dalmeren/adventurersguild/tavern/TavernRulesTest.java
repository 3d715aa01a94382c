/*
 * Checks the tavern rules as plain calls, with no world, player or ticking: plot lookups in a
 * TavernSavedData built directly, renown ranks and their perks, the party bonus from guild bonds,
 * and tier perks. The one shared setting changed, the renown scale, is put back in a finally block
 * so the other tests see its default.
 */
package com.dalmeren.adventurersguild.tavern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.expedition.Destination;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

/** Saved plots, renown, guild bonds and tier perks. */
class TavernRulesTest {

    @Test
    void savedPlotsAreFoundByTheirCrateAndWhatTheyHold() {
        // The plot is stored with 3 as its last argument.
        PlotPlacement.Placement p = PlotPlacement.placeTavern(new class_2338(10, 64, 10), class_2350.field_11043);
        TavernPlot plot = new TavernPlot(UUID.randomUUID(), UUID.randomUUID(), p.box(), p.origin(),
                p.rotation(), p.cratePos(), 3);
        TavernSavedData data = new TavernSavedData();
        data.add(plot);
        // A box whose two corners share the plot box's method_35415 and method_35417 values and
        // differ only between 0 and 200 is a one-block column at the box's edge, and it still
        // counts as overlapping.
        assertTrue(data.overlapsAny(new class_3341(p.box().method_35415(), 0, p.box().method_35417(),
                p.box().method_35415(), 200, p.box().method_35417())));
        assertEquals(plot, data.byCrate(p.cratePos()).orElseThrow());
        // The crate stands outside the first tiers but inside the plot that holds them all.
        assertEquals(plot, data.containing(p.cratePos()).orElseThrow());
        // 30 above the crate lies outside every box, so containing finds nothing.
        assertTrue(data.containing(p.cratePos().method_10086(30)).isEmpty());
    }

    @Test
    void renownRanksAndPerks() {
        assertEquals(Renown.Rank.UNKNOWN, Renown.rank(-5));
        // 74 is still LOCAL and 75 is RESPECTED, so 75 is where the rank changes; negative renown
        // is UNKNOWN.
        assertEquals(Renown.Rank.LOCAL, Renown.rank(74));
        assertEquals(Renown.Rank.RESPECTED, Renown.rank(75));
        assertEquals(Renown.Rank.LEGENDARY, Renown.rank(10_000));
        // LEGENDARY is the top rank, so there is no next one.
        assertNull(Renown.Rank.LEGENDARY.next());
        assertEquals(1, Renown.recruitLevels(Renown.Rank.RESPECTED));
        assertEquals(1.5, Renown.contractPay(Renown.Rank.LEGENDARY), 1e-9);
        assertEquals(0, Renown.extraContracts(Renown.Rank.RESPECTED));
        assertEquals(1, Renown.extraContracts(Renown.Rank.RENOWNED));
        assertEquals(10, Renown.forTrip(Destination.Kind.RAID));
        // Gains follow the setting but never drop to nothing; losses pass unchanged.
        GuildConfig.RENOWN.set(0.1);
        try {
            assertEquals(1, Renown.scaled(3));
            assertEquals(-2, Renown.scaled(-2));
        } finally {
            GuildConfig.RENOWN.set(1.0);
        }
        assertEquals(4, Renown.scaled(4));
    }

    @Test
    void bondsInsideThePartyGiveACappedBonus() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(), d = UUID.randomUUID();
        List<GuildBond> bonds = List.of(new GuildBond(a, b, 3), new GuildBond(a, c, 5),
                new GuildBond(b, c, 4), new GuildBond(c, d, 9), new GuildBond(b, d, 2));
        // Only friendships (trust 3+) inside the party count, 0.02 each, at most 0.06.
        assertEquals(0.02, GuildBond.bonus(bonds, Set.of(a, b, d)), 1e-9);
        assertEquals(0.06, GuildBond.bonus(bonds, Set.of(a, b, c, d)), 1e-9);
        assertEquals(0.0, GuildBond.bonus(bonds, Set.of(b, d)), 1e-9);
    }

    @Test
    void tierPerksGrowWithTheTavern() {
        // The base visitor interval in ticks, at 20 ticks per second: tier 3 shortens it to 80
        // percent, rounded, and tier 8 halves it.
        int base = GuildConfig.VISITOR_SECONDS.get() * 20;
        assertEquals(base, TavernPerks.visitorInterval(1));
        assertEquals(Math.round(base * 0.8), TavernPerks.visitorInterval(3));
        assertEquals(base / 2, TavernPerks.visitorInterval(8));
        assertEquals(0, TavernPerks.recruitLevelBonus(4));
        assertEquals(1, TavernPerks.recruitLevelBonus(TavernPerks.GUILD_HALL));
        assertEquals(0.0, TavernPerks.trainingBonus(5));
        assertEquals(0.08, TavernPerks.trainingBonus(TavernPerks.TRAINING_YARD));
        assertEquals(1.0, TavernPerks.tripTimeScale(6));
        assertEquals(0.75, TavernPerks.tripTimeScale(TavernPerks.STABLES));
    }
}
