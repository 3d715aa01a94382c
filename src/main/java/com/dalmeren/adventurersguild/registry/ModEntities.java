/*
 * Registers the adventurer and seat entity types as the class loads; init then attaches the
 * adventurer's default attributes.
 */
package com.dalmeren.adventurersguild.registry;

import com.dalmeren.adventurersguild.AdventurersGuild;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.SeatEntity;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;

public final class ModEntities {

    private ModEntities() {}

    /**
     * Uses the player's 0.6 by 1.8 hitbox and the player's standing eye height, and is tracked for
     * clients up to 10 chunks away.
     */
    public static final Reg<class_1299<AdventurerEntity>> ADVENTURER = AdventurersGuild.ENTITIES.register("adventurer", () ->
            class_1299.class_1300.method_5903(AdventurerEntity::new, class_1311.field_17715)
                    .method_17687(0.6f, 1.8f)
                    .method_55688(class_1657.field_47821)
                    .method_27299(10)
                    .method_5905("adventurer"));

    /** Tiny seat entity; cannot be summoned by command. */
    public static final Reg<class_1299<SeatEntity>> SEAT =
            AdventurersGuild.ENTITIES.register("seat", () ->
                    class_1299.class_1300.method_5903(SeatEntity::new, class_1311.field_17715)
                            .method_17687(0.01f, 0.01f)
                            .method_5901()
                            .method_27299(10)
                            .method_27300(20)
                            .method_5905("seat"));

    /**
     * Gives the adventurer type its default attribute set from AdventurerEntity.createAttributes;
     * a living entity type needs this before any instance is spawned.
     */
    public static void init() {
        FabricDefaultAttributeRegistry.register(ADVENTURER.get(), AdventurerEntity.createAttributes());
    }
}
