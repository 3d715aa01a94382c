/*
 * Carries a board position and a member's id to the server, where handle dismisses that member. It
 * then answers with the outcome message and, when a tavern is found, fresh board data.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.network.compat.IPayloadContext;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** A member dismissed from the roster at the board. */
public record DismissPayload(class_2338 board, UUID member) implements class_8710 {

    public static final class_8710.class_9154<DismissPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "dismiss"));
    public static final class_9139<class_2540, DismissPayload> CODEC =
            class_9139.method_56435(class_2338.field_48404, DismissPayload::board,
                    class_4844.field_48453, DismissPayload::member, DismissPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    static void handle(DismissPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof class_3222 player)
                || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // The same 64 limit from the board's center as the other board requests applies; requests
        // beyond it are ignored with no reply.
        if (player.method_5707(payload.board().method_46558()) > 64) {
            return;
        }
        // Dismissal runs before the tavern is looked up, so the outcome message is sent even when
        // no tavern belongs to the board.
        ExpeditionService.Outcome outcome = ExpeditionService.dismiss(player, payload.board(), payload.member());
        player.method_7353(outcome.message(), false);
        ConstructionCrateBlockEntity crate = ExpeditionService.tavernFor(level, payload.board());
        // Board data is resent only when a tavern is found, because boardData needs the crate.
        if (crate != null) {
            PacketDistributor.sendToPlayer(player,
                    ExpeditionService.boardData(level, payload.board(), crate));
        }
    }
}
