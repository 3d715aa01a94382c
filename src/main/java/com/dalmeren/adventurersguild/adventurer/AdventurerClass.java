package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.compat.ArtificeCompat;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

/**
 * An adventurer's class. The ordinals serve as ids ({@link #byId}), so constants are only ever
 * added at the end.
 */
public enum AdventurerClass {
    WARRIOR,
    ARCHER,
    ROGUE,
    MAGE,
    CLERIC,
    RANGER,
    /** Fights with Iron's Arms 'n Artifice guns, so only available when that mod is loaded. */
    CHAOTIC_BLUNDERER;

    /** Artifice's starter gun for the Chaotic Blunderer. */
    private static final class_2960 BLUNDERBUSS = class_2960.method_60655(ArtificeCompat.MOD_ID, "blunderbuss");

    /** Unknown ids fall back to the first class, so a stored id never gives null. */
    public static AdventurerClass byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WARRIOR;
    }

    /** A random class for a new visitor; the Chaotic Blunderer only comes with Artifice. */
    public static AdventurerClass randomAvailable(class_5819 random) {
        List<AdventurerClass> available = Arrays.stream(values())
                .filter(c -> c != CHAOTIC_BLUNDERER || ArtificeCompat.isLoaded())
                .toList();
        return available.get(random.method_43048(available.size()));
    }

    /** The starter weapon; melee ones stay below the diamond sword so gear can improve on them. */
    public class_1792 weapon() {
        return switch (this) {
            case WARRIOR -> class_1802.field_8371;
            case ARCHER -> class_1802.field_8102;
            case ROGUE, MAGE -> class_1802.field_8528;
            case CLERIC -> class_1802.field_49814;
            case RANGER -> class_1802.field_8399;
            case CHAOTIC_BLUNDERER -> class_7923.field_41178.method_17966(BLUNDERBUSS).orElse(class_1802.field_8399);
        };
    }

    /** Lower-cased constant name: part of the translation key and the texture name. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public class_2561 displayName() {
        return class_2561.method_43471("adventurer.adventurersguild.class." + key());
    }
}
