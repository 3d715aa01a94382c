/*
 * Sets the mod up when the loader calls onInitialize. It first runs the content, network and
 * party-data setup, then registers the server and client config specs and two data reload
 * listeners. Last, it hooks four server events. The registrars are static state created when the
 * class loads, before onInitialize runs. The event hooks pass ticks, entity unloads, damage checks
 * and block breaks on to the leader, adventurer, friendly-fire and crate code.
 */
package com.dalmeren.adventurersguild;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.FriendlyFire;
import com.dalmeren.adventurersguild.adventurer.LeadTracker;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.network.ModNetwork;
import com.dalmeren.adventurersguild.registry.ModBlockEntities;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.registry.ModSounds;
import com.dalmeren.adventurersguild.registry.Reg;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlock;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1299;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2591;
import net.minecraft.class_3264;
import net.minecraft.class_3414;
import net.minecraft.class_7923;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: registers its content, payloads, configs and data, and hooks the parts
 * that run off the server's events.
 */
public final class AdventurersGuild implements ModInitializer {

    /**
     * Also the logger's name and the id that both config specs are registered under.
     */
    public static final String MOD_ID = "adventurersguild";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * One registrar per registry, all created when the class loads, so they exist before any init
     * call below runs.
     */
    public static final Reg.Registrar<class_2248> BLOCKS = new Reg.Registrar<>(class_7923.field_41175);
    public static final Reg.Registrar<class_1792> ITEMS = new Reg.Registrar<>(class_7923.field_41178);
    public static final Reg.Registrar<class_2591<?>> BLOCK_ENTITIES = new Reg.Registrar<>(class_7923.field_41181);
    public static final Reg.Registrar<class_1299<?>> ENTITIES = new Reg.Registrar<>(class_7923.field_41177);
    public static final Reg.Registrar<class_3414> SOUNDS = new Reg.Registrar<>(class_7923.field_41172);
    public static final Reg.Registrar<class_1761> CREATIVE_TABS = new Reg.Registrar<>(class_7923.field_44687);

    /**
     * Runs once at startup; the order of the calls inside is part of its contract.
     */
    @Override
    public void onInitialize() {
        // Blocks before items, since block items look their blocks up.
        ModBlocks.init();
        ModItems.init();
        ModBlockEntities.init();
        ModEntities.init();
        ModSounds.init();
        // Payloads are registered once, before any event hook below can fire.
        ModNetwork.register();
        LeadTracker.PartyData.init();

        // GuildConfig values such as the friendly-fire switch and the currency item are read each
        // time they are used, so a changed server setting applies at once.
        NeoForgeConfigRegistry.INSTANCE.register(MOD_ID, ModConfig.Type.SERVER, GuildConfig.SPEC);
        NeoForgeConfigRegistry.INSTANCE.register(MOD_ID, ModConfig.Type.CLIENT, ClientConfig.SPEC);

        // Each listener swaps in a fresh map on every data reload; Rumors parses each rumor's raid
        // with Destinations.parse.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(Destinations.create());
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(Rumors.create());

        // Led parties and raids move along with their leaders every tick.
        ServerTickEvents.END_SERVER_TICK.register(server ->
                server.method_3760().method_14571().forEach(LeadTracker::pullAlong));
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // Only adventurers are told they are unloading; every other entity is ignored.
            if (entity instanceof AdventurerEntity adventurer) adventurer.onUnloaded();
        });
        // The event cancels the hit when the callback returns false, so the verdict of blocks is
        // negated: a blocked hit returns false.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !FriendlyFire.blocks(entity, source));
        // A tavern's crate is packed up rather than broken; see ConstructionCrateBlock.mayBreak.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                ConstructionCrateBlock.mayBreak(level, pos, player));
    }
}
