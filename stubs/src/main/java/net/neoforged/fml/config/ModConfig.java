package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ModConfig: a registered spec, its kind and its file. */
public final class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    /** getSpec */
    public ModConfigSpec getSpec() {
        return spec;
    }

    /** getFileName: relative to the config folder. */
    public String getFileName() {
        return fileName;
    }

    /** getFullPath: the file the spec was loaded from, or null before loading. */
    public Path getFullPath() {
        return spec.getFile();
    }

    /** The kinds of config: which side reads them and when. */
    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP;

        /** extension: the lower-case name used in file names. */
        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
