/*
 * Starts the shared server through Launcher.start and then checks that the mod's entrypoint
 * registered its content. It looks up ids in the "adventurersguild" namespace in the block, item,
 * entity and sound registries, plus one further registry that is only checked for a non-null
 * entry. It also checks both payload directions, the mod's config files, and the destination and
 * rumor tables.
 */
package com.dalmeren.adventurersguild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.RecruitPayload;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.registry.ModSounds;

import java.util.List;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** The main entrypoint, run by the launcher's server, registers and loads the mod. */
class StartTest {

    /**
     * Builds an id in the mod's namespace, so "guild_bell" becomes adventurersguild:guild_bell.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655("adventurersguild", path);
    }

    @Test
    void theStartRegistersAndLoadsEverything() {
        // Must run before the lookups, since every assertion below reads what the entrypoint
        // registered.
        Launcher.start();
        assertEquals(ModBlocks.GUILD_BELL.get(), class_7923.field_41175.method_10223(id("guild_bell")));
        assertEquals(ModItems.TAVERN_DEED.get(), class_7923.field_41178.method_10223(id("tavern_deed")));
        assertEquals(ModItems.WAR_TABLE.get(), class_7923.field_41178.method_10223(id("war_table")));
        assertEquals(ModEntities.ADVENTURER.get(), class_7923.field_41177.method_10223(id("adventurer")));
        // No holder field is compared for this entry, so only its presence is checked.
        assertNotNull(class_7923.field_41181.method_10223(id("construction_crate")));
        // The path is used exactly as registered, dot included.
        assertEquals(ModSounds.TAVERN_MUG.get(), class_7923.field_41172.method_10223(id("tavern.mug")));

        // Direction matters: recruiting goes from client to server, while board and war-table data
        // come back from server to client.
        assertTrue(PayloadTypeRegistry.playC2S().ids().contains(RecruitPayload.TYPE));
        assertTrue(PayloadTypeRegistry.playS2C().ids().containsAll(
                List.of(BoardDataPayload.TYPE, WarTablePayload.TYPE)));

        // Exactly two registered config names may start with "adventurersguild-", so a missing or
        // extra file fails the test.
        assertEquals(2, NeoForgeConfigRegistry.INSTANCE.registered().stream()
                .filter(line -> line.startsWith("adventurersguild-")).count());
        // A null here would mean the tables were not loaded by the start.
        assertNotNull(Destinations.byId("old_mine"));
        assertNotNull(Rumors.byId("pillager_outpost"));
    }
}
