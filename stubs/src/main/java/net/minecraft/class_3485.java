package net.minecraft;

/**
 * Stand-in for Minecraft's StructureTemplateManager (class_3485): structure templates by id, read
 * once from {@code data/<ns>/structure/<path>.nbt} (gzipped NBT) on the classpath.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3485 {

    private final Map<class_2960, Optional<class_3499>> templates = new HashMap<>();

    public class_3485() {
    }

    /** getTemplate: the template under {@code id}, empty when no such file is on the classpath. */
    public Optional<class_3499> method_15094(class_2960 id) {
        return templates.computeIfAbsent(id, class_3485::load);
    }

    private static Optional<class_3499> load(class_2960 id) {
        String path = "data/" + id.method_12836() + "/structure/" + id.method_12832() + ".nbt";
        ClassLoader loader = class_3485.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            class_3499 template = new class_3499();
            template.readNbt(class_2507.method_10629(in, class_2505.method_53898()));
            return Optional.of(template);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read structure " + path, e);
        }
    }
}
