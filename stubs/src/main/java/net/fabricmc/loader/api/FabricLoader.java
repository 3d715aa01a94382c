package net.fabricmc.loader.api;

/**
 * Stand-in for Fabric Loader's FabricLoader: the mods present are those whose fabric.mod.json is on
 * the classpath, plus the host's own (minecraft, fabricloader, fabric-api, forgeconfigapiport).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FabricLoader {
    /** Mods the stand-in host itself stands for. */
    private static final List<String> HOST_MODS = List.of("minecraft", "fabricloader", "fabric-api", "forgeconfigapiport");
    private static final FabricLoader INSTANCE = new FabricLoader();

    private List<JsonObject> mods;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return modIds().contains(id);
    }

    /**
     * The entrypoint objects every mod lists under {@code entrypoints.<key>}, each class
     * instantiated through its no-argument constructor.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (JsonObject mod : modMetadata()) {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            if (!entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                result.add(type.cast(instantiate(name)));
            }
        }
        return result;
    }

    /** Stand-in-only: every id present, the classpath's mods first, then the host's own. */
    public Set<String> modIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject mod : modMetadata()) {
            ids.add(mod.get("id").getAsString());
        }
        ids.addAll(HOST_MODS);
        return ids;
    }

    /** Stand-in-only: the parsed fabric.mod.json of every mod on the classpath. */
    public synchronized List<JsonObject> modMetadata() {
        if (mods == null) {
            List<JsonObject> found = new ArrayList<>();
            try {
                for (URL url : Collections.list(classLoader().getResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(JsonParser.parseReader(reader).getAsJsonObject());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read fabric.mod.json", e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, classLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Couldn't create entrypoint " + className, e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : FabricLoader.class.getClassLoader();
    }
}
