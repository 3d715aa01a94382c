package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's MapState (class_22): what one map id shows. Nothing here reads a map's
 * state back, so the stand-in only hands out map ids; the picture itself is not drawn.
 */
public final class class_22 {
    private static int nextId;

    private class_22() {
    }

    /** A new map id, under which the game would keep the map's state. */
    public static synchronized class_9209 register() {
        return new class_9209(nextId++);
    }

    /** addDecorationsNbt: marks {@code pos} on the map stack with a marker of {@code type} under {@code id}. */
    public static void method_110(class_1799 stack, class_2338 pos, String id, class_6880<class_21.DecorationType> type) {
        DecorationsComponent decorations = stack.getOrDefault(class_9334.field_49647, DecorationsComponent.DEFAULT);
        stack.method_57379(class_9334.field_49647,
                decorations.with(id, new Decoration(type, pos.method_10263(), pos.method_10260(), 180.0F)));
    }

    /** Stand-in for MapDecorationsComponent: markers stored on a map stack, by id ({@code comp_2404}). */
    public record DecorationsComponent(Map<String, Decoration> comp_2404) {
        /** No markers. */
        public static final DecorationsComponent DEFAULT = new DecorationsComponent(Map.of());

        public DecorationsComponent {
            comp_2404 = Collections.unmodifiableMap(new LinkedHashMap<>(comp_2404));
        }

        /** The same markers with {@code decoration} under {@code id}. */
        public DecorationsComponent with(String id, Decoration decoration) {
            Map<String, Decoration> more = new LinkedHashMap<>(comp_2404);
            more.put(id, decoration);
            return new DecorationsComponent(more);
        }

        class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            comp_2404.forEach((id, decoration) -> {
                class_2487 entry = new class_2487();
                entry.method_10582("type", decoration.type().comp_349().assetId().toString());
                entry.method_10549("x", decoration.x());
                entry.method_10549("z", decoration.z());
                entry.putFloat("rotation", decoration.rotation());
                nbt.method_10566(id, entry);
            });
            return nbt;
        }

        static DecorationsComponent fromNbt(class_2487 nbt) {
            Map<String, Decoration> decorations = new LinkedHashMap<>();
            for (String id : nbt.method_10541()) {
                class_2487 entry = nbt.method_10562(id);
                class_6880<class_21.DecorationType> type = class_21.byId(entry.method_10558("type"));
                if (type != null) {
                    decorations.put(id, new Decoration(type, entry.method_10574("x"), entry.method_10574("z"),
                            entry.getFloat("rotation")));
                }
            }
            return new DecorationsComponent(decorations);
        }
    }

    /** One marker: its kind, block position and rotation in degrees. */
    public record Decoration(class_6880<class_21.DecorationType> type, double x, double z, float rotation) {
    }
}
