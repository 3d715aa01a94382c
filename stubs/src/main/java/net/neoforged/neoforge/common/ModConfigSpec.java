package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Stand-in for NeoForge's ModConfigSpec: typed settings with defaults, comments and ranges, built in file order by
 * a {@link Builder}. A spec holds its defaults until {@link #load} reads its TOML file (through night-config):
 * values that are missing, of the wrong type, out of range or rejected by their validator fall back to the
 * default, and the file is (re)written, with each value's comment above it, whenever it was absent or needed
 * such a correction. {@link ConfigValue#set} changes a value at run time; {@link #save} writes the file.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
        for (ConfigValue<?> value : this.values) {
            value.spec = this;
        }
    }

    /** Every value, in the order they were defined. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Whether a file has been loaded. */
    public boolean isLoaded() {
        return file != null;
    }

    /** The file loaded, or null. */
    public Path getFile() {
        return file;
    }

    /**
     * Loads {@code path} (written with the defaults when absent). A file that does not parse is moved to
     * {@code <name>.bak} and replaced by the defaults.
     */
    public synchronized void load(Path path) {
        this.file = path;
        CommentedConfig read = null;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                read = TomlFormat.instance().createParser().parse(reader);
            } catch (ParsingException e) {
                backUp(path);
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read config " + path, e);
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> value : values) {
            corrected |= !value.loadFrom(read == null ? null : read.get(value.path));
        }
        if (corrected) {
            save();
        }
    }

    private static void backUp(Path path) {
        try {
            Files.move(path, path.resolveSibling(path.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't back up the broken config " + path, e);
        }
    }

    /** Writes every value, with its comment, to the loaded file (nothing happens before a load). */
    public synchronized void save() {
        if (file == null) {
            return;
        }
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            for (int depth = 1; depth < value.path.size(); depth++) {
                List<String> section = value.path.subList(0, depth);
                if (!config.contains(section)) {
                    config.set(section, config.createSubConfig());
                    String comment = sectionComments.get(section);
                    if (comment != null) {
                        config.setComment(section, comment);
                    }
                }
            }
            config.set(value.path, value.toFile());
            config.setComment(value.path, value.fileComment());
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                TomlFormat.instance().createWriter().write(config, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't write config " + file, e);
        }
    }

    /** Builds a spec: comment, push and pop sections, define values, then build. */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String[] comment = new String[0];

        /** comment: the lines above the next value or section. */
        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        /** push: opens a section (dots separate nested ones); the pending comment labels it. */
        public Builder push(String path) {
            return push(split(path));
        }

        /** push */
        public Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment.length > 0) {
                sectionComments.put(List.copyOf(currentPath), String.join("\n", comment));
                comment = new String[0];
            }
            return this;
        }

        /** pop: closes the last section. */
        public Builder pop() {
            return pop(1);
        }

        /** pop: closes the last {@code count} sections. */
        public Builder pop(int count) {
            if (count > currentPath.size()) {
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: "
                        + currentPath);
            }
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = new String[0];
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private String commentText() {
            return String.join("\n", comment);
        }

        /** define: a value that {@code validator} must accept. */
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), commentText(), defaultValue, validator));
        }

        /** define: a boolean. */
        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), commentText(), defaultValue));
        }

        /** defineInRange: an int from min to max. */
        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), commentText(), defaultValue, min, max));
        }

        /** defineInRange: a double from min to max. */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), commentText(), defaultValue, min, max));
        }

        /** defineEnum: one of the enum's constants, stored by name (any case). */
        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), commentText(), defaultValue));
        }

        /** build: the spec of everything defined so far. */
        public ModConfigSpec build() {
            return new ModConfigSpec(values, sectionComments);
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** One setting: its path, comment, default and current value. */
    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ModConfigSpec spec;
        private volatile T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /** get: the current value (the default until a file or {@link #set} changes it). */
        @Override
        public T get() {
            return value;
        }

        /** set: changes the value now; {@link #save} writes it to the file. */
        public void set(T value) {
            this.value = value;
        }

        /** getPath: the section names, then the key. */
        public List<String> getPath() {
            return Collections.unmodifiableList(path);
        }

        /** save: writes the spec's file. */
        public void save() {
            if (spec != null) {
                spec.save();
            }
        }

        /** Takes the file's raw value; false (and the default) when it is missing or not valid. */
        boolean loadFrom(Object raw) {
            if (raw != null && validator.test(raw)) {
                value = fromFile(raw);
                return true;
            }
            value = defaultValue;
            return false;
        }

        /** The value as read from the file (already validated). */
        @SuppressWarnings("unchecked")
        T fromFile(Object raw) {
            return (T) raw;
        }

        /** The value as written to the file. */
        Object toFile() {
            return value;
        }

        /** The comment with any range or allowed values added. */
        String fileComment() {
            return comment;
        }

        String withLine(String line) {
            return comment.isEmpty() ? line : comment + "\n" + line;
        }
    }

    /** A boolean setting. */
    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean);
        }
    }

    /** An int setting with a range. */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Number n && n.longValue() == n.doubleValue()
                    && n.longValue() >= min && n.longValue() <= max);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer fromFile(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        String fileComment() {
            return withLine("Range: " + min + " ~ " + max);
        }
    }

    /** A double setting with a range. */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
            this.min = min;
            this.max = max;
        }

        @Override
        Double fromFile(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        String fileComment() {
            return withLine("Range: " + min + " ~ " + max);
        }
    }

    /** An enum setting, stored by constant name. */
    public static class EnumValue<V extends Enum<V>> extends ConfigValue<V> {
        private final Class<V> type;

        EnumValue(List<String> path, String comment, V defaultValue) {
            super(path, comment, defaultValue, raw -> byName(defaultValue.getDeclaringClass(), raw) != null);
            this.type = defaultValue.getDeclaringClass();
        }

        private static <V extends Enum<V>> V byName(Class<V> type, Object raw) {
            if (raw instanceof Enum<?> constant && type.isInstance(constant)) {
                return type.cast(constant);
            }
            if (raw instanceof String name) {
                for (V constant : type.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(name)) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        V fromFile(Object raw) {
            return byName(type, raw);
        }

        @Override
        Object toFile() {
            return get().name();
        }

        @Override
        String fileComment() {
            List<String> names = new ArrayList<>();
            for (V constant : type.getEnumConstants()) {
                names.add(constant.name());
            }
            return withLine("Allowed Values: " + String.join(", ", names));
        }
    }

    @Override
    public String toString() {
        return "ModConfigSpec" + values.stream().map(v -> String.join(".", v.getPath())).toList()
                + (file == null ? "" : " @ " + file);
    }
}
