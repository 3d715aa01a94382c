/*
 * Carries a board position and a contract id to the server. There handle delivers that contract
 * through the tavern found for the board, then resends the board's data so the open screen shows
 * the result.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.expedition.Contracts;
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

/** A player's request to deliver a contract at the tavern's board. */
public record DeliverContractPayload(class_2338 board, UUID contract) implements class_8710 {

    public static final class_8710.class_9154<DeliverContractPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "deliver_contract"));
    public static final class_9139<class_2540, DeliverContractPayload> CODEC =
            class_9139.method_56435(class_2338.field_48404, DeliverContractPayload::board,
                    class_4844.field_48453, DeliverContractPayload::contract, DeliverContractPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    static void handle(DeliverContractPayload payload, IPayloadContext context) {
        // Only a server-side player in a server level goes on, because the tavern lookup and the
        // delivery both take that level.
        if (!(context.player() instanceof class_3222 player)
                || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // method_5707 from the player to the board block's center must not exceed 64; otherwise
        // nothing happens and no reply is sent.
        if (player.method_5707(payload.board().method_46558()) > 64) {
            return;
        }
        ConstructionCrateBlockEntity crate = ExpeditionService.tavernFor(level, payload.board());
        // If no tavern belongs to this board, there is no delivery, no message and no refresh.
        if (crate == null) {
            return;
        }
        player.method_7353(
                Contracts.deliver(level, crate, player, payload.contract()).message(), false);
        // Sent after the message whatever the delivery outcome, so the board shows the contract
        // list as it now stands.
        PacketDistributor.sendToPlayer(player,
                ExpeditionService.boardData(level, payload.board(), crate));
    }
}
