package net.minecraft;

/**
 * Stand-in for Minecraft's PersistentStateManager (class_26): one saved-data instance per id, read
 * from and written to {@code <directory>/<id>.dat}.
 */

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {

    private final Path directory;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path directory, class_7225.class_7874 registries) {
        this.directory = directory;
        this.registries = registries;
    }

    /** getOrCreate: the instance under {@code id}, read from its file the first time, or else made fresh. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            state = readOrCreate(type, id);
            loaded.put(id, state);
        }
        return (T) state;
    }

    private <T extends class_18> T readOrCreate(class_18.class_8645<T> type, String id) {
        Path file = fileOf(id);
        if (!Files.isRegularFile(file)) return type.create();
        try {
            class_2487 root = class_2507.readCompressed(file, class_2505.method_53898());
            return type.read(root.method_10562("data"), registries);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    /** Writes every dirty instance to its file. */
    public void save() {
        loaded.forEach((id, state) -> state.save(fileOf(id), registries));
    }

    /** The file the data under {@code id} lives in. */
    public Path fileOf(String id) {
        return directory.resolve(id + ".dat");
    }
}
