/*
 * Holds twelve biome tag keys, each in the biome registry under the vanilla namespace; the real
 * BiomeTags declares many more.
 */
package net.minecraft;

/** Stand-in for Minecraft's BiomeTags (class_6908): the vanilla biome tags the mod tests. */
public final class class_6908 {

    private class_6908() {
    }

    /** IS_DEEP_OCEAN */
    public static final class_6862<class_1959> field_36508 = of("is_deep_ocean");
    /** IS_OCEAN */
    public static final class_6862<class_1959> field_36509 = of("is_ocean");
    /** IS_BEACH */
    public static final class_6862<class_1959> field_36510 = of("is_beach");
    /** IS_RIVER */
    public static final class_6862<class_1959> field_36511 = of("is_river");
    /** IS_MOUNTAIN */
    public static final class_6862<class_1959> field_36512 = of("is_mountain");
    /** IS_BADLANDS */
    public static final class_6862<class_1959> field_36513 = of("is_badlands");
    /** IS_TAIGA */
    public static final class_6862<class_1959> field_36515 = of("is_taiga");
    /** IS_JUNGLE */
    public static final class_6862<class_1959> field_36516 = of("is_jungle");
    /** IS_FOREST */
    public static final class_6862<class_1959> field_36517 = of("is_forest");
    /** IS_NETHER */
    public static final class_6862<class_1959> field_36518 = of("is_nether");
    /** IS_SAVANNA */
    public static final class_6862<class_1959> field_37392 = of("is_savanna");
    /** IS_END */
    public static final class_6862<class_1959> field_37394 = of("is_end");

    private static class_6862<class_1959> of(String name) {
        return class_6862.method_40092(class_7924.field_41236, class_2960.method_60656(name));
    }
}
