package com.dalmeren.adventurersguild.network.compat;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

/**
 * Drop-in subset of NeoForge's PacketDistributor over Fabric's
 * per-player networking.
 */
public final class PacketDistributor {

    private PacketDistributor() {}

    /** Send to a player only if they can receive this payload. */
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        // Clients that have not registered this payload type are skipped silently rather than sent
        // it.
        if (!ServerPlayNetworking.canSend(player, payload.method_56479())) return;
        ServerPlayNetworking.send(player, payload);
    }

    /**
     * Client side only. No receive check is made here.
     */
    public static void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }
}
