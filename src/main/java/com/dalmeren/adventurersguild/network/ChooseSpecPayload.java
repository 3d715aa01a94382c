/*
 * Sends a specialization id for an adventurer entity to the server, where handle checks the
 * request and replies to the player in chat.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.network.compat.IPayloadContext;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** A player's choice of specialization for an adventurer, sent to the server. */
public record ChooseSpecPayload(int entityId, int spec) implements class_8710 {

    public static final class_8710.class_9154<ChooseSpecPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "choose_spec"));
    /**
     * Both components use the same int codec, the entity id first and then the specialization id,
     * and the record constructor receives them in that order.
     */
    public static final class_9139<ByteBuf, ChooseSpecPayload> CODEC =
            class_9139.method_56435(class_9135.field_48550, ChooseSpecPayload::entityId,
                    class_9135.field_48550, ChooseSpecPayload::spec, ChooseSpecPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    static void handle(ChooseSpecPayload payload, IPayloadContext context) {
        class_1657 player = context.player();
        Specialization spec = Specialization.byId(payload.spec());
        // An unknown specialization id, for which byId gives null, ends the request without any
        // reply. So does an entity id that is not an adventurer in the player's world.
        if (spec == null || !(player.method_37908().method_8469(payload.entityId()) instanceof AdventurerEntity adventurer)) {
            return;
        }
        // Requests where method_5858 to the adventurer exceeds 64 are also dropped silently.
        if (player.method_5858(adventurer) > 64) {
            return;
        }
        var result = adventurer.chooseSpecialization(spec);
        // Only CHOSEN gets the success text, naming the specialization at the adventurer's level;
        // every other result shares the cannot-choose text.
        player.method_7353(result == AdventurerEntity.ChooseResult.CHOSEN
                        ? class_2561.method_43469("message.adventurersguild.spec.chosen",
                        adventurer.method_5477(), spec.displayName(adventurer.adventurerLevel()))
                        .method_27692(class_124.field_1065)
                        : class_2561.method_43469("message.adventurersguild.spec.cant",
                        adventurer.method_5477()).method_27692(class_124.field_1080),
                false);
    }
}
