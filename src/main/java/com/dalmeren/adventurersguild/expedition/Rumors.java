package com.dalmeren.adventurersguild.expedition;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalmeren.adventurersguild.AdventurersGuild;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3518;
import net.minecraft.class_3695;
import net.minecraft.class_4309;

import org.jetbrains.annotations.Nullable;

/**
 * Rumor types as data: {@code data/<ns>/rumor_type/<path>.json}. Each names the structures a
 * rumor can point to ({@code "ns:id"} or {@code "#ns:tag"}), how often it comes up, and the raid it
 * leads to, written in the same fields as an expedition destination. Ids follow
 * {@link Destinations}: the path in this mod's namespace, the full id otherwise.
 */
public final class Rumors extends class_4309 implements IdentifiableResourceReloadListener {
    /** {@code data/<ns>/rumor_type/}. */
    public static final String FOLDER = "rumor_type";
    /** Swapped whole on each load, like {@link Destinations}. */
    private static volatile Map<String, RumorType> loaded = Map.of();

    /** A kind of rumored place: where it can be, how likely it is told, and its raid. */
    public record RumorType(String id, List<String> structures, int weight, Destination raid) {}

    private Rumors() {
        super(new Gson(), FOLDER);
    }

    /** A fresh instance. */
    public static Rumors create() {
        return new Rumors();
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("adventurersguild", FOLDER);
    }

    public static List<RumorType> all() {
        return List.copyOf(loaded.values());
    }

    @Nullable
    public static RumorType byId(final String id) {
        return loaded.get(id);
    }

    protected void apply(final Map<class_2960, JsonElement> files) {
        final Map<String, RumorType> result = new LinkedHashMap<>();
        files.forEach((file, json) -> {
            // A file that fails to parse is logged and skipped, and the other files still load.
            try {
                parse(file, json.getAsJsonObject()).ifPresent(t -> result.put(t.id(), t));
            } catch (final RuntimeException e) {
                AdventurersGuild.LOGGER.error("Couldn't load rumor type {}", file, e);
            }
        });
        loaded = Map.copyOf(result);
        AdventurersGuild.LOGGER.info("Loaded {} rumor types", loaded.size());
    }

    /**
     * Turns one file into a rumor type, or nothing when its raid doesn't load (a mod in
     * {@code requires_mods} is missing, or it has no common find).
     */
    public static Optional<RumorType> parse(final class_2960 file, final JsonObject json) {
        final List<String> structures = new ArrayList<>();
        for (final JsonElement structure : class_3518.method_15261(json, "structures")) {
            structures.add(structure.getAsString());
        }
        final int weight = class_3518.method_15282(json, "weight", 1);
        return Destinations.parse(file, json)
                .map(raid -> new RumorType(raid.id(), List.copyOf(structures), weight, raid));
    }

    @Override
    protected void method_18788(final Map<class_2960, JsonElement> files, final class_3300 resources,
                                final class_3695 profiler) {
        apply(files);
    }

    @Override
    protected Map<class_2960, JsonElement> method_18789(final class_3300 resources, final class_3695 profiler) {
        return super.method_20731(resources, profiler);
    }
}
