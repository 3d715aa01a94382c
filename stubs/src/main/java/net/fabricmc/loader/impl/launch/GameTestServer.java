package net.fabricmc.loader.impl.launch;

/**
 * Stand-in for the game's gametest server, with the part of Fabric API that finds the tests: runs
 * the {@code @class_6302} methods of every "fabric-gametest" entrypoint, one after another, on the
 * launcher's server. Each test's template is placed at a fresh spot of the overworld, far from the
 * others, with its chunks kept loaded; then the server and the test tick until the test passes,
 * fails or runs out of ticks, and the spot is cleared of its entities and unloaded.
 */

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.gametest.v1.FabricGameTest;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_4516;
import net.minecraft.class_6302;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public final class GameTestServer {
    /** Test spots are this far apart, along z at x = 0, away from spawn. */
    private static final int SPACING = 1000;
    /** Chunks kept loaded around a template, beyond those it covers. */
    private static final int CHUNK_MARGIN = 2;

    private static int spots;

    private GameTestServer() {}

    /** One test's outcome: its name and why it failed, or null when it passed. */
    public record Result(String name, @Nullable Throwable failure) {
    }

    /** Runs every game test of the mods on {@code server}, in name order, and returns their outcomes. */
    public static List<Result> runAll(MinecraftServer server) {
        List<Result> results = new ArrayList<>();
        for (FabricGameTest tests : FabricLoader.getInstance().getEntrypoints("fabric-gametest", FabricGameTest.class)) {
            Method[] methods = tests.getClass().getMethods();
            Arrays.sort(methods, Comparator.comparing(Method::getName));
            for (Method method : methods) {
                class_6302 test = method.getAnnotation(class_6302.class);
                if (test != null) {
                    results.add(run(server, method, test));
                }
            }
        }
        return results;
    }

    private static Result run(MinecraftServer server, Method method, class_6302 test) {
        String name = method.getDeclaringClass().getSimpleName() + "." + method.getName();
        class_3218 world = server.method_30002();
        class_2960 structure = class_2960.method_60654(test.method_35936());
        class_3499 template = world.method_14183().method_15094(structure).orElse(null);
        if (template == null) {
            return new Result(name, new IllegalStateException("no structure " + structure));
        }
        class_2338 origin = new class_2338(0, 0, ++spots * SPACING);
        class_2382 size = template.method_15160();
        Set<class_1923> chunks = new HashSet<>();
        int lastX = (origin.method_10263() + size.method_10263() >> 4) + CHUNK_MARGIN;
        int lastZ = (origin.method_10260() + size.method_10260() >> 4) + CHUNK_MARGIN;
        for (int x = (origin.method_10263() >> 4) - CHUNK_MARGIN; x <= lastX; x++) {
            for (int z = (origin.method_10260() >> 4) - CHUNK_MARGIN; z <= lastZ; z++) {
                chunks.add(new class_1923(x, z));
                world.loadChunk(x, z);
            }
        }
        template.place(world, origin, new class_3492(), 2);

        class_4516 helper = new class_4516(world, origin, test.method_35932());
        try {
            method.invoke(null, helper);
            while (!helper.isDone()) {
                server.tickServer();
                helper.tickTest();
            }
            return new Result(name, helper.failure());
        } catch (InvocationTargetException e) {
            return new Result(name, e.getCause());
        } catch (IllegalAccessException e) {
            return new Result(name, e);
        } finally {
            // A finished test's spot is cleared of its entities, players too, and no longer ticks.
            for (class_1297 entity : world.entities()) {
                if (chunks.contains(new class_1923(entity.method_24515()))) {
                    entity.method_31472();
                }
            }
            for (class_1923 chunk : chunks) {
                world.unloadChunk(chunk.field_9181, chunk.field_9180);
            }
        }
    }
}
