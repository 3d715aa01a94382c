package com.dalmeren.adventurersguild.expedition;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalmeren.adventurersguild.AdventurersGuild;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3518;
import net.minecraft.class_3695;
import net.minecraft.class_4309;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Expedition destinations as data: {@code data/<ns>/expedition_destination/<path>.json}.
 * Destinations in this mod's namespace are known by their path, all others by their
 * full id.
 */
public final class Destinations extends class_4309 implements IdentifiableResourceReloadListener {
    /** {@code data/<ns>/expedition_destination/}. */
    public static final String FOLDER = "expedition_destination";
    /**
     * Starts empty, so all() returns nothing and byId returns null until the first load. apply
     * swaps in a whole new map with one volatile write, so other threads see either the old set or
     * the new one, never a partly built one.
     */
    private static volatile Map<String, Destination> loaded = Map.of();

    private Destinations() {
        // The superclass reads the JSON files under FOLDER with this Gson instance.
        super(new Gson(), FOLDER);
    }

    /** A fresh instance. */
    public static Destinations create() {
        return new Destinations();
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("adventurersguild", FOLDER);
    }

    /**
     * @return every loaded destination, sorted by {@link Destination#BOARD_ORDER}
     */
    public static List<Destination> all() {
        // The map holds files in load order, so the board order is re-sorted on each call.
        return loaded.values().stream().sorted(Destination.BOARD_ORDER).toList();
    }

    /**
     * @param id the destination's id
     * @return the destination, or null if none is loaded under that id
     */
    @Nullable
    public static Destination byId(final String id) {
        return loaded.get(id);
    }

    protected void apply(final Map<class_2960, JsonElement> files, final class_3300 resources,
                         final class_3695 profiler) {
        // Keeps file order. A second destination with the same id replaces the first.
        final Map<String, Destination> result = new LinkedHashMap<>();
        files.forEach((file, json) -> {
            // A file that fails to parse is logged and skipped, and the other files still load. A
            // non-object top level or an empty party or count array ends up here.
            try {
                parse(file, json.getAsJsonObject())
                        .ifPresent(d -> result.put(d.id(), d));
            } catch (final RuntimeException e) {
                AdventurersGuild.LOGGER.error("Couldn't load expedition destination {}", file, e);
            }
        });
        // The immutable copy is made before publishing, so the shared map is never changed after
        // readers can see it.
        loaded = Map.copyOf(result);
        AdventurersGuild.LOGGER.info("Loaded {} expedition destinations", loaded.size());
    }

    /**
     * Turns one file into a destination, or nothing if a mod named in
     * {@code requires_mods} isn't loaded or no common find is left. Loot entries naming
     * an unknown item are skipped.
     *
     * @param file the file's id, which the destination's id is taken from
     * @param json the file's contents
     * @return the destination, or nothing if it was filtered out
     */
    public static Optional<Destination> parse(final class_2960 file, final JsonObject json) {
        // Every listed mod must be loaded. A missing array means no requirement.
        for (final JsonElement mod : class_3518.method_15292(json, "requires_mods", new JsonArray())) {
            if (!FabricLoader.getInstance().isModLoaded(mod.getAsString())) {
                return Optional.empty();
            }
        }
        // Example: file adventurersguild:caves gets id "caves", while othermod:caves keeps
        // "othermod:caves".
        final String id = file.method_12836().equals("adventurersguild")
                ? file.method_12832()
                : file.toString();

        // Required. The first element is the minimum and the last is the maximum: [2, 4] allows 2
        // to 4, and [3] means exactly 3.
        final JsonArray party = class_3518.method_15261(json, "party");
        final List<Destination.LootEntry> loot = new ArrayList<>();
        for (final JsonElement element : class_3518.method_15261(json, "loot")) {
            final JsonObject entry = element.getAsJsonObject();
            final class_1792 item = item(class_3518.method_15265(entry, "item"));
            if (item == null) {
                AdventurersGuild.LOGGER.warn("Expedition destination {}: unknown item {}, skipped", id, entry.get("item"));
                continue;
            }
            // Same first/last rule as party: [1, 3] gives 1 to 3, and [2] gives exactly 2.
            final JsonArray count = class_3518.method_15261(entry, "count");
            loot.add(new Destination.LootEntry(item, count.get(0).getAsInt(), count.get(count.size() - 1).getAsInt(),
                    class_3518.method_15282(entry, "weight", 1), class_3518.method_15258(entry, "rare", false)));
        }
        // A destination needs at least one common find.
        if (loot.stream().noneMatch(e -> !e.rare())) {
            return Optional.empty();
        }

        // A missing, malformed or unknown icon becomes null here and falls back to the first loot
        // entry's item below.
        final class_1792 icon = item(class_3518.method_15253(json, "icon", ""));
        // Without a stated kind, difficulty 4 and up makes a dungeon.
        final int difficulty = class_3518.method_15282(json, "difficulty", 1);
        // Only the exact lowercase strings "raid" and "dungeon" match. Any other value makes an
        // expedition.
        final Destination.Kind kind = switch (class_3518.method_15253(json, "kind",
                difficulty >= 4 ? "dungeon" : "expedition")) {
            case "raid" -> Destination.Kind.RAID;
            case "dungeon" -> Destination.Kind.DUNGEON;
            default -> Destination.Kind.EXPEDITION;
        };

        // loot.get(0) is always there, since a loot list with no common entry returned early.
        return Optional.of(new Destination(id, icon != null ? icon : loot.get(0).item(),
                difficulty,
                party.get(0).getAsInt(), party.get(party.size() - 1).getAsInt(),
                class_3518.method_15282(json, "minutes", 6),
                class_3518.method_15282(json, "food_per_member", 6),
                class_3518.method_15253(json, "name_key", ""), class_3518.method_15253(json, "name", id),
                class_3518.method_15253(json, "description_key", ""),
                class_3518.method_15253(json, "description", ""),
                List.copyOf(loot),
                // Without a stated order a destination sorts after those with a lower one;
                // ties fall back to difficulty in `BOARD_ORDER`.
                class_3518.method_15282(json, "order", 1000),
                kind,
                // Defaults to the kind's gear.
                class_3518.method_15282(json, "recommended_gear", kind.gear)));
    }

    @Nullable
    private static class_1792 item(final String id) {
        // A string that isn't a valid id gives null instead of throwing.
        final class_2960 key = class_2960.method_12829(id);
        if (key == null) {
            return null;
        }
        final class_1792 item = class_7923.field_41178.method_10223(key);
        // The registry returns field_8162 for an id it doesn't know, so that result counts as
        // unknown.
        return item == class_1802.field_8162 ? null : item;
    }

    // Hooks the listener's apply and prepare steps to the methods above.
    @Override
    protected void method_18788(final Map<class_2960, JsonElement> files, final class_3300 resources,
                                final class_3695 profiler) {
        apply(files, resources, profiler);
    }

    @Override
    protected Map<class_2960, JsonElement> method_18789(final class_3300 resources, final class_3695 profiler) {
        // The prepare step is the superclass's own file loading. Its result is passed to
        // method_18788 and then to apply.
        return super.method_20731(resources, profiler);
    }
}
