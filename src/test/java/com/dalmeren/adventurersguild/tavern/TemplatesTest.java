package com.dalmeren.adventurersguild.tavern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.registry.ModBlocks;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_7871;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tavern templates in the mod's jar, read the way the crate reads them. */
class TemplatesTest {

    @BeforeAll
    static void registerBlocks() {
        ModBlocks.init();
    }

    @SuppressWarnings("unchecked")
    private static BlueprintData load(TavernBlueprint tier) {
        return Blueprints.fromModJar(tier.structure(),
                (class_7871<class_2248>) class_7923.field_41175.method_46771()).orElseThrow();
    }

    @Test
    void everyTierIsATavernBuiltAroundTheTierBelow() {
        BlueprintData below = null;
        TavernBlueprint belowTier = null;
        for (TavernBlueprint tier : TavernBlueprint.all()) {
            BlueprintData data = load(tier);
            String name = tier.structure().toString();
            assertEquals(tier.size(), data.size(), name);
            assertFalse(data.doors().isEmpty(), name + " has no door");
            assertFalse(data.indoorSpots().isEmpty(), name + " has no room inside");
            assertTrue(data.seats().size() >= 6, name + " has " + data.seats().size() + " seats");
            assertFalse(data.fireSpots().isEmpty(), name + " has no fire");
            assertEquals(6, data.seats().stream().filter(s -> s.height() == 1.0).count(), name + " log benches");

            // The spoils barrel at core (16, 1, 12) and the crate's cell left free.
            int core = tier.core().method_10263();
            BlueprintData.Entry barrel = entryAt(data, new class_2338(16 + core, 1, 12));
            assertNotNull(barrel, name + " has no spoils barrel");
            assertTrue(barrel.isFurnishing() && barrel.cost() == 0, name);
            assertFalse(data.occupied(new class_2338(21 + core, 1, 12)), name + " builds over the crate");

            // Every block of the tier below stands at the same place, the cores lined up.
            if (below != null) {
                Map<class_2338, BlueprintData.Entry> here = byPos(data);
                int shift = core - belowTier.core().method_10263();
                for (BlueprintData.Entry old : below.entries()) {
                    BlueprintData.Entry now = here.get(old.local().method_10069(shift, 0, 0));
                    assertNotNull(now, name + " drops " + old.state() + " at " + old.local());
                    assertSame(old.state(), now.state(), name + " changes " + old.local());
                }
            }
            below = data;
            belowTier = tier;
        }
    }

    @Test
    void eachTierBringsItsRooms() {
        for (TavernBlueprint tier : TavernBlueprint.all()) {
            int n = tier.tierNumber();
            Set<GuildRoom> expected = EnumSet.noneOf(GuildRoom.class);
            for (GuildRoom room : GuildRoom.values()) {
                if (room.builtInFromTier() > 0 && room.builtInFromTier() <= n) expected.add(room);
            }
            // No tier builds an armory in, but the training yard of tier 6 comes with one.
            if (n >= 6) expected.add(GuildRoom.ARMORY);
            assertEquals(expected, rooms(load(tier)), tier.structure().toString());
        }
        // The kitchen's smoker may take the place of a counter slab a player left there.
        BlueprintData.Entry smoker = entryAt(load(TavernBlueprint.TIER_2), new class_2338(4, 1, 9));
        assertTrue(smoker.mayReplace(class_2246.field_10136.method_9564()
                .method_11657(class_2482.field_11501, class_2771.field_12679)));
    }

    /** The rooms GuildRoom.find would see in the built template. */
    private static Set<GuildRoom> rooms(BlueprintData data) {
        Map<class_2338, BlueprintData.Entry> at = byPos(data);
        Predicate<class_2680> cauldron = s -> s.method_27852(class_2246.field_10593);
        Set<GuildRoom> rooms = EnumSet.noneOf(GuildRoom.class);
        for (BlueprintData.Entry e : data.entries()) {
            class_2680 s = e.state();
            class_2338 p = e.local();
            if (s.method_27852(class_2246.field_16334) && near(at, p, 3, cauldron)) rooms.add(GuildRoom.KITCHEN);
            if (s.method_27852(class_2246.field_10333) && near(at, p, 3, cauldron)
                    && near(at, p, 4, b -> b.method_26204() instanceof class_2244)) rooms.add(GuildRoom.INFIRMARY);
            if (s.method_27852(class_2246.field_16330) && near(at, p, 4, b -> b.method_27852(class_2246.field_16336))
                    && near(at, p, 4, b -> b.method_27852(class_2246.field_10504))) rooms.add(GuildRoom.MAP_ROOM);
            if (s.method_27852(ModBlocks.GUILD_ARMORY.get())) rooms.add(GuildRoom.ARMORY);
        }
        return rooms;
    }

    private static boolean near(Map<class_2338, BlueprintData.Entry> at, class_2338 c, int r, Predicate<class_2680> test) {
        for (class_2338 p : class_2338.method_10097(c.method_10069(-r, -1, -r), c.method_10069(r, 1, r))) {
            BlueprintData.Entry e = at.get(p);
            if (e != null && test.test(e.state())) return true;
        }
        return false;
    }

    private static Map<class_2338, BlueprintData.Entry> byPos(BlueprintData data) {
        Map<class_2338, BlueprintData.Entry> at = new HashMap<>();
        for (BlueprintData.Entry e : data.entries()) at.put(e.local(), e);
        return at;
    }

    private static BlueprintData.Entry entryAt(BlueprintData data, class_2338 pos) {
        return data.entries().stream().filter(e -> e.local().equals(pos)).findFirst().orElse(null);
    }
}
