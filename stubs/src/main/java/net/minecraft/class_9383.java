package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's ReloadableRegistries (class_9383): registries refilled by each data reload. */
public final class class_9383 {
    private static final Logger LOGGER = LoggerFactory.getLogger("ReloadableRegistries");

    private class_9383() {}

    /**
     * Stand-in for ReloadableRegistries.Lookup (class_9383.class_9385): the loot tables read by the last data
     * reload from {@code data/<ns>/loot_table/<path>.json}, keyed {@code <ns>:<path>}.
     */
    public static class class_9385 {
        private static final String FOLDER = "loot_table";

        private final Map<class_5321<class_52>, class_52> lootTables = new LinkedHashMap<>();

        /** An empty lookup. */
        public class_9385() {}

        /** Stand-in-only: every loot table the resource manager has; a file that does not parse is skipped. */
        public static class_9385 load(class_3300 resources) {
            class_9385 lookup = new class_9385();
            Map<class_2960, URL> files = resources.findResources(FOLDER, id -> id.method_12832().endsWith(".json"));
            for (Map.Entry<class_2960, URL> file : files.entrySet()) {
                String path = file.getKey().method_12832();
                class_2960 id = class_2960.method_60655(file.getKey().method_12836(),
                        path.substring(FOLDER.length() + 1, path.length() - ".json".length()));
                try (InputStream in = file.getValue().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    lookup.putLootTable(class_5321.method_29179(class_7924.field_50079, id),
                            class_52.fromJson(JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (IOException | JsonParseException | IllegalStateException e) {
                    LOGGER.error("Couldn't parse loot table {} from {}", id, file.getValue(), e);
                }
            }
            return lookup;
        }

        /** getLootTable: the table under {@code key}, or the shared empty table. */
        public class_52 method_58295(class_5321<class_52> key) {
            class_52 table = lootTables.get(key);
            return table != null ? table : class_52.field_948;
        }

        /** Stand-in-only: puts a table under {@code key}, replacing any earlier one. */
        public void putLootTable(class_5321<class_52> key, class_52 table) {
            lootTables.put(key, table);
        }

        /** Stand-in-only: the ids of every loaded table, in id order. */
        public Collection<class_2960> lootTableIds() {
            return Collections.unmodifiableList(lootTables.keySet().stream().map(class_5321::method_29177).sorted().toList());
        }
    }
}
