/*
 * Carries an expedition board position, a destination name and the chosen party's UUIDs from the
 * board screen to the server. There handle checks that the sender is a server player within reach
 * of the board and asks ExpeditionService to dispatch the party. It reports the outcome in chat,
 * then pushes fresh board data back to the same player.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.network.compat.IPayloadContext;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Sent from the expedition board screen: send the given party to a destination. */
public record SendExpeditionPayload(class_2338 board, String destination, List<UUID> party)
        implements class_8710 {

    public static final class_8710.class_9154<SendExpeditionPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "send_expedition"));

    public static final class_9139<class_2540, SendExpeditionPayload> CODEC =
            class_9139.method_56438(SendExpeditionPayload::write, SendExpeditionPayload::read);

    private void write(class_2540 buf) {
        buf.method_10807(board);
        buf.method_10814(destination);
        buf.method_34062(party, (b, id) -> b.method_10797(id));
    }

    /**
     * Reads the fields in exactly the order write emits them: position, string, then the UUID list
     * with the length prefix the collection writer put in front of it.
     */
    private static SendExpeditionPayload read(class_2540 buf) {
        return new SendExpeditionPayload(buf.method_10811(), buf.method_19772(),
                buf.method_34066(b -> b.method_10790()));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    static void handle(SendExpeditionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof class_3222 player)
                || !(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        // This compares the squared distance to the centre of the board's block, so the reach is 8
        // blocks.
        if (player.method_5707(payload.board().method_46558()) > 64.0) return;

        ExpeditionService.Outcome outcome =
                ExpeditionService.send(player, payload.board(), payload.destination(), payload.party());
        player.method_7353(outcome.message(), false);

        // Refresh the open board screen whatever the outcome.
        ConstructionCrateBlockEntity crate = ExpeditionService.tavernFor(level, payload.board());
        // tavernFor may find no crate for this board, and then no refresh is sent; sendToPlayer
        // also skips a client that cannot receive the board payload.
        if (crate != null) {
            PacketDistributor.sendToPlayer(player,
                    ExpeditionService.boardData(level, payload.board(), crate));
        }
    }
}
