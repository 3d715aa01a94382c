package com.dalmeren.adventurersguild.tavern;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * The one place that knows how to swap a plot's wood. Every design builds in a single reference
 * wood; this maps each matching vanilla block to the same block in another family. Blocks with no
 * match in the target family are left as the reference wood.
 */
public final class WoodPalette {

    /** The reference wood every design is built in. */
    public static final String DESIGN_WOOD = "spruce";

    private WoodPalette() {}

    /** Wood families a plot can be built in. */
    public static final List<String> WOODS = List.of(
            "dark_oak", "oak", "spruce", "birch", "jungle", "acacia",
            "mangrove", "cherry", "crimson", "warped");

    /** Replaces the reference wood in a block with the player's choice; identity for anything else. */
    public static class_2680 swap(class_2680 state, String wood) {
        // Designs are already built in this wood, so there is nothing to look up.
        if (wood.equals(DESIGN_WOOD)) return state;

        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // Only minecraft blocks whose path contains the reference name are swapped. Stone, or any
        // other namespace, passes through unchanged.
        if (!id.method_12836().equals("minecraft") || !id.method_12832().contains(DESIGN_WOOD)) return state;

        // If the renamed id has no registered block, the original state is kept. This is how
        // blocks without a match stay in the reference wood.
        class_2960 target = class_2960.method_60656(rename(id.method_12832(), wood));
        return class_7923.field_41175.method_17966(target)
                .map(block -> copyProperties(state, block))
                .orElse(state);
    }

    /** Fungi use "stem" and "hyphae" where everything else uses "log" and "wood". */
    private static String rename(String path, String wood) {
        // Replaces every occurrence. For crimson, stripped_spruce_log becomes stripped_crimson_log
        // and then stripped_crimson_stem, and spruce_wood ends as crimson_hyphae.
        String renamed = path.replace(DESIGN_WOOD, wood);
        if (wood.equals("crimson") || wood.equals("warped")) {
            renamed = renamed.replace("_log", "_stem").replace("_wood", "_hyphae");
        }
        return renamed;
    }

    /** Carries facing, half, open and the rest across; properties the target lacks are skipped. */
    private static class_2680 copyProperties(class_2680 from, class_2248 to) {
        // Starts from the target's default state, so any property not carried across keeps the
        // target's default.
        class_2680 result = to.method_9564();
        for (class_2769<?> property : from.method_28501()) {
            result = copy(from, result, property);
        }
        return result;
    }

    private static <T extends Comparable<T>> class_2680 copy(class_2680 from, class_2680 to,
                                                             class_2769<T> property) {
        for (class_2769<?> held : to.method_28501()) {
            // Properties are matched by name, so a same-named property on the target block lines
            // up with the source's.
            if (held.method_11899().equals(property.method_11899())) {
                @SuppressWarnings("unchecked") class_2769<T> same = (class_2769<T>) held;
                // The value is passed through the target property's parser. A value it rejects
                // leaves that property as it was.
                return same.method_11900(property.method_11901(from.method_11654(property)))
                        .map(v -> to.method_11657(same, v))
                        .orElse(to);
            }
        }
        return to;
    }

    /** The wood family an item belongs to, read from its registry name. Null if none matches. */
    @Nullable
    public static String woodOf(class_1792 item) {
        String path = class_7923.field_41178.method_10221(item).method_12832();
        for (String wood : WOODS) {
            // Matches only at the start of the path or right after stripped_, so
            // stripped_birch_log gives birch. The trailing underscore means a bare family name
            // alone never matches.
            if (path.startsWith(wood + "_") || path.startsWith("stripped_" + wood + "_")) return wood;
        }
        return null;
    }

    public static class_2561 displayName(String wood) {
        return class_2561.method_43471("wood.adventurersguild." + wood);
    }
}
