package com.dalmeren.adventurersguild.registry;

import com.dalmeren.adventurersguild.AdventurersGuild;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

/**
 * Tavern ambience sounds, all with a fixed range.
 */
public final class ModSounds {

    /** Block range (radius) for ambient tavern sounds. */
    private static final float RANGE = 24f;

    private ModSounds() {}

    /** Fire crackle. */
    public static final Reg<class_3414> TAVERN_FIRE = register("tavern.fire");

    /** Low murmur of quiet nights. */
    public static final Reg<class_3414> TAVERN_CHATTER_QUIET = register("tavern.chatter_quiet");

    /** Buzzing chatter of busy nights. */
    public static final Reg<class_3414> TAVERN_CHATTER_BUSY = register("tavern.chatter_busy");

    /** Clinks of tankards. */
    public static final Reg<class_3414> TAVERN_MUG = register("tavern.mug");

    /**
     * The sound event id uses the same name as its registry entry, so sound definitions must use
     * keys such as tavern.fire.
     */
    private static Reg<class_3414> register(String name) {
        class_2960 id = class_2960.method_60655("adventurersguild", name);
        // Fixed-range event: RANGE gives 24 blocks regardless of volume.
        return AdventurersGuild.SOUNDS.register(name, () -> class_3414.method_47909(id, RANGE));
    }

    /** Forces class loading so registrations happen before the registries freeze. */
    public static void init() {}
}
