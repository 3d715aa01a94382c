/*
 * Client-side setup for the mod, run once through Fabric's client initializer. It registers
 * renderers for the construction crate, the adventurer and the seat entity, and puts the guild
 * portal on the translucent render layer. Board and war-table payloads from the server are handed
 * to ClientHooks, which opens or refreshes the matching screens. It also hooks the plot preview
 * into world rendering after the translucent pass, ticks the tavern ambience at the end of each
 * client tick, and lets crates initialise as they load. A resource reload listener clears the
 * adventurer skin cache whenever client resources reload.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.registry.ModBlockEntities;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5616;
import net.minecraft.class_6344;

public final class ClientSetup implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Crates get a block entity renderer built by CrateGhostRenderer's constructor.
        class_5616.method_32144(ModBlockEntities.CONSTRUCTION_CRATE.get(), CrateGhostRenderer::new);
        EntityRendererRegistry.register(ModEntities.ADVENTURER.get(), AdventurerRenderer::new);
        EntityRendererRegistry.register(ModEntities.SEAT.get(), class_6344::new);

        // the guild portal block renders on the translucent layer
        BlockRenderLayerMap.INSTANCE.putBlock(ModBlocks.GUILD_PORTAL.get(), class_1921.method_23583());

        // Board data either refreshes an open board or roster screen for the same board or opens a
        // new one; the network context is unused.
        ClientPlayNetworking.registerGlobalReceiver(BoardDataPayload.TYPE,
                (payload, context) -> ClientHooks.showExpeditionBoard(payload));
        // Every war-table payload opens a fresh war table screen.
        ClientPlayNetworking.registerGlobalReceiver(WarTablePayload.TYPE,
                (payload, context) -> ClientHooks.openWarTableScreen(payload));

        WorldRenderEvents.AFTER_TRANSLUCENT.register(PlotPreviewRenderer::onRenderLevel);

        // The client argument is ignored; the ambience reads what it needs itself.
        ClientTickEvents.END_CLIENT_TICK.register(client -> TavernAmbience.onClientTick());

        // let each construction crate set up its client-side state as it loads
        ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.register((blockEntity, level) -> {
            // Every loaded block entity passes through here, and only construction crates react.
            if (blockEntity instanceof ConstructionCrateBlockEntity crate) {
                crate.onClientLoad();
            }
        });

        // drop cached adventurer skins whenever client resources reload
        ResourceManagerHelper
                .get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        // The identifier names this listener for Fabric's reload system.
                        return class_2960.method_60655("adventurersguild", "skins");
                    }

                    @Override
                    public void method_14491(class_3300 resourceManager) {
                        AdventurerRenderer.clearSkinCache();
                    }
                });
    }
}
