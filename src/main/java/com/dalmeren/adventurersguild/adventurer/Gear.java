package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.compat.ArtificeCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1738;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1829;
import net.minecraft.class_1835;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;
import net.minecraft.class_9362;
import net.minecraft.class_9701;

import org.jetbrains.annotations.Nullable;

/**
 * Static helpers that score gear for ratings and apply wear after trips.
 */
public final class Gear {
    private Gear() {
    }

    public static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    // The weapon bonus comes from the DPS above a basic weapon.
    private static final double BASIC_WEAPON = 8.0;
    /**
     * Examples of weaponBonus: a DPS of 9.6 gives (9.6 - 8) * 1.25 = 2; 11.2 gives 4; 14.4 gives
     * 8; 16 or more is capped at 10.
     */
    private static final double BONUS_PER_DPS = 1.25; // bonus points per point of DPS above basic

    // Fixed DPS for ranged weapons and guns.
    private static final double BOW_DPS = 9.6;
    private static final double CROSSBOW_DPS = 11.2;
    private static final double GUN_DPS = 14.4;

    // Base attack speed that item modifiers add to; also the score of a non-weapon.
    private static final double BASE_ATTACK_SPEED = 4.0;
    private static final double SWORD_SPEED = 1.6; // the sword item's own value

    /**
     * Equipment slot a piece of gear fits in, or null if it is neither armor nor a weapon.
     */
    @Nullable
    public static class_1304 slotFor(class_1799 stack) {
        if (stack.method_7909() instanceof class_1738 armor) {
            return armor.method_7685();
        }
        if (isWeapon(stack)) {
            return class_1304.field_6173;
        }
        return null;
    }

    public static boolean isWeapon(class_1799 stack) {
        return stack.method_7909() instanceof class_1829
                || stack.method_7909() instanceof class_1743
                || stack.method_7909() instanceof class_1753
                || stack.method_7909() instanceof class_1764
                || stack.method_7909() instanceof class_1835
                || stack.method_7909() instanceof class_9362
                || ArtificeCompat.isGun(stack);
    }

    /**
     * Armor plus armor toughness from the worn armor pieces, rounded.
     */
    public static int armorPoints(class_1309 entity) {
        double total = 0;
        for (class_1304 slot : ARMOR_SLOTS) {
            total += sum(entity.method_6118(slot), slot, class_5134.field_23724)
                    + sum(entity.method_6118(slot), slot, class_5134.field_23725);
        }
        return (int) Math.round(total);
    }

    /**
     * Rough damage per second of a weapon; ranged weapons and guns use fixed values.
     */
    public static double weaponDps(class_1799 weapon) {
        if (weapon.method_7909() instanceof class_1753) {
            return BOW_DPS;
        }
        if (weapon.method_7909() instanceof class_1764) {
            return CROSSBOW_DPS;
        }
        if (ArtificeCompat.isGun(weapon)) {
            return GUN_DPS;
        }
        // A non-weapon scores 4.0, below BASIC_WEAPON, so its bonus is always 0.
        if (!isWeapon(weapon)) {
            return BASE_ATTACK_SPEED;
        }
        // Starts from 1.0 and adds only modifiers of the one operation that sum counts.
        double damage = 1.0 + sum(weapon, class_1304.field_6173, class_5134.field_23721);
        // maces are scored at sword speed
        if (weapon.method_7909() instanceof class_9362) {
            return damage * SWORD_SPEED;
        }
        // attack speed modifiers shift the base speed, which never drops below 0.1
        double speed = Math.max(0.1, BASE_ATTACK_SPEED + sum(weapon, class_1304.field_6173, class_5134.field_23723));
        // Example: damage 1 + 6 = 7 and speed 4 - 2.4 = 1.6 give 11.2 DPS.
        return damage * speed;
    }

    /**
     * Bonus from the DPS above a basic weapon, from 0 to 10.
     */
    public static int weaponBonus(class_1799 weapon) {
        // Rounded before clamping, so the result is always a whole number from 0 to 10.
        return (int) Math.min(10, Math.max(0, Math.round((weaponDps(weapon) - BASIC_WEAPON) * BONUS_PER_DPS)));
    }

    /**
     * Score of one piece in a slot: DPS for the main hand, armor plus toughness otherwise.
     */
    public static double pieceScore(class_1799 stack, class_1304 slot) {
        if (stack.method_7960()) {
            return 0;
        }
        // A non-weapon in the main hand scores 0 here, unlike weaponDps, which gives it 4.0.
        if (slot == class_1304.field_6173) {
            return isWeapon(stack) ? weaponDps(stack) : 0;
        }
        return sum(stack, slot, class_5134.field_23724) + sum(stack, slot, class_5134.field_23725);
    }

    /**
     * Whether a weapon fits the class: guns for the Chaotic Blunderer, bows and crossbows only for
     * archers and rangers.
     */
    public static boolean suits(AdventurerClass adventurerClass, class_1799 weapon) {
        // Checked first, so this class is suited only by guns, whatever their type.
        if (adventurerClass == AdventurerClass.CHAOTIC_BLUNDERER) {
            return ArtificeCompat.isGun(weapon);
        }
        boolean ranged = weapon.method_7909() instanceof class_1753 || weapon.method_7909() instanceof class_1764;
        // Archers and rangers are suited only by the two ranged types; every other class only by
        // non-ranged weapons.
        return ranged == (adventurerClass == AdventurerClass.ARCHER
                || adventurerClass == AdventurerClass.RANGER);
    }

    /**
     * Total rating: armor points plus the main-hand weapon bonus, capped at 40.
     */
    public static int rating(class_1309 entity) {
        // The cap applies to the sum, so heavy armor alone can reach 40.
        return Math.min(40, armorPoints(entity) + weaponBonus(entity.method_6047()));
    }

    private static double sum(class_1799 stack, class_1304 slot, class_6880<class_1320> attribute) {
        // A one-element array, because the lambda cannot assign a local variable.
        double[] total = {0};
        stack.method_57354(slot, (attr, modifier) -> {
            // Modifiers with any other operation are ignored, so they never change scores.
            if (attr.comp_349() == attribute.comp_349() && modifier.comp_2450() == class_1322.class_1323.field_6328) {
                total[0] += modifier.comp_2449();
            }
        });
        return total[0];
    }

    /**
     * Experience a trip earns: more on success and for harder destinations.
     */
    public static int tripExperience(int difficulty, boolean success) {
        // Difficulty below 1 counts as 1. Example: difficulty 3 earns 60 on success and 18 on
        // failure.
        return (success ? 20 : 6) * Math.max(1, difficulty);
    }

    /**
     * How a trip wears gear: each damageable piece loses durability scaled by the difficulty.
     * Unbreaking reduces the wear and Mending repairs it from the trip's experience. Gear that
     * would break is removed, or left at 1 durability if trip wear may not break gear.
     *
     * @param success whether the trip succeeded, which raises the experience earned
     * @return report lines for the pieces that broke or wore out
     */
    public static List<class_2561> wear(class_1309 adventurer, int difficulty, boolean success, class_5819 random) {
        List<class_2561> broken = new ArrayList<>();
        // Without a server level the Unbreaking and Mending steps are skipped, and the raw wear
        // applies.
        class_3218 level = adventurer.method_37908() instanceof class_3218 server ? server : null;
        int experience = tripExperience(difficulty, success);
        // Covers every slot, hands included, not just ARMOR_SLOTS.
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = adventurer.method_6118(slot);
            if (stack.method_7960() || !stack.method_7963()) {
                continue;
            }
            // The base is 0.03 plus 0.04 per difficulty, for example 0.11 at difficulty 2, then
            // scaled by 0.5 plus the random draw.
            double fraction = (0.03 + 0.04 * difficulty) * (0.5 + random.method_43058());
            // Unbreaking reduces the wear; Mending then repairs from the experience the trip earned.
            int wear = (int) Math.ceil(stack.method_7936() * fraction);
            if (level != null) {
                wear = class_1890.method_60117(level, stack, wear);
            }
            int damage = stack.method_7919() + wear;
            if (level != null && class_1890.method_60142(stack, class_9701.field_51652)) {
                // Math.min keeps the damage from going below zero when Mending repairs more than
                // the wear.
                damage -= Math.min(damage, class_1890.method_60168(level, stack, experience));
            }
            // Damage equal to max durability counts as breaking.
            if (damage < stack.method_7936()) {
                stack.method_7974(damage);
            } else if (GuildConfig.TRIP_WEAR_BREAKS.get()) {
                // The report line is built before the slot is cleared.
                broken.add(class_2561.method_43469("report.adventurersguild.gear_broke",
                        adventurer.method_5477(), stack.method_7964()));
                adventurer.method_5673(slot, class_1799.field_8037);
            } else {
                stack.method_7974(stack.method_7936() - 1); // left at 1 durability
                broken.add(class_2561.method_43469("report.adventurersguild.gear_worn_out",
                        adventurer.method_5477(), stack.method_7964()));
            }
        }
        return broken;
    }
}
