/*
 * Implements a facing table block that, when a player uses it on the server, either shows a red
 * refusal message or plays a sound and sends that player a WarTablePayload built from the tavern
 * the table belongs to. The static refusal method holds the whole eligibility check, meaning a
 * tavern must exist and have a map room, so other code can ask the same question. The use handler
 * calls refusal first and only then looks the tavern up again for the payload. Placement sets the
 * facing from the placement context, and one fixed shape, a top slab on four legs, is returned for
 * every state.
 */
package com.dalmeren.adventurersguild.tavern;

import com.mojang.serialization.MapCodec;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;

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
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * The War Table: using it sends the player the expedition data of the tavern it belongs to,
 * provided that tavern has a map room.
 */
public final class WarTableBlock extends class_2383 {
    public static final MapCodec<WarTableBlock> CODEC = method_54094(WarTableBlock::new);
    /**
     * The boxes are on a 0–16 grid. The slab spans y 11 to 13.125 over the full footprint, and
     * four 3-by-3 legs run from y 0 to 11, each inset by 1 from a corner; for example, the first
     * leg covers x 1–4 and z 1–4.
     */
    private static final class_265 SHAPE = class_259.method_17786(
            class_2248.method_9541(0, 11, 0, 16, 13.125, 16),
            class_2248.method_9541(1, 0, 1, 4, 11, 4),
            class_2248.method_9541(12, 0, 1, 15, 11, 4),
            class_2248.method_9541(1, 0, 12, 4, 11, 15),
            class_2248.method_9541(12, 0, 12, 15, 11, 15));

    public WarTableBlock(class_4970.class_2251 props) {
        super(props);
        // The default state fixes field_11177 at class_2350.field_11043, which is the facing a
        // table has unless method_9605 supplies another.
        method_9590(field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // field_11177 is the only property registered here, and the constructor and method_9605
        // both set it, so it has to be part of the state definition.
        builder.method_11667(field_11177);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The facing becomes the reverse (method_10153) of the context's method_8042 direction.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // On the client, or with a player that is not a class_3222, the method returns field_5812
        // before any lookup. The check, the sound and the packet therefore happen only on the
        // server, for a player who can receive the payload.
        if (!(level instanceof class_3218 serverLevel) || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5812;
        }
        class_2561 refusal = refusal(serverLevel, pos);
        if (refusal != null) {
            player.method_7353(refusal, true);
        } else {
            // refusal has just returned null, which it does only after finding a tavern with a map
            // room, so this second lookup is expected to give that same tavern for the payload.
            ConstructionCrateBlockEntity tavern = ExpeditionService.tavernFor(serverLevel, pos);
            // The first argument is null, and the sound plays at the table's position with volume
            // 1.0 and pitch 0.9.
            level.method_8396(null, pos, class_3417.field_17481, class_3419.field_15245, 1.0f, 0.9f);
            PacketDistributor.sendToPlayer(serverPlayer, WarTablePayload.create(serverLevel, tavern));
        }
        // Both branches return field_21466, so a refused use still counts as handled.
        return class_1269.field_21466;
    }

    /** Why the war table refuses service here, or null if it works. */
    public static @Nullable class_2561 refusal(class_3218 level, class_2338 table) {
        // The tavern lookup comes first because the map-room check needs a tavern to ask. A
        // missing tavern gives the no_tavern key, and a tavern without a map room gives
        // no_map_room; both are styled with class_124.field_1061.
        ConstructionCrateBlockEntity tavern = ExpeditionService.tavernFor(level, table);
        if (tavern == null) {
            return class_2561.method_43471("message.adventurersguild.war_table.no_tavern")
                    .method_27692(class_124.field_1061);
        }
        if (!tavern.hasRoom(level, GuildRoom.MAP_ROOM)) {
            return class_2561.method_43471("message.adventurersguild.war_table.no_map_room")
                    .method_27692(class_124.field_1061);
        }
        // A null result is the only signal that the table may serve this player.
        return null;
    }
}
