package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Stand-in for Minecraft's ComponentType (class_9331): the key of one kind of data component on an
 * item stack, with the id it is saved under and how its value is written to and read from NBT.
 */
public final class class_9331<T> {
    /** Every type by id, for reading saved stacks back. */
    private static final Map<String, class_9331<?>> BY_ID = new LinkedHashMap<>();

    private final class_2960 id;
    private final Writer<T> writer;
    private final BiFunction<class_2487, String, T> reader;

    /** How a value is put into a compound under a key. */
    @FunctionalInterface
    public interface Writer<T> {
        void write(class_2487 nbt, String key, T value);
    }

    private class_9331(class_2960 id, Writer<T> writer, BiFunction<class_2487, String, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    /** A saved component type under {@code minecraft:<path>}. */
    public static <T> class_9331<T> create(String path, Writer<T> writer, BiFunction<class_2487, String, T> reader) {
        class_9331<T> type = new class_9331<>(class_2960.method_60656(path), writer, reader);
        BY_ID.put(type.id.toString(), type);
        return type;
    }

    /** A component type that is never saved (item defaults, enchantment effects). */
    public static <T> class_9331<T> transientType(String path) {
        return new class_9331<>(class_2960.method_60656(path), null, null);
    }

    /** The type saved under {@code id}, or null. */
    public static class_9331<?> byId(String id) {
        return BY_ID.get(id);
    }

    public class_2960 id() {
        return id;
    }

    /** Whether values of this type are written with the stack. */
    public boolean isPersistent() {
        return writer != null;
    }

    /** Writes {@code value} into {@code nbt} under {@code key}. */
    public void write(class_2487 nbt, String key, Object value) {
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        writer.write(nbt, key, typed);
    }

    /** Reads the value under {@code key} of {@code nbt}. */
    public T read(class_2487 nbt, String key) {
        return reader.apply(nbt, key);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
