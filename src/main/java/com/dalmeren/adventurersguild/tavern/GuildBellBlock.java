package com.dalmeren.adventurersguild.tavern;

import com.mojang.serialization.MapCodec;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Facing bell block that plays a sound when used. On a class_3218 level it also asks
 * ExpeditionService for the tavern covering this position and shows the outcome to the player.
 * With no tavern it shows a fixed no_tavern message. Otherwise the result of
 * ConstructionCrateBlockEntity.ringBell supplies the message key suffix and the gathered value
 * shown in it, and whether a traveler was called picks the text colour.
 */
public class GuildBellBlock extends class_2383 {
    public static final MapCodec<GuildBellBlock> CODEC = method_54094(GuildBellBlock::new);
    private static final class_265 SHAPE = class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 14.0, 14.0);

    public GuildBellBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The bell faces opposite to context.method_8042(), the same rule GuildArmoryBlock uses.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // same footprint for every facing
        return SHAPE;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        // The sound is played before the level check, so it runs on every kind of level, with the
        // player passed in.
        level.method_8396(player, pos, class_3417.field_17265, class_3419.field_15245, 1.5F, 1.3F);
        // Only a class_3218 level looks up the tavern and sends a message; any other level skips
        // straight to field_5812.
        if (level instanceof class_3218 server) {
            ConstructionCrateBlockEntity tavern = ExpeditionService.tavernFor(server, pos);
            class_2561 message;
            if (tavern == null) {
                message = class_2561.method_43471("message.adventurersguild.bell.no_tavern")
                        .method_27692(class_124.field_1080);
            } else {
                // The message key is the fixed prefix plus result.key(), and result.gathered() is
                // its only argument.
                var result = tavern.ringBell(server, pos);
                message = class_2561.method_43469(
                                "message.adventurersguild.bell." + result.key(), result.gathered())
                        .method_27692(result.travelerCalled() ? class_124.field_1065 : class_124.field_1054);
            }
            player.method_7353(message, true);
            return class_1269.field_21466;
        }
        return class_1269.field_5812;
    }
}
