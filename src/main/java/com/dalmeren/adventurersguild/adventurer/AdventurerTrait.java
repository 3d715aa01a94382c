package com.dalmeren.adventurersguild.adventurer;

import java.util.Locale;

import net.minecraft.class_2561;

/**
 * An adventurer's temperament: it colours expedition odds, loot and injuries, what the adventurer
 * wishes the tavern had, and how they greet the player. The ordinals serve as ids ({@link #byId}).
 */
public enum AdventurerTrait {
    BRAVE,
    RECKLESS,
    CAUTIOUS,
    LOYAL,
    CURIOUS,
    GREEDY,
    COWARDLY;

    /** Unknown ids fall back to the first trait, so a stored id never gives null. */
    public static AdventurerTrait byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : BRAVE;
    }

    private String key() {
        return "adventurer.adventurersguild.trait." + name().toLowerCase(Locale.ROOT);
    }

    public class_2561 displayName() {
        return class_2561.method_43471(key());
    }

    public class_2561 description() {
        return class_2561.method_43471(key() + ".description");
    }

    public class_2561 greeting() {
        return class_2561.method_43471(key() + ".greeting");
    }
}
