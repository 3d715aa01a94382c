/*
 * Keeps a fixed ladder of tavern tiers as constants, with the ordered list ALL as the single
 * source for tier numbers, upgrade order and lookup by structure id. Callers get a blueprint by id
 * with byId, step up with next, and PLOT and CORE point at existing tiers rather than defining new
 * ones.
 */
package com.dalmeren.adventurersguild.tavern;

import java.util.List;

import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A tavern tier the guild can build: its structure template, size, front, capacity and core offset.
 * The tiers are kept in order, lowest first.
 */
public record TavernBlueprint(class_2960 structure, class_2382 size, class_2350 front, int capacity, class_2382 core) {
    /**
     * All tiers share the same front; tiers 1 to 5 keep a zero core offset, while tiers 6 to 8
     * grow to 50 wide and move the core 27 along x.
     */
    public static final TavernBlueprint TIER_1 = new TavernBlueprint(id("tier1"), new class_2382(21, 10, 25), class_2350.field_11034, 3, class_2382.field_11176);
    public static final TavernBlueprint TIER_2 = new TavernBlueprint(id("tier2"), new class_2382(21, 10, 25), class_2350.field_11034, 5, class_2382.field_11176);
    public static final TavernBlueprint TIER_3 = new TavernBlueprint(id("tier3"), new class_2382(23, 14, 25), class_2350.field_11034, 8, class_2382.field_11176);
    public static final TavernBlueprint TIER_4 = new TavernBlueprint(id("tier4"), new class_2382(23, 21, 25), class_2350.field_11034, 12, class_2382.field_11176);
    public static final TavernBlueprint TIER_5 = new TavernBlueprint(id("tier5"), new class_2382(23, 21, 39), class_2350.field_11034, 16, class_2382.field_11176);
    public static final TavernBlueprint TIER_6 = new TavernBlueprint(id("tier6"), new class_2382(50, 21, 39), class_2350.field_11034, 20, new class_2382(27, 0, 0));
    public static final TavernBlueprint TIER_7 = new TavernBlueprint(id("tier7"), new class_2382(50, 21, 39), class_2350.field_11034, 24, new class_2382(27, 0, 0));
    public static final TavernBlueprint TIER_8 = new TavernBlueprint(id("tier8"), new class_2382(50, 21, 39), class_2350.field_11034, 28, new class_2382(27, 0, 0));
    /**
     * The order here sets tier numbers and upgrade order, so reordering or inserting changes both.
     */
    private static final List<TavernBlueprint> ALL = List.of(TIER_1, TIER_2, TIER_3, TIER_4, TIER_5, TIER_6, TIER_7, TIER_8);
    /**
     * These are aliases, so PLOT has tier number 8 and CORE has tier number 2.
     */
    public static final TavernBlueprint PLOT = TIER_8;
    public static final TavernBlueprint CORE = TIER_2;

    public static List<TavernBlueprint> all() {
        return ALL;
    }

    public int tierNumber() {
        // A blueprint not in ALL gets index -1 and so tier number 0.
        return ALL.indexOf(this) + 1;
    }

    @Nullable
    public static TavernBlueprint next(@Nullable class_2960 structure) {
        TavernBlueprint current = byId(structure);
        // A null or unknown id gives -1, which yields null, as does the last tier; for example,
        // the tier3 id has index 2 and yields TIER_4.
        int i = current == null ? -1 : ALL.indexOf(current);
        return i >= 0 && i + 1 < ALL.size() ? ALL.get(i + 1) : null;
    }

    @Nullable
    public static TavernBlueprint byId(@Nullable class_2960 structure) {
        return ALL.stream().filter(b -> b.structure().equals(structure)).findFirst().orElse(null);
    }

    private static class_2960 id(String name) {
        // The tier name goes under a "tavern/" path in the adventurersguild namespace, for example
        // tavern/tier1.
        return class_2960.method_60655("adventurersguild", "tavern/" + name);
    }
}
