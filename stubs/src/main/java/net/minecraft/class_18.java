package net.minecraft;

/**
 * Stand-in for Minecraft's PersistentState (class_18): saved data of a world, written as gzipped
 * NBT ({@code {data: …, DataVersion: …}}) when marked dirty.
 */

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public abstract class class_18 {

    /** The data version of 1.21.1, written beside the data. */
    private static final int DATA_VERSION = 3955;

    private boolean dirty;

    /** writeNbt: the data into {@code nbt}, which is returned. */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /** markDirty */
    public void method_80() {
        setDirty(true);
    }

    /** Sets whether the data has changed since it was last saved. */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Writes the data to {@code file} if it is dirty, then clears the flag. */
    public void save(Path file, class_7225.class_7874 registries) {
        if (!dirty) return;
        class_2487 root = new class_2487();
        root.method_10566("data", method_75(new class_2487(), registries));
        root.method_10569("DataVersion", DATA_VERSION);
        try {
            Files.createDirectories(file.getParent());
            class_2507.writeCompressed(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + file, e);
        }
        setDirty(false);
    }

    /**
     * Stand-in for PersistentState.Type (class_8645): how to make a fresh instance and how to read
     * one back. The data-fixer type is not used here.
     */
    public static final class class_8645<T extends class_18> {

        private final Supplier<T> constructor;
        private final BiFunction<class_2487, class_7225.class_7874, T> deserializer;

        public class_8645(Supplier<T> constructor, BiFunction<class_2487, class_7225.class_7874, T> deserializer,
                          @Nullable Object dataFixTypes) {
            this.constructor = constructor;
            this.deserializer = deserializer;
        }

        /** A fresh, empty instance. */
        public T create() {
            return constructor.get();
        }

        /** An instance read from its saved data. */
        public T read(class_2487 nbt, class_7225.class_7874 registries) {
            return deserializer.apply(nbt, registries);
        }
    }
}
