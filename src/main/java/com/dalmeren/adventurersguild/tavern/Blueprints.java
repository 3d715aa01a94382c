package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.AdventurersGuild;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2248;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7871;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Loads blueprints, either from the server's structure templates (cached) or
 * straight out of this mod's jar.
 */
public final class Blueprints {
    private Blueprints() {}

    /**
     * Nothing here removes entries, so a plan built once serves every later call with that id,
     * from any level.
     */
    private static final Map<class_2960, BlueprintData> SERVER = new ConcurrentHashMap<>();

    /**
     * Same as {@link #server(class_3218, class_2960)}, with the wood swapped to
     * {@code wood}; the result is cached per id and wood.
     */
    public static Optional<BlueprintData> server(class_3218 level, class_2960 id, @Nullable String wood) {
        if (wood == null || wood.equals("spruce")) return server(level, id);
        // Keyed by id and wood name. computeIfAbsent builds each swapped plan at most once per
        // key.
        return server(level, id).map(plan ->
                SERVER_WOOD.computeIfAbsent(id + "#" + wood, key -> plan.withWood(wood)));
    }

    private static final Map<String, BlueprintData> SERVER_WOOD = new ConcurrentHashMap<>();

    /** Reads a structure template through the level's structure manager and caches it by id. */
    public static Optional<BlueprintData> server(class_3218 level, class_2960 id) {
        // This get and the later put are separate steps. Two racing callers may each build, and
        // the later put replaces the earlier.
        BlueprintData cached = SERVER.get(id);
        if (cached != null) return Optional.of(cached);
        // A missing template gives an empty Optional and caches nothing, so later calls look
        // again.
        return level.method_14183().method_15094(id).map(template -> {
            BlueprintData built = BlueprintData.fromTag(
                    template.method_15175(new class_2487()),
                    level.method_45448(class_7924.field_41254));
            SERVER.put(id, built);
            return built;
        });
    }

    /** Reads {@code /data/<ns>/structure/<path>.nbt} out of this mod's jar. */
    public static Optional<BlueprintData> fromModJar(class_2960 id, class_7871<class_2248> blocks) {
        String path = "/data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        // Not cached: every call reads the jar again. The stream closes on every path.
        try (InputStream in = AdventurersGuild.class.getResourceAsStream(path)) {
            if (in == null) {
                AdventurersGuild.LOGGER.error("Blueprint {} not found in the mod jar", id);
                return Optional.empty();
            }
            return Optional.of(BlueprintData.fromTag(
                    class_2507.method_10629(in, class_2505.method_53898()), blocks));
        } catch (IOException e) {
            AdventurersGuild.LOGGER.error("Couldn't read blueprint {}", id, e);
            return Optional.empty();
        }
    }
}
