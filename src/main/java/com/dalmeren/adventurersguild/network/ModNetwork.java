package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.network.compat.IPayloadContext;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Registers the mod's payloads: the ones sent to the server together with their handlers, and the
 * board data and war table chart sent to clients.
 */
public final class ModNetwork {

    private ModNetwork() {}

    public static void register() {
        toServer(RecruitPayload.TYPE, RecruitPayload.CODEC, RecruitPayload::handle);
        toServer(RumorPayload.TYPE, RumorPayload.CODEC, RumorPayload::handle);
        toServer(ChooseSpecPayload.TYPE, ChooseSpecPayload.CODEC, ChooseSpecPayload::handle);
        toServer(SendExpeditionPayload.TYPE, SendExpeditionPayload.CODEC,
                SendExpeditionPayload::handle);
        toServer(DeliverContractPayload.TYPE, DeliverContractPayload.CODEC,
                DeliverContractPayload::handle);
        toServer(DismissPayload.TYPE, DismissPayload.CODEC, DismissPayload::handle);
        toServer(RepairTavernPayload.TYPE, RepairTavernPayload.CODEC, RepairTavernPayload::handle);
        toServer(UpgradeTavernPayload.TYPE, UpgradeTavernPayload.CODEC, UpgradeTavernPayload::handle);
        // Board data and the war table's chart are only registered as server-to-client types here;
        // their client receivers are set up in ClientSetup.
        PayloadTypeRegistry.playS2C().register(BoardDataPayload.TYPE, BoardDataPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WarTablePayload.TYPE, WarTablePayload.CODEC);
    }

    /**
     * A codec over any supertype of the registry buffer fits, so plain ByteBuf codecs and buffer
     * codecs both register here.
     */
    private static <T extends class_8710> void toServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec,
            BiConsumer<T, IPayloadContext> handler) {
        // Fabric needs the payload type registered before a receiver for it.
        PayloadTypeRegistry.playC2S().register(type, codec);
        ServerPlayNetworking.registerGlobalReceiver(type,
                (payload, context) -> handler.accept(payload, context::player));
    }
}
