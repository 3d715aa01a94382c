package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's MapDecorationTypes (class_21): the kinds of marker a map can show. */
public final class class_21 {
    private class_21() {
    }

    private static final Map<String, class_6880<DecorationType>> BY_ID = new LinkedHashMap<>();

    /** RED_X: the cross that marks a treasure spot. */
    public static final class_6880<DecorationType> field_110 = register("red_x", false, 0x8F1313, true);

    /** Stand-in for MapDecorationType: how one kind of marker looks. */
    public record DecorationType(class_2960 assetId, boolean showOnItemFrame, int mapColor,
            boolean explorationMapElement) {
    }

    private static class_6880<DecorationType> register(String path, boolean showOnItemFrame, int mapColor,
            boolean explorationMapElement) {
        class_2960 id = class_2960.method_60656(path);
        class_6880<DecorationType> entry = class_6880.of(new DecorationType(id, showOnItemFrame, mapColor,
                explorationMapElement));
        BY_ID.put(id.toString(), entry);
        return entry;
    }

    /** The marker kind with this id, or null. */
    public static class_6880<DecorationType> byId(String id) {
        return BY_ID.get(id);
    }
}
