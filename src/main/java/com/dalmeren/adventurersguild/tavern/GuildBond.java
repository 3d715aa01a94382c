package com.dalmeren.adventurersguild.tavern;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2540;

/**
 * A bond of trust between two guild members. Pairs with enough trust count as
 * friends and raise the success chance of an expedition they go on together.
 */
public record GuildBond(UUID first, UUID second, int trust) {

    /** Trust required before the pair counts as friends and earn the expedition bonus. */
    public static final int FRIENDS_AT = 3;

    /** Success bonus granted for each friendship within the party. */
    public static final double FRIEND_BONUS = 0.02;

    /** The party-friendship bonus never exceeds this. */
    public static final double MAX_BONUS = 0.06;

    public GuildBond {
        // Canonical order keeps equality independent of argument order.
        if (first.compareTo(second) > 0) {
            UUID swap = first;
            first = second;
            second = swap;
        }
        // This is checked after the swap. Equal UUIDs compare as 0, so they reach here unchanged
        // and are rejected.
        if (first.equals(second)) {
            throw new IllegalArgumentException("A guild member cannot bond with themself");
        }
    }

    public boolean links(UUID member) {
        return first.equals(member) || second.equals(member);
    }

    public boolean links(UUID a, UUID b) {
        return (first.equals(a) && second.equals(b)) || (first.equals(b) && second.equals(a));
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_25927("first", first);
        tag.method_25927("second", second);
        tag.method_10569("trust", trust);
        return tag;
    }

    public static GuildBond load(class_2487 tag) {
        // Loading goes through the constructor, so a stored pair is reordered and a stored
        // self-pair throws.
        return new GuildBond(tag.method_25926("first"), tag.method_25926("second"), tag.method_10550("trust"));
    }

    public void write(class_2540 buf) {
        buf.method_10797(first);
        buf.method_10797(second);
        buf.method_10804(trust);
    }

    public static GuildBond read(class_2540 buf) {
        // Arguments are evaluated left to right, so the reads match the write order: first,
        // second, trust.
        return new GuildBond(buf.method_10790(), buf.method_10790(), buf.method_10816());
    }

    /** Party bonus for an expedition: each friendship among the members going out, capped. */
    public static double bonus(Collection<GuildBond> bonds, Collection<UUID> party) {
        // A bond counts only when its trust reaches FRIENDS_AT and both members are in the party.
        // Four such bonds give 0.08, which is capped to 0.06.
        long friends = bonds.stream()
                .filter(bond -> bond.trust >= FRIENDS_AT
                        && party.contains(bond.first) && party.contains(bond.second))
                .count();
        return Math.min(MAX_BONUS, friends * FRIEND_BONUS);
    }
}
