/*
 * Groups recipe names into bundles that are granted to a player together.
 */
package com.dalmeren.adventurersguild.registry;

import java.util.Arrays;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Recipe-book unlock bundles.
 */
public final class RecipeUnlocks {

    private RecipeUnlocks() {}

    /** Tavern furnishings. */
    public static final String[] TAVERN = {
            "guild_armory", "gold_hoard"
    };

    /** Spoils upgrade tiers. */
    public static final String[] SPOILS = {
            "spoils_upgrade_iron", "spoils_upgrade_gold", "spoils_upgrade_diamond"
    };

    /** Map room furnishings. */
    public static final String[] MAP_ROOM = {
            "war_table"
    };

    /** Raid recipes. */
    public static final String[] RAIDS = {
            "guild_portal"
    };

    /**
     * Turns each name into an id in the adventurersguild namespace and unlocks them all for the
     * player in one call; a call with no names passes an empty list.
     */
    public static void unlock(class_3222 player, String... recipes) {
        player.method_7335(Arrays.stream(recipes)
                .map(id -> class_2960.method_60655("adventurersguild", id))
                .toList());
    }
}
