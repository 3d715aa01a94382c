package fuzs.forgeconfigapiport.fabric.api.neoforge.v4;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Stand-in for the Forge Config API Port's NeoForgeConfigRegistry: registering a spec loads its file right away,
 * {@code <config dir>/<modid>-<type>.toml}, writing it with the defaults and comments if absent. The config dir
 * is the system property {@code standin.configDir}, or else {@code config} under the working directory.
 */
public final class NeoForgeConfigRegistry {
    /** The registry. */
    public static final NeoForgeConfigRegistry INSTANCE = new NeoForgeConfigRegistry();

    private final List<ModConfig> configs = new ArrayList<>();

    private NeoForgeConfigRegistry() {}

    /** register: the spec in {@code <modid>-<type>.toml}. */
    public ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec) {
        return register(modId, type, spec, modId + "-" + type.extension() + ".toml");
    }

    /** register: the spec in {@code fileName} (relative to the config dir). */
    public synchronized ModConfig register(String modId, ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, modId, fileName);
        spec.load(configDir().resolve(fileName));
        configs.add(config);
        return config;
    }

    /** Every config registered so far, in order. */
    public synchronized List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(new ArrayList<>(configs));
    }

    /** Stand-in-only: every registered config as "file name -> path" lines, for the launcher's listing. */
    public synchronized List<String> registered() {
        List<String> lines = new ArrayList<>();
        for (ModConfig config : configs) {
            lines.add(config.getFileName() + " -> " + config.getFullPath().toAbsolutePath().normalize());
        }
        return lines;
    }

    /** The folder config files live in. */
    public static Path configDir() {
        String dir = System.getProperty("standin.configDir");
        return dir != null && !dir.isEmpty() ? Path.of(dir) : Path.of("config");
    }
}
