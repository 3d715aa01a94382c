package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A place party members can be sent, loaded as data from
 * {@code data/<ns>/expedition_destination/}.
 */
public record Destination(
        String id,
        class_1792 icon,
        int difficulty,
        int minParty,
        int maxParty,
        int minutes,
        int foodPerMember,
        String nameKey,
        String name,
        String descriptionKey,
        String description,
        List<LootEntry> loot,
        int order,
        Kind kind,
        // Recommended gear level for each member; defaults to the kind's gear.
        int recommendedGear
) {
    /**
     * The order the board lists destinations in: {@code order} first, difficulty next,
     * id last so equal entries keep a stable order.
     */
    public static final Comparator<Destination> BOARD_ORDER =
            Comparator.comparingInt(Destination::order)
                    .thenComparingInt(Destination::difficulty)
                    .thenComparing(Destination::id);

    /** Shorthand for {@link Destinations#byId(String)}. */
    @Nullable
    public static Destination byId(String id) {
        // Returns null when no destination is loaded under that id, including before the first
        // data load.
        return Destinations.byId(id);
    }

    /**
     * What sort of journey a destination is. Decides the guild tier it needs and the
     * default recommended gear.
     */
    public enum Kind {
        /**
         * Arguments are the default tier, the default recommended gear and sureRares. requiredTier
         * reads defaultTier only for EXPEDITION.
         */
        EXPEDITION(1, 0, 0),
        DUNGEON(4, 16, 1),
        RAID(5, 30, 3);

        /** The tier used for kinds whose tier isn't read from the config. */
        private final int defaultTier;

        /** Default {@code recommended_gear} for destinations of this kind. */
        public final int gear;

        public final int sureRares;

        Kind(final int defaultTier, final int gear, final int sureRares) {
            this.defaultTier = defaultTier;
            this.gear = gear;
            this.sureRares = sureRares;
        }

        /**
         * The guild tier a place of this kind demands. Dungeons and raids take theirs
         * from the config.
         */
        public int requiredTier() {
            // This switch has no default, so adding a Kind constant won't compile until it gets a
            // case here.
            return switch (this) {
                case EXPEDITION -> defaultTier;
                case DUNGEON -> GuildConfig.DUNGEON_TIER.get();
                case RAID -> GuildConfig.RAID_TIER.get();
            };
        }

        /** The lowercase name, as the JSON {@code kind} field spells it. */
        public String key() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** One possible find: the item, its count range, its weight and whether it's rare. */
    public record LootEntry(class_1792 item, int min, int max, int weight, boolean rare) {
    }

    /**
     * The finds shown for this destination: up to four common entries, heaviest weight
     * first, then up to two rare ones.
     *
     * @return the finds list, common finds first
     */
    public List<class_1792> finds() {
        // The sort comes before the limit, so the four heaviest common entries are kept. The sort
        // is stable, so entries of equal weight stay in loot order.
        final java.util.stream.Stream<LootEntry> common = loot.stream()
                .filter(e -> !e.rare())
                .sorted(Comparator.comparingInt(LootEntry::weight).reversed())
                .limit(4);
        // Rare entries are not sorted: the first two in loot order are taken, whatever their
        // weight.
        final java.util.stream.Stream<LootEntry> rare = loot.stream().filter(LootEntry::rare).limit(2);
        return java.util.stream.Stream.concat(common, rare).map(LootEntry::item).toList();
    }


    /**
     * How long the party is away, in game ticks (twenty a second).
     *
     * @return the depart-to-return span in ticks
     */
    public int durationTicks() {
        // Example: 6 minutes gives 6 * 60 * 20 = 7200 ticks. The product is an int, so it
        // overflows above 1,789,569 minutes.
        return minutes * 60 * 20;
    }

    public class_2561 displayName() {
        return class_2561.method_48321(nameKey, name);
    }

    public class_2561 displayDescription() {
        return class_2561.method_48321(descriptionKey, description);
    }

    /**
     * read consumes these fields in exactly this order, so any field added, removed or moved here
     * must be changed there in the same place.
     */
    public void write(final class_2540 buf) {
        buf.method_10814(this.id);
        buf.method_10812(class_7923.field_41178.method_10221(this.icon));
        buf.method_10804(this.difficulty);
        buf.method_10804(this.minParty);
        buf.method_10804(this.maxParty);
        buf.method_10804(this.minutes);
        buf.method_10804(this.foodPerMember);
        buf.method_10814(this.nameKey);
        buf.method_10814(this.name);
        buf.method_10814(this.descriptionKey);
        buf.method_10814(this.description);
        buf.method_34062(this.loot, (b, e) -> {
            b.method_10812(class_7923.field_41178.method_10221(e.item()));
            b.method_10804(e.min());
            b.method_10804(e.max());
            b.method_10804(e.weight());
            b.method_52964(e.rare());
        });
        buf.method_10804(this.order);
        buf.method_10817(this.kind);
        buf.method_10804(this.recommendedGear);
    }

    /**
     * Java evaluates arguments left to right, which is what makes these inline reads take the
     * buffer's fields in record-component order. Don't reorder the arguments unless write changes
     * with them.
     */
    public static Destination read(final class_2540 buf) {
        return new Destination(buf.method_19772(), class_7923.field_41178.method_10223(buf.method_10810()),
                buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(), buf.method_10816(),
                buf.method_19772(), buf.method_19772(), buf.method_19772(), buf.method_19772(),
                buf.method_34066(b -> new LootEntry(class_7923.field_41178.method_10223(b.method_10810()),
                        b.method_10816(), b.method_10816(), b.method_10816(), b.readBoolean())),
                buf.method_10816(), buf.method_10818(Kind.class), buf.method_10816());
    }

}
