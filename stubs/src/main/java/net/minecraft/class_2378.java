package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for Minecraft's Registry (class_2378): values by id and ids by value, in registration order, with
 * tags. A tag's members come from every {@code data/<ns>/tags/<registry path>/<path>.json} on the classpath
 * (ids, {@code #tag} references, {@code {"id": ..., "required": false}}) plus whatever stand-in code adds with
 * {@link #addToTag}.
 */
public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    private final Map<class_2960, Set<class_2960>> addedTags = new HashMap<>();
    private final Map<class_2960, Set<class_2960>> resolvedTags = new HashMap<>();
    /** Runs before each lookup; loads the classes that fill vanilla registries. */
    private Runnable beforeLookup = () -> {};

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    /** getKey: this registry's own key. */
    public class_5321<? extends class_2378<T>> getKey() {
        return key;
    }

    /** Sets what runs before each lookup (the stand-in's bootstrap of vanilla content). */
    void setBeforeLookup(Runnable beforeLookup) {
        this.beforeLookup = beforeLookup;
    }

    /** register: adds {@code value} under {@code id} and returns it; an id can be taken once. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }

    /** registerReference: adds {@code value} under {@code id} and returns its entry. */
    public static <T> class_6880.class_6883<T> registerReference(class_2378<T> registry, class_2960 id, T value) {
        return registry.add(id, value);
    }

    private class_6880.class_6883<T> add(class_2960 id, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Can't register null under " + id + " in " + key.method_29177());
        }
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in registry " + key.method_29177());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException("Value " + value + " is already registered in " + key.method_29177());
        }
        class_6880.class_6883<T> entry = new class_6880.class_6883<>(this, class_5321.method_29179(key, id), value);
        byId.put(id, entry);
        byValue.put(value, entry);
        return entry;
    }

    /** getId: the id of {@code value}, or null when it is not registered. */
    public class_2960 method_10221(T value) {
        beforeLookup.run();
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry == null ? null : entry.registryKey().method_29177();
    }

    /** get: the value under {@code id}, or null. */
    public T method_10223(class_2960 id) {
        beforeLookup.run();
        class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    /** get: the value under {@code key}'s id, or null. */
    public T get(class_5321<T> key) {
        return key == null ? null : method_10223(key.method_29177());
    }

    /** getOrEmpty */
    public Optional<T> method_17966(class_2960 id) {
        beforeLookup.run();
        class_6880.class_6883<T> entry = id == null ? null : byId.get(id);
        return entry == null ? Optional.empty() : Optional.of(entry.comp_349());
    }

    /** containsId */
    public boolean containsId(class_2960 id) {
        beforeLookup.run();
        return byId.containsKey(id);
    }

    /** getIds: every id, in registration order. */
    public Set<class_2960> getIds() {
        beforeLookup.run();
        return Collections.unmodifiableSet(byId.keySet());
    }

    /** getEntry */
    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        beforeLookup.run();
        return Optional.ofNullable(byId.get(key.method_29177()));
    }

    /** entryOf: throws when nothing is registered under the key. */
    public class_6880.class_6883<T> method_40290(class_5321<T> key) {
        return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.method_29177()
                + ": " + key.method_29177()));
    }

    /** streamEntries: every entry, in registration order. */
    public Stream<class_6880.class_6883<T>> streamEntries() {
        beforeLookup.run();
        return new ArrayList<>(byId.values()).stream();
    }

    /** stream: every value, in registration order. */
    public Stream<T> stream() {
        return streamEntries().map(class_6880::comp_349);
    }

    /** size */
    public int size() {
        beforeLookup.run();
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** getReadOnlyWrapper */
    public class_7225.class_7226<T> method_46771() {
        class_2378<T> registry = this;
        return new class_7225.class_7226<>() {
            @Override
            public Optional<class_6880.class_6883<T>> getOptional(class_5321<T> key) {
                return registry.method_40264(key);
            }

            @Override
            public Stream<class_6880.class_6883<T>> streamEntries() {
                return registry.streamEntries();
            }
        };
    }

    /** getEntryList: the entries of {@code tag} registered now, empty when no file or code defines the tag. */
    public Optional<class_6885<T>> method_40266(class_6862<T> tag) {
        beforeLookup.run();
        Set<class_2960> ids = resolveTag(tag.id(), new HashSet<>());
        if (ids == null) {
            return Optional.empty();
        }
        List<class_6880<T>> entries = new ArrayList<>();
        for (class_2960 id : ids) {
            class_6880.class_6883<T> entry = byId.get(id);
            if (entry != null) {
                entries.add(entry);
            }
        }
        return Optional.of(class_6885.method_40242(entries));
    }

    /** isIn: whether the value is registered and in {@code tag}. */
    public boolean isInTag(class_6862<T> tag, T value) {
        beforeLookup.run();
        class_6880.class_6883<T> entry = byValue.get(value);
        return entry != null && idIsInTag(entry.registryKey().method_29177(), tag);
    }

    /** Whether the entry with {@code id} is in {@code tag}. */
    boolean idIsInTag(class_2960 id, class_6862<T> tag) {
        Set<class_2960> ids = resolveTag(tag.id(), new HashSet<>());
        return ids != null && ids.contains(id);
    }

    /** addToTag: stand-in code's way to put entries into a tag (beside what the tag files list). */
    public void addToTag(class_6862<T> tag, Collection<class_2960> ids) {
        addedTags.computeIfAbsent(tag.id(), k -> new LinkedHashSet<>()).addAll(ids);
        resolvedTags.clear();
    }

    /** The member ids of a tag with nested tags expanded, or null when nothing defines it. */
    private Set<class_2960> resolveTag(class_2960 tagId, Set<class_2960> visiting) {
        Set<class_2960> cached = resolvedTags.get(tagId);
        if (cached != null || resolvedTags.containsKey(tagId)) {
            return cached;
        }
        if (!visiting.add(tagId)) {
            throw new IllegalStateException("Tag " + tagId + " in " + key.method_29177() + " refers to itself");
        }
        List<String> values = readTagFiles(tagId);
        Set<class_2960> added = addedTags.get(tagId);
        Set<class_2960> ids = null;
        if (values != null || added != null) {
            ids = new LinkedHashSet<>();
            for (String value : values == null ? List.<String>of() : values) {
                if (value.startsWith("#")) {
                    Set<class_2960> nested = resolveTag(class_2960.method_60654(value.substring(1)), visiting);
                    if (nested != null) {
                        ids.addAll(nested);
                    }
                } else {
                    ids.add(class_2960.method_60654(value));
                }
            }
            if (added != null) {
                ids.addAll(added);
            }
        }
        visiting.remove(tagId);
        resolvedTags.put(tagId, ids);
        return ids;
    }

    /** The values listed by every tag file for {@code tagId} on the classpath, or null when there is none. */
    private List<String> readTagFiles(class_2960 tagId) {
        String path = "data/" + tagId.method_12836() + "/tags/" + key.method_29177().method_12832() + "/"
                + tagId.method_12832() + ".json";
        List<String> values = null;
        try {
            Enumeration<URL> files = class_2378.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (values == null || class_3518.method_15258(json, "replace", false)) {
                        values = new ArrayList<>();
                    }
                    for (JsonElement element : class_3518.method_15292(json, "values", new com.google.gson.JsonArray())) {
                        values.add(element.isJsonObject() ? class_3518.method_15265(element.getAsJsonObject(), "id")
                                : element.getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't read tag files at " + path, e);
        }
        return values;
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + " (" + byId.size() + ")]";
    }
}
