/*
 * Defines two tavern ambience settings, an on/off switch and a volume from 0 to 1, on one builder
 * that has no sections, so both keys sit at the top level.
 */
package com.dalmeren.adventurersguild;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    private ClientConfig() {
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue TAVERN_AMBIENCE = BUILDER
            .comment("Play fireplace, chatter, and mug-clink ambience inside finished taverns.")
            .define("tavernAmbience", true);

    public static final ModConfigSpec.DoubleValue TAVERN_AMBIENCE_VOLUME = BUILDER
            .comment("Tavern ambience volume multiplier. 0 is silent; 1 is the default mix.")
            .defineInRange("tavernAmbienceVolume", 1.0, 0.0, 1.0);

    /**
     * This is built after both defines so the spec holds them. Static fields start in textual
     * order, so BUILDER must come first.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
