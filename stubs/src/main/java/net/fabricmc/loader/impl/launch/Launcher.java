package net.fabricmc.loader.impl.launch;

/**
 * Stand-in for Fabric Loader's launcher: the program's start. It finds the mods through their
 * fabric.mod.json, runs their "main" entrypoints, starts a server with one overworld (server data
 * reloaded through the registered listeners), runs the "client" entrypoints (client resources
 * reloaded), ticks server and client a little, saves, prints what the mods registered and loaded,
 * and returns. {@link #start()} gives tests the same server. With the argument {@code gametest} it
 * runs the mods' game tests on that server instead, prints each outcome, and exits with status 1
 * when any fails.
 */

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_310;
import net.minecraft.class_4309;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;

public final class Launcher {
    /** Ticks the program runs before it reports. */
    private static final int TICKS = 20;

    private static MinecraftServer server;

    private Launcher() {}

    public static void main(String[] args) {
        MinecraftServer server = start();
        if (List.of(args).contains("gametest")) {
            runGameTests(server, System.out);
            return;
        }
        for (int i = 0; i < TICKS; i++) {
            server.tickServer();
            class_310.method_1551().tickClient();
        }
        server.saveAll();
        report(server, System.out);
    }

    /**
     * Stand-in-only: starts the mods and a server, once per process, and returns that server. Later
     * calls return the same server.
     */
    public static synchronized MinecraftServer start() {
        if (server != null) {
            return server;
        }
        FabricLoader loader = FabricLoader.getInstance();
        for (ModInitializer initializer : loader.getEntrypoints("main", ModInitializer.class)) {
            initializer.onInitialize();
        }
        server = new MinecraftServer(saveDir());
        server.reloadData();
        // The one-process client shows the server's overworld; no player has joined.
        class_310 client = class_310.method_1551();
        client.setWorld(server.method_30002());
        for (ClientModInitializer initializer : loader.getEntrypoints("client", ClientModInitializer.class)) {
            initializer.onInitializeClient();
        }
        // As a client does once its mods are set up.
        ResourceManagerHelper.get(class_3264.field_14188).reload(client.method_1478());
        return server;
    }

    /** Stand-in-only: the started server, or null before {@link #start()}. */
    public static synchronized MinecraftServer server() {
        return server;
    }

    private static void runGameTests(MinecraftServer server, PrintStream out) {
        List<GameTestServer.Result> results = GameTestServer.runAll(server);
        long failed = 0;
        for (GameTestServer.Result result : results) {
            if (result.failure() == null) {
                out.println("passed " + result.name());
            } else {
                failed++;
                out.println("FAILED " + result.name() + ": " + result.failure());
            }
        }
        out.println((results.size() - failed) + " of " + results.size() + " game tests passed");
        if (failed > 0) {
            System.exit(1);
        }
    }

    /** The system property {@code standin.saveDir}, else a fresh temporary directory. */
    private static Path saveDir() {
        String configured = System.getProperty("standin.saveDir");
        try {
            return configured != null
                    ? Files.createDirectories(Path.of(configured))
                    : Files.createTempDirectory("standin-world");
        } catch (IOException e) {
            throw new UncheckedIOException("Couldn't make the save directory", e);
        }
    }

    /** Prints what the mods (the namespaces of the fabric.mod.json files found) registered and loaded. */
    private static void report(MinecraftServer server, PrintStream out) {
        FabricLoader loader = FabricLoader.getInstance();
        Set<String> namespaces = new TreeSet<>();
        loader.modMetadata().forEach(mod -> namespaces.add(mod.get("id").getAsString()));
        out.println("Mods: " + String.join(", ", loader.modIds()));
        out.println("Ran " + server.ticks() + " server ticks");

        for (class_2378<?> registry : class_7923.registries()) {
            List<class_2960> ids = ownIds(registry.getIds(), namespaces);
            if (!ids.isEmpty()) {
                section(out, "Registry " + registry.getKey().method_29177(), ids);
            }
        }
        section(out, "Payloads client to server", PayloadTypeRegistry.playC2S().ids());
        section(out, "Payloads server to client", PayloadTypeRegistry.playS2C().ids());
        section(out, "Attachment types", AttachmentRegistry.types().stream().map(AttachmentType::identifier).toList());
        section(out, "Configs", NeoForgeConfigRegistry.INSTANCE.registered());
        section(out, "Loot tables", ownIds(server.method_58576().lootTableIds(), namespaces));
        section(out, "Recipes", ownIds(server.recipeManager().ids(), namespaces));
        for (class_3264 type : List.of(class_3264.field_14190, class_3264.field_14188)) {
            for (IdentifiableResourceReloadListener listener : ResourceManagerHelper.get(type).listeners()) {
                String title = type.directory() + " reload listener " + listener.getFabricId();
                if (listener instanceof class_4309 json) {
                    section(out, title + " (" + json.dataType() + "/)", json.lastLoaded());
                } else {
                    out.println(title);
                }
            }
        }
    }

    private static List<class_2960> ownIds(Collection<class_2960> ids, Set<String> namespaces) {
        List<class_2960> own = new ArrayList<>();
        for (class_2960 id : new TreeSet<>(ids)) {
            if (namespaces.contains(id.method_12836())) {
                own.add(id);
            }
        }
        return own;
    }

    private static void section(PrintStream out, String title, Collection<?> entries) {
        out.println(title + " (" + entries.size() + ")");
        for (Object entry : entries) {
            out.println("  " + entry);
        }
    }
}
