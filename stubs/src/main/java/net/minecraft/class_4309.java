package net.minecraft;

/**
 * Stand-in for Minecraft's JsonDataLoader (class_4309): reads every {@code <folder>/**.json} of a
 * resource manager into JSON trees, keyed by id ({@code data/ns/folder/a/b.json} becomes
 * {@code ns:a/b}). A file that doesn't parse is logged and left out.
 */

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class class_4309 extends class_4080<Map<class_2960, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger("JsonDataLoader");

    private final Gson gson;
    private final String dataType;
    private Set<class_2960> lastLoaded = Set.of();

    protected class_4309(Gson gson, String dataType) {
        this.gson = gson;
        this.dataType = dataType;
    }

    @Override
    protected Map<class_2960, JsonElement> method_18789(class_3300 manager, class_3695 profiler) {
        return method_20731(manager, profiler);
    }

    /** prepare: the JSON files of this loader's folder. */
    protected Map<class_2960, JsonElement> method_20731(class_3300 manager, class_3695 profiler) {
        Map<class_2960, JsonElement> files = load(manager, gson, dataType);
        lastLoaded = Collections.unmodifiableSet(new TreeSet<>(files.keySet()));
        return files;
    }

    /** Stand-in-only: the folder this loader reads. */
    public String dataType() {
        return dataType;
    }

    /** Stand-in-only: the ids of the files the last prepare step read. */
    public Set<class_2960> lastLoaded() {
        return lastLoaded;
    }

    /** Stand-in-only: the JSON files under {@code folder}, by id; files that don't parse are logged and left out. */
    public static Map<class_2960, JsonElement> load(class_3300 manager, Gson gson, String folder) {
        Map<class_2960, JsonElement> result = new LinkedHashMap<>();
        String prefix = folder + "/";
        manager.findResources(folder, id -> id.method_12832().endsWith(".json")).forEach((file, url) -> {
            String path = file.method_12832();
            class_2960 id = class_2960.method_60655(file.method_12836(),
                    path.substring(prefix.length(), path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    throw new JsonParseException("empty file");
                }
                result.put(id, json);
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return result;
    }
}
