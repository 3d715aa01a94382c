package net.minecraft;

/** Stand-in for Minecraft's EntityAttribute (class_1320): a kind of entity stat, with its default and bounds. */

public class class_1320 {
    private final String translationKey;
    private final double fallback;
    private final double min;
    private final double max;

    public class_1320(String translationKey, double fallback, double min, double max) {
        this.translationKey = translationKey;
        this.fallback = fallback;
        this.min = min;
        this.max = max;
    }

    /** Stand-in-only: getDefaultValue. */
    public double defaultValue() {
        return this.fallback;
    }

    /** Stand-in-only: clamp, keeping a value within the attribute's bounds. */
    public double clamp(double value) {
        return Double.isNaN(value) ? this.min : Math.max(this.min, Math.min(this.max, value));
    }

    /** Stand-in-only: getTranslationKey. */
    public String translationKey() {
        return this.translationKey;
    }

    @Override
    public String toString() {
        return this.translationKey;
    }
}
