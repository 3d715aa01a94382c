package com.dalmeren.adventurersguild.adventurer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

/** The roster's summaries and the memorial's fallen survive saving and the wire, path and all. */
class AdventurerRecordsTest {

    @Test
    void summariesAndTheFallenRoundTrip() {
        AdventurerSummary pathless = new AdventurerSummary(UUID.randomUUID(), "Bram", AdventurerClass.RANGER, 3,
                AdventurerTrait.CURIOUS, 12, 7);
        AdventurerSummary healer = new AdventurerSummary(UUID.randomUUID(), "Iris", AdventurerClass.CLERIC, 10,
                AdventurerTrait.LOYAL, 30, 20, Specialization.HEALER);
        assertNull(pathless.spec());
        for (AdventurerSummary summary : new AdventurerSummary[]{pathless, healer}) {
            assertEquals(summary, AdventurerSummary.load(summary.save()));
            class_2540 buf = new class_2540(Unpooled.buffer());
            summary.write(buf);
            assertEquals(summary, AdventurerSummary.read(buf));

            FallenAdventurer fallen = FallenAdventurer.of(summary, "Old Mine", 12);
            assertEquals(summary.name(), fallen.name());
            assertEquals(fallen, FallenAdventurer.load(fallen.save()));
            fallen.write(buf);
            assertEquals(fallen, FallenAdventurer.read(buf));
        }
        // The title is the path once one is chosen, mastered from level 10.
        assertEquals("adventurer.adventurersguild.class.ranger", key(pathless.title()));
        assertEquals("adventurer.adventurersguild.spec.master", key(healer.title()));
    }

    @Test
    void storedIdsNeverGiveNothing() {
        assertEquals(AdventurerClass.WARRIOR, AdventurerClass.byId(99));
        assertEquals(AdventurerTrait.BRAVE, AdventurerTrait.byId(-1));
        for (AdventurerClass c : AdventurerClass.values()) {
            assertEquals(c, AdventurerClass.byId(c.ordinal()));
            // Each class has its two paths.
            assertEquals(2, Specialization.forClass(c).size());
        }
    }

    private static String key(net.minecraft.class_2561 text) {
        return ((net.minecraft.class_2588) text.method_10851()).method_11022();
    }
}
