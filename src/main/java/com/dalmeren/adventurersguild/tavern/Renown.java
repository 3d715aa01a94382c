package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.expedition.Destination;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Guild renown: a score earned by finishing work, read in ranks that grant perks.
 */
public final class Renown {
    private Renown() {}

    /** Renown gained for finished work. */
    public static final int JOB_DONE = 4;
    public static final int DELIVERY_DONE = 3;

    /** The ranks, low to high; the perks below key off them. */
    public enum Rank {
        UNKNOWN(0),
        LOCAL(25),
        RESPECTED(75),
        RENOWNED(150),
        FAMOUS(300),
        LEGENDARY(500);

        /** Score needed to BE this rank. */
        public final int needs;

        Rank(int needs) {
            this.needs = needs;
        }

        @Nullable
        public Rank next() {
            // Returns null past the last rank.
            return ordinal() + 1 < Rank.values().length ? Rank.values()[ordinal() + 1] : null;
        }

        public class_2561 displayName() {
            return class_2561.method_43471("renown.adventurersguild.rank." + name().toLowerCase());
        }
    }

    /** The highest rank the score reaches. */
    public static Rank rank(int renown) {
        Rank rank = Rank.UNKNOWN;
        // Ranks are checked in ascending order, so the last one reached wins: 80 gives RESPECTED,
        // and a negative score stays UNKNOWN.
        for (Rank r : Rank.values()) if (renown >= r.needs) rank = r;
        return rank;
    }

    /** Perks by rank. */
    public static int recruitLevels(Rank rank) { return rank.ordinal() / 2; } // one recruit level every two ranks
    /**
     * This runs from 1.0 at UNKNOWN to 1.5 at LEGENDARY.
     */
    public static double contractPay(Rank rank) { return 1.0 + 0.1 * rank.ordinal(); } // 10% more contract pay per rank
    /**
     * RENOWNED and every rank above it get one extra contract.
     */
    public static int extraContracts(Rank rank) { return rank.ordinal() >= Rank.RENOWNED.ordinal() ? 1 : 0; }
    public static double oddsBonus(Rank rank) { return rank == Rank.LEGENDARY ? 0.05 : 0.0; }

    /** Renown lost for expired contracts and failed jobs. */
    public static final int CONTRACT_EXPIRED = -1;
    public static final int JOB_FAILED = -2;

    /** Renown a trip of this kind earns. */
    public static int forTrip(Destination.Kind kind) {
        // There is no default branch, so a new Kind won't compile until it is given a value here.
        return switch (kind) {
            case EXPEDITION -> 1;
            case DUNGEON -> 4;
            case RAID -> 10;
        };
    }

    /**
     * Scales a gain by the renown config setting, never below 1. Zero and losses pass unchanged.
     */
    public static int scaled(int amount) {
        if (amount <= 0) return amount;
        // Small gains stay at 1: 3 at a setting of 0.1 rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(amount * GuildConfig.RENOWN.get()));
    }

    /** Tooltip lines for a score: rank, next rank, perks and how to earn more. */
    public static List<class_2561> describe(int renown) {
        Rank rank = rank(renown);
        String key = "renown.adventurersguild.";
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43469(key + "title", rank.displayName(), renown)
                .method_27692(class_124.field_1065));
        Rank next = rank.next();
        lines.add(next == null
                ? class_2561.method_43471(key + "top").method_27692(class_124.field_1080)
                : class_2561.method_43469(key + "next", next.displayName(), next.needs)
                .method_27692(class_124.field_1080));
        if (recruitLevels(rank) > 0) {
            lines.add(class_2561.method_43469(key + "perk.recruits", recruitLevels(rank))
                    .method_27692(class_124.field_1060));
        }
        if (rank.ordinal() > 0) {
            // Rounding avoids floating-point leftovers: FAMOUS gives 1.4 - 1.0, shown as 40.
            lines.add(class_2561.method_43469(key + "perk.pay", Math.round(100 * (contractPay(rank) - 1.0)))
                    .method_27692(class_124.field_1060));
        }
        if (extraContracts(rank) > 0) {
            lines.add(class_2561.method_43471(key + "perk.contracts").method_27692(class_124.field_1060));
        }
        if (oddsBonus(rank) > 0.0) {
            lines.add(class_2561.method_43469(key + "perk.odds", Math.round(100 * oddsBonus(rank)))
                    .method_27692(class_124.field_1060));
        }
        lines.add(class_2561.method_43471(key + "how").method_27692(class_124.field_1063));
        return lines;
    }

}
