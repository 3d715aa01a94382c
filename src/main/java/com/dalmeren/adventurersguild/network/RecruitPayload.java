/*
 * Sends an adventurer's entity id to the server, where handle asks that adventurer to join the
 * player's guild and reports the result in chat.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.network.compat.IPayloadContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** A player's request to recruit an adventurer into the guild. */
public record RecruitPayload(int entityId) implements class_8710 {

    public static final class_8710.class_9154<RecruitPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "recruit"));
    /**
     * The whole payload is one int, mapped to and from the record through its constructor and its
     * accessor.
     */
    public static final class_9139<ByteBuf, RecruitPayload> CODEC =
            class_9135.field_48550.method_56432(RecruitPayload::new, RecruitPayload::entityId);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    static void handle(RecruitPayload payload, IPayloadContext context) {
        class_1657 player = context.player();
        // The request ends with no reply in two cases: the id does not resolve to an adventurer in
        // the player's world, or method_5858 to it exceeds 64 just below.
        if (!(player.method_37908().method_8469(payload.entityId()) instanceof AdventurerEntity adventurer)) {
            return;
        }
        if (player.method_5858(adventurer) > 64) {
            return;
        }
        // A switch expression over the recruit result must cover every constant, so adding a
        // result fails to compile until a message is added here. The two guild-level failures get
        // red text with no adventurer name.
        class_2561 message = switch (adventurer.recruit(player)) {
            case RECRUITED -> class_2561.method_43469("message.adventurersguild.recruit.ok",
                    adventurer.method_5477()).method_27692(class_124.field_1060);
            case ALREADY_MEMBER -> class_2561.method_43469("message.adventurersguild.recruit.already",
                    adventurer.method_5477()).method_27692(class_124.field_1080);
            case NO_TAVERN -> class_2561.method_43471("message.adventurersguild.recruit.no_tavern")
                    .method_27692(class_124.field_1061);
            case GUILD_FULL -> class_2561.method_43471("message.adventurersguild.recruit.full")
                    .method_27692(class_124.field_1061);
        };
        player.method_7353(message, false);
    }
}
