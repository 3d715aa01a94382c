package com.dalmeren.adventurersguild.tavern;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Stackable hoard block whose LAYERS property (1 to 8) sets both its height and how far it can
 * still grow. Using it with one particular item adds a layer, growAll adds a layer to each hoard
 * in a box, and enrich raises a loot list by about a tenth. Every growth path goes through grow,
 * which writes the new state and plays a sound. The callers check MAX_LAYERS first only so that
 * full hoards are left untouched.
 */
public class GoldHoardBlock extends class_2248 {
    public static final int MAX_LAYERS = 8;
    public static final class_2758 LAYERS =
            class_2758.method_11867("layers", 1, MAX_LAYERS);
    /**
     * Holds MAX_LAYERS + 1 slots so a layer count indexes it directly; slot 0 stays null and is
     * never read, because LAYERS cannot go below 1.
     */
    private static final class_265[] SHAPES = new class_265[MAX_LAYERS + 1];

    static {
        for (int l = 1; l <= MAX_LAYERS; l++) {
            // Each layer adds 2 units of height over a 1..15 footprint, so 1 layer is 2 high and 8
            // layers reach the full 16.
            SHAPES[l] = class_2248.method_9541(1, 0, 1, 15, l * 2, 15);
        }
    }

    public GoldHoardBlock(class_4970.class_2251 properties) {
        super(properties);
        method_9590(field_10647.method_11664().method_11657(LAYERS, 1));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LAYERS);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return SHAPES[state.method_11654(LAYERS)];
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        if (!stack.method_31574(class_1802.field_8494)) {
            return class_9062.field_47731;
        }
        // A full hoard returns field_47733 without using up the held item, so the stack is not
        // spent on a hoard that cannot grow.
        if (state.method_11654(LAYERS) >= MAX_LAYERS) {
            return class_9062.field_47733;
        }
        // The block and the stack change only when level.field_9236 is false, and the stack
        // shrinks only when player.method_7337() is false. The return value below still reports a
        // result for both values of the flag.
        if (!level.field_9236) {
            grow(level, pos, state);
            if (!player.method_7337()) {
                stack.method_7934(1);
            }
        }
        return class_9062.method_55644(level.field_9236);
    }

    private static void grow(class_1937 level, class_2338 pos, class_2680 state) {
        // Math.min keeps the value inside LAYERS' range even if a caller skips the cap check, so a
        // hoard at 8 stays at 8.
        level.method_8501(pos, state.method_11657(LAYERS, Math.min(MAX_LAYERS, state.method_11654(LAYERS) + 1)));
        level.method_8396(null, pos, class_3417.field_24063, class_3419.field_15245, 1.0F, 1.4F);
    }

    /**
     * Every hoard inside the box grows another layer (up to 8 layers each).
     */
    public static void growAll(class_3218 level, class_3341 bounds) {
        for (class_2338 pos : class_2338.method_10094(bounds.method_35415(), bounds.method_35416(), bounds.method_35417(),
                bounds.method_35418(), bounds.method_35419(), bounds.method_35420())) {
            class_2680 state = level.method_8320(pos);
            // Hoards already at MAX_LAYERS are skipped, so they are not rewritten and play no
            // sound.
            if (state.method_26204() instanceof GoldHoardBlock && state.method_11654(LAYERS) < MAX_LAYERS) {
                grow(level, pos.method_10062(), state);
            }
        }
    }

    /**
     * Every stack gets 10% more (rounded up); whatever doesn't fit in the stack
     * is appended to the list as a new stack.
     */
    public static void enrich(List<class_1799> loot) {
        // The size is read once before the loop, so stacks appended for overflow are not
        // themselves enriched.
        int size = loot.size();
        for (int j = 0; j < size; j++) {
            class_1799 stack = loot.get(j);
            // For example, a count of 5 gives bonus 1 and room 59, so the stack becomes 6. A full
            // stack of 64 with maximum 64 gives bonus 7 and room 0, so it stays at 64 and a new
            // stack of 7 is appended. A count of 0 gives bonus 0 and changes nothing.
            int bonus = (int) Math.ceil(stack.method_7947() * 0.10);
            int room = stack.method_7914() - stack.method_7947();
            stack.method_7933(Math.min(bonus, room));
            if (bonus > room) {
                loot.add(stack.method_46651(bonus - room));
            }
        }
    }
}
