package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3719;
import net.minecraft.class_4174;
import net.minecraft.class_9334;

/**
 * Food bookkeeping for expeditions: the tavern's pantry is every supply crate inside its box, then every
 * barrel inside it that is not an armory barrel. Nutrition is counted per item.
 */
public final class Supplies {
    /**
     * Static helpers only; never instantiated.
     */
    private Supplies() {}

    /** Nutrition carried in the player's main inventory. */
    public static int foodPoints(class_1657 player) {
        // The player's main inventory stacks; takeFood shrinks them in place.
        return foodPoints(player.method_31548().field_7547);
    }

    /** Nutrition stored in the tavern's pantry. */
    public static int pantryPoints(class_3218 level, ConstructionCrateBlockEntity crate) {
        int points = 0;
        for (class_1263 container : pantry(level, crate)) {
            points += foodPoints(contents(container));
        }
        return points;
    }

    /**
     * Takes the requested nutrition from the pantry first, supply crates before barrels, and only what is
     * still missing from the player's inventory.
     */
    public static void takeFood(class_3218 level, ConstructionCrateBlockEntity crate, class_1657 player, int points) {
        // The pantry is drained before the player's inventory, supply crates first, so the player
        // loses food only when the pantry runs short.
        int left = points;
        for (class_1263 container : pantry(level, crate)) {
            if (left <= 0) {
                break;
            }
            int before = left;
            left = takeFood(contents(container), left);
            // Marks only the containers that actually lost items, so they get saved.
            if (left != before) {
                container.method_5431();
            }
        }
        // Whatever the player's inventory cannot cover is not reported back.
        if (left > 0) {
            takeFood(player.method_31548().field_7547, left);
        }
    }

    /** The supply crates inside the tavern's box, followed by its barrels outside the armory. */
    private static List<class_1263> pantry(class_3218 level, ConstructionCrateBlockEntity crate) {
        class_3341 box = crate.box();
        List<class_1263> supplyCrates = new ArrayList<>();
        List<class_1263> barrels = new ArrayList<>();
        // A shift by 4 turns block coordinates into chunk coordinates and floors negatives: x = -1
        // gives chunk -1, x = 17 gives chunk 1.
        for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++) {
            for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++) {
                // Unloaded chunks are skipped rather than loaded, so their containers are not
                // counted.
                if (!level.method_8393(cx, cz)) {
                    continue;
                }
                for (class_2586 be : level.method_8497(cx, cz).method_12214().values()) {
                    // A chunk reaches past the box, so each block entity is checked against the
                    // box.
                    if (!box.method_14662(be.method_11016())) {
                        continue;
                    }
                    if (be instanceof SupplyCrateBlockEntity supplies) {
                        supplyCrates.add(supplies);
                    } else if (be instanceof class_3719 barrel && !ConstructionCrateBlockEntity.isArmory(barrel)) {
                        barrels.add(barrel);
                    }
                }
            }
        }
        // Crates go ahead of barrels, and takeFood drains containers in this order.
        supplyCrates.addAll(barrels);
        return supplyCrates;
    }

    private static List<class_1799> contents(class_1263 container) {
        // Items are removed through these stack objects, so they must be the ones the container
        // holds.
        List<class_1799> stacks = new ArrayList<>(container.method_5439());
        for (int i = 0; i < container.method_5439(); i++) {
            stacks.add(container.method_5438(i));
        }
        return stacks;
    }

    private static int foodPoints(List<class_1799> stacks) {
        int points = 0;
        for (class_1799 stack : stacks) {
            // A stack of 3 with nutrition 4 counts 12.
            points += nutrition(stack) * stack.method_7947();
        }
        return points;
    }

    private static int takeFood(List<class_1799> stacks, int points) {
        int left = points;
        for (class_1799 stack : stacks) {
            int each = nutrition(stack);
            if (each <= 0 || left <= 0) {
                continue;
            }
            // Rounds up so whole items always cover the request: 7 points left at 3 each takes 3
            // items (9 points), leaving -2.
            int n = Math.min(stack.method_7947(), (left + each - 1) / each);
            stack.method_7934(n);
            left -= n * each;
        }
        // The overshoot from rounding up is reported as 0, not negative.
        return Math.max(0, left);
    }

    private static int nutrition(class_1799 stack) {
        class_4174 food = stack.method_57824(class_9334.field_50075);
        // Items without a food component count as 0 and are never taken.
        return food == null ? 0 : food.comp_2491();
    }
}
