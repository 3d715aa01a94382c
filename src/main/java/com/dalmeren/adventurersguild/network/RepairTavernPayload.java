/*
 * Asks the server to start repairing the tavern of the construction crate at a given position, and
 * tells the player whether a repair began.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.network.compat.IPayloadContext;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** A request to start repairing the tavern of a construction crate. */
public record RepairTavernPayload(class_2338 crate) implements class_8710 {

    public static final class_8710.class_9154<RepairTavernPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "repair_tavern"));
    public static final class_9139<ByteBuf, RepairTavernPayload> CODEC =
            class_2338.field_48404.method_56432(RepairTavernPayload::new, RepairTavernPayload::crate);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    static void handle(RepairTavernPayload payload, IPayloadContext context) {
        class_1657 player = context.player();
        // The crate is looked up as a block entity in the server level, so a player in any other
        // kind of level is ignored.
        if (!(player.method_37908() instanceof class_3218 level)) {
            return;
        }
        if (player.method_5707(payload.crate().method_46558()) > 64) {
            return;
        }
        // If the block entity at that position is not a construction crate, the request ends
        // silently.
        if (!(level.method_8321(payload.crate()) instanceof ConstructionCrateBlockEntity crate)) {
            return;
        }
        boolean started = crate.startRepair(level);
        // One flag picks the translation key, the color and the last argument, which is true only
        // when no repair was started.
        player.method_7353(class_2561.method_43471(started
                        ? "message.adventurersguild.crate.repair_started"
                        : "message.adventurersguild.crate.nothing_to_repair")
                .method_27692(started ? class_124.field_1065 : class_124.field_1080), !started);
    }
}
