package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.network.compat.IPayloadContext;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * Sent from the crate screen: begin upgrading the guild to the next tier.
 * Validates interaction range, then delegates to the crate.
 */
public record UpgradeTavernPayload(class_2338 crate) implements class_8710 {

    public static final class_8710.class_9154<UpgradeTavernPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "upgrade_tavern"));

    /**
     * Encodes only the crate's block position, using the block position codec.
     */
    public static final class_9139<ByteBuf, UpgradeTavernPayload> CODEC =
            class_2338.field_48404.method_56432(UpgradeTavernPayload::new, UpgradeTavernPayload::crate);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }

    static void handle(UpgradeTavernPayload payload, IPayloadContext context) {
        class_1657 player = context.player();
        if (!(player.method_37908() instanceof class_3218 level)) return;
        // Measured as a squared distance to the crate's block centre, so 64.0 means 8 blocks.
        if (player.method_5707(payload.crate().method_46558()) > 64.0) return;
        // Positions without a construction crate are ignored silently.
        if (!(level.method_8321(payload.crate()) instanceof ConstructionCrateBlockEntity crate)) return;

        TavernBlueprint next = crate.nextTier();
        // nextTier is checked first, so startUpgrade is never called when there is no next tier. A
        // start refused because the plot can't grow says why; any other gets the same reply as a
        // missing tier.
        if (next != null && crate.startUpgrade(level)) {
            player.method_7353(class_2561.method_43469(
                    "message.adventurersguild.crate.upgrade_started", next.tierNumber())
                    .method_27692(class_124.field_1065), false);
        } else {
            // The unavailable notice goes to the action bar (true), while the started message goes
            // to chat (false).
            player.method_7353((next != null && crate.plotProblem() != null
                    ? crate.plotProblem().message(next.tierNumber())
                    : class_2561.method_43471("message.adventurersguild.crate.upgrade_unavailable"))
                    .method_27692(class_124.field_1080), true);
        }
    }
}
