/*
 * Carries a client request to question one adventurer, identified by its entity id, with a flag
 * for a paid question. On receipt, handle checks that the id names an AdventurerEntity near the
 * player, then sends RumorService's reply to the player as a chat line.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.network.compat.IPayloadContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Question to a specific adventurer, optionally paid for ({@code buy}).
 * One-directional; the answer arrives as a chat line.
 */
public record RumorPayload(int entityId, boolean buy) implements class_8710 {

    public static final class_8710.class_9154<RumorPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "rumor"));

    /**
     * Writes entityId then buy, and reads them back in that order into the canonical constructor,
     * so each field codec must stay paired with its accessor.
     */
    public static final class_9139<ByteBuf, RumorPayload> CODEC = class_9139.method_56435(
            class_9135.field_48550, RumorPayload::entityId,
            class_9135.field_48547, RumorPayload::buy,
            RumorPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    static void handle(RumorPayload payload, IPayloadContext context) {
        class_1657 player = context.player();
        if (!(player.method_37908().method_8469(payload.entityId()) instanceof AdventurerEntity adventurer)) return;
        // This compares the squared distance, so the reach is 8 blocks.
        if (player.method_5858(adventurer) > 64.0) return;
        player.method_7353(RumorService.ask(player, adventurer, payload.buy()), false);
    }
}
