package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.GuildConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * What a tavern tier actually buys you.
 */
public final class TavernPerks {

    /** Tier 5: the Guild Hall. */
    public static final int GUILD_HALL = 5;

    /** Tier 6: the Training Yard. */
    public static final int TRAINING_YARD = 6;

    /** Tier 7: the Stables. */
    public static final int STABLES = 7;

    private TavernPerks() {}

    /** Ticks between arriving visitors at a given tier. Higher tiers see visitors more often, down to half the base interval. */
    public static int visitorInterval(int tier) {
        // Each tier above 1 trims the interval by a tenth, floored at half from tier 6 on. Tier 1
        // gives 1.0, tier 3 gives 0.8, tier 6 and up give 0.5. Tiers below 1 scale above 1.0.
        double scale = Math.max(0.5, 1.0 - 0.1 * (tier - 1));
        // Seconds times 20 gives ticks. With 60 seconds at tier 3, that is 60 * 20 * 0.8 = 960
        // ticks.
        return (int) Math.round(GuildConfig.VISITOR_SECONDS.get() * 20 * scale);
    }

    /** Extra recruit levels from the Guild Hall tier up. */
    public static int recruitLevelBonus(int tier) {
        return tier >= GUILD_HALL ? 1 : 0;
    }

    /** Idle training bonus from the Training Yard tier up. */
    public static double trainingBonus(int tier) {
        return tier >= TRAINING_YARD ? 0.08 : 0.0;
    }

    /** Travel time multiplier from the Stables tier up. */
    public static double tripTimeScale(int tier) {
        return tier >= STABLES ? 0.75 : 1.0;
    }

    /** The perks a tier gives you, as tooltip lines. */
    public static List<class_2561> describe(TavernBlueprint tier) {
        int t = tier.tierNumber();
        String base = "perk.adventurersguild.";
        List<class_2561> out = new ArrayList<>();
        out.add(class_2561.method_43469(base + "room", tier.capacity())
                .method_27692(class_124.field_1060));
        // Integer division shows whole seconds, so 950 ticks shows as 47.
        out.add(class_2561.method_43469(base + "visitors", visitorInterval(t) / 20)
                .method_27692(class_124.field_1060));
        // Each perk line appears only on its own tier, while the bonus methods above apply from
        // that tier upward.
        if (t == GUILD_HALL) out.add(class_2561.method_43471(base + "guild_hall")
                .method_27692(class_124.field_1065));
        if (t == TRAINING_YARD) out.add(class_2561.method_43471(base + "training_yard")
                .method_27692(class_124.field_1065));
        if (t == STABLES) out.add(class_2561.method_43471(base + "stables")
                .method_27692(class_124.field_1065));
        return out;
    }
}
