package net.minecraft;

/**
 * Stand-in for Minecraft's FoodComponent (class_4174): what eating an item gives. {@code comp_2491} is
 * the nutrition (hunger points); saturation is the points added, nutrition times the saturation
 * modifier times two.
 */
public record class_4174(int comp_2491, float saturation, boolean canAlwaysEat, float eatSeconds) {
    /** A food with the usual 1.6 seconds of eating. */
    public static class_4174 of(int nutrition, float saturationModifier) {
        return new class_4174(nutrition, nutrition * saturationModifier * 2.0F, false, 1.6F);
    }
}
