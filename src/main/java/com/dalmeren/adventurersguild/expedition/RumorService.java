package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1806;
import net.minecraft.class_1937;
import net.minecraft.class_21;
import net.minecraft.class_22;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_6885;
import net.minecraft.class_7924;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Finds raid sites for rumours, marks them on maps, and handles asking an
 * adventurer for one.
 */
public final class RumorService {
    private static final int TRIES = 4;

    private RumorService() {}

    /** The configured price of a rumour, in the configured currency. */
    public static int price() {
        return GuildConfig.RUMOR_PRICE.get();
    }

    /**
     * The price at this tavern: two less (but at least one) when it has a map
     * room.
     */
    public static int price(class_1937 level, ConstructionCrateBlockEntity crate) {
        // A price of 5 becomes 3. A price of 2 or 3 becomes 1, never less.
        return crate.hasRoom(level, GuildRoom.MAP_ROOM) ? Math.max(1, price() - 2) : price();
    }

    /** A found rumour: the site, its type and the map to it. */
    public record Rumor(RaidSite site, Rumors.RumorType type, class_1799 map) {
    }

    /**
     * Looks for a raid site of a type not already known to this tavern, and
     * has the map made for it. Null when the search turns up nothing.
     */
    @Nullable
    public static Rumor find(class_3218 level, ConstructionCrateBlockEntity crate,
                             String toldBy, class_5819 random) {
        return find(level, crate, toldBy, random, type -> true);
    }

    /**
     * Like {@link #find(class_3218, ConstructionCrateBlockEntity, String, class_5819)},
     * limited to rumour types with Ice and Fire structures.
     */
    @Nullable
    public static Rumor findIceAndFire(class_3218 level, ConstructionCrateBlockEntity crate,
                                       String toldBy, class_5819 random) {
        return find(level, crate, toldBy, random,
                type -> type.structures().stream().anyMatch(id -> id.startsWith("iceandfire:")));
    }

    /**
     * Like {@link #find(class_3218, ConstructionCrateBlockEntity, String, class_5819)},
     * limited to the dragon roost rumour.
     */
    @Nullable
    public static Rumor findDragonRoost(class_3218 level, ConstructionCrateBlockEntity crate,
                                        String toldBy, class_5819 random) {
        return find(level, crate, toldBy, random, type -> type.id().equals("dragon_roost"));
    }

    @Nullable
    private static Rumor find(class_3218 level, ConstructionCrateBlockEntity crate,
                              String toldBy, class_5819 random,
                              Predicate<Rumors.RumorType> allowed) {
        // Copied into a mutable list because tried types are removed below.
        List<Rumors.RumorType> candidates = new ArrayList<>(Rumors.all().stream()
                .filter(allowed)
                // Already heard of is not news.
                .filter(type -> crate.raidSites().stream()
                        .noneMatch(site -> site.type().equals(type.id())))
                .toList());
        class_2338 from = crate.method_11016();
        // At most TRIES types are tried, each once. Ends early when none are left.
        for (int attempt = 0; attempt < TRIES && !candidates.isEmpty(); attempt++) {
            Rumors.RumorType type = pick(candidates, random);
            // Removed so a type that failed to locate isn't drawn again.
            candidates.remove(type);
            class_2338 pos = locate(level, type, from);
            if (pos == null) continue;
            // A site the tavern already knows nearby is not news either.
            if (crate.knowsRaidSiteNear(pos)) continue;

            RaidSite site = new RaidSite(UUID.randomUUID(), type.id(), pos, toldBy);
            // The site is recorded on the tavern before the map is made, so the same type is
            // excluded next time.
            crate.addRaidSite(site);
            return new Rumor(site, type, map(level, site, type));
        }
        return null;
    }

    private static Rumors.RumorType pick(List<Rumors.RumorType> types, class_5819 random) {
        int total = types.stream().mapToInt(Rumors.RumorType::weight).sum();
        // candidates is non-empty here, but the weights must sum to a positive total.
        int roll = random.method_43048(total);
        for (Rumors.RumorType type : types) {
            roll -= type.weight();
            if (roll < 0) return type;
        }
        return types.get(0);
    }

    @Nullable
    private static class_2338 locate(class_3218 level, Rumors.RumorType type, class_2338 from) {
        return locate(level, type.structures(), from);
    }

    // Structures each dungeon's map can point to; any other dungeon uses ANY_DUNGEON.
    private static final Map<String, List<String>> DUNGEON_PLACES = Map.of(
            "haunted_keep", List.of("minecraft:pillager_outpost", "minecraft:mansion", "#minecraft:ruined_portal"),
            "sunken_crypt", List.of("#minecraft:shipwreck", "minecraft:ocean_ruin_cold", "minecraft:ocean_ruin_warm"),
            "goblin_warrens", List.of("minecraft:mineshaft", "minecraft:mineshaft_mesa"),
            "dragons_roost", List.of("minecraft:ruined_portal_mountain", "#minecraft:ruined_portal"),
            "dungeon_depths", List.of("dungeoncrawl:dungeon", "minecraft:trail_ruins", "minecraft:mineshaft"),
            "relic_vault", List.of("minecraft:trail_ruins", "minecraft:desert_pyramid", "minecraft:jungle_pyramid"));

    private static final List<String> ANY_DUNGEON = List.of(
            "minecraft:mineshaft", "#minecraft:ruined_portal", "minecraft:trail_ruins");

    /**
     * Where a dungeon's map points: the nearest of its structures. Null when
     * none is near enough.
     */
    @Nullable
    public static class_2338 locateDungeon(class_3218 level, Destination dungeon, class_2338 from) {
        // Dungeon ids without their own list fall back to ANY_DUNGEON.
        return locate(level, DUNGEON_PLACES.getOrDefault(dungeon.id(), ANY_DUNGEON), from);
    }

    /**
     * The nearest of the given structures to {@code from}. Ids starting with
     * {@code #} are structure tags.
     */
    @Nullable
    private static class_2338 locate(class_3218 level, List<String> structures, class_2338 from) {
        class_2378<class_3195> registry = level.method_30349().method_30530(class_7924.field_41246);
        List<class_6880<class_3195>> holders = new ArrayList<>();
        for (String id : structures) {
            if (id.startsWith("#")) {
                // Tag and id strings that don't parse, and tags or keys not in the registry, are
                // skipped without error.
                class_2960 tag = class_2960.method_12829(id.substring(1));
                if (tag != null) {
                    registry.method_40266(class_6862.method_40092(class_7924.field_41246, tag))
                            .ifPresent(set -> set.forEach(holders::add));
                }
            } else {
                class_2960 key = class_2960.method_12829(id);
                if (key != null) {
                    registry.method_40264(class_5321.method_29179(class_7924.field_41246, key))
                            .ifPresent(holders::add);
                }
            }
        }
        // Nothing to search for when no structure resolved.
        if (holders.isEmpty()) return null;
        var found = level.method_14178().method_12129().method_12103(
                level, class_6885.method_40242(holders), from,
                GuildConfig.RUMOR_SEARCH.get(), true);
        // Keeps only the position of the found structure.
        return found == null ? null : found.getFirst();
    }

    /**
     * A dungeon's map, centred on and marked at the place.
     */
    public static class_1799 dungeonMap(class_3218 level, class_2338 pos, Destination dungeon) {
        // Built the same way as the rumour map below; only the name and lore differ.
        class_1799 map = class_1806.method_8005(level, pos.method_10263(), pos.method_10260(),
                (byte) 2, true, true);
        class_1806.method_8002(level, map);
        class_22.method_110(map, pos, "+", class_21.field_110);
        map.method_57379(class_9334.field_50239, class_2561.method_43469("item.adventurersguild.dungeon_map",
                dungeon.displayName()));
        map.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43471("item.adventurersguild.dungeon_map.lore").method_27692(class_124.field_1065))));
        return map;
    }

    /**
     * The rumour's map: marked at the raid site, named after the raid, with
     * who told of it in the lore.
     */
    public static class_1799 map(class_3218 level, RaidSite site, Rumors.RumorType type) {
        class_1799 map = class_1806.method_8005(level, site.pos().method_10263(), site.pos().method_10260(),
                (byte) 2, true, true);
        class_1806.method_8002(level, map);
        class_22.method_110(map, site.pos(), "+", class_21.field_110);
        map.method_57379(class_9334.field_50239, class_2561.method_43469("item.adventurersguild.rumor_map",
                type.raid().displayName()));
        map.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43469("item.adventurersguild.rumor_map.told_by", site.toldBy())
                        .method_27692(class_124.field_1080),
                class_2561.method_43471("item.adventurersguild.rumor_map.raid")
                        .method_27692(class_124.field_1065))));
        return map;
    }

    // -- The conversation --

    /**
     * Asks an adventurer for a rumour: free when they have one to tell,
     * otherwise bought with the currency when {@code paying}.
     */
    public static class_2561 ask(class_1657 player, AdventurerEntity adventurer, boolean paying) {
        // Only a server level can search for structures; elsewhere the reply is empty text.
        if (!(player.method_37908() instanceof class_3218 level)) return class_2561.method_43473();
        ConstructionCrateBlockEntity crate = adventurer.tavernCrate();
        if (crate == null || !crate.isOpen()) {
            return class_2561.method_43469("message.adventurersguild.rumor.no_tavern", adventurer.method_5477())
                    .method_27692(class_124.field_1080);
        }
        // An adventurer who has a rumour tells it for free.
        boolean hasRumor = adventurer.hasRumor();
        if (!hasRumor && !paying) {
            return class_2561.method_43469("message.adventurersguild.rumor.nothing", adventurer.method_5477())
                    .method_27692(class_124.field_1080);
        }
        int price = price(level, crate);
        // Creative players pass this check and are never charged.
        if (!hasRumor && !player.method_7337()
                && Contracts.count(player, Currency.item()) < price) {
            return class_2561.method_43469("message.adventurersguild.rumor.cant_afford", Currency.amount(price))
                    .method_27692(class_124.field_1061);
        }
        // The search runs before any payment, so a failed search costs nothing and keeps the
        // adventurer's rumour.
        Rumor rumor = find(level, crate, adventurer.method_5477().getString(), level.field_9229);
        if (rumor == null) {
            return class_2561.method_43469("message.adventurersguild.rumor.none_found", adventurer.method_5477())
                    .method_27692(class_124.field_1080);
        }
        // A free rumour is used up only once a site is found.
        if (hasRumor) {
            adventurer.setHasRumor(false);
        } else if (!player.method_7337()) {
            Currency.take(player, price);
        }
        // A map that doesn't fit in the inventory is dropped for the player instead.
        if (!player.method_31548().method_7394(rumor.map())) {
            player.method_7328(rumor.map(), false);
        }
        adventurer.method_5783(class_3417.field_14933, 0.6f, 1.2f);
        // Distance uses the same 50-block rounding as RaidSite.destination.
        return class_2561.method_43469("message.adventurersguild.rumor.told", adventurer.method_5477(),
                rumor.type().raid().displayName(),
                RaidSite.direction(crate.method_11016(), rumor.site().pos()),
                Math.round(Math.sqrt(crate.method_11016().method_10262(rumor.site().pos())) / 50) * 50)
                .method_27692(class_124.field_1065);
    }
}
