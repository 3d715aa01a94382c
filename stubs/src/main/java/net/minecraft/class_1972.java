package net.minecraft;

/** Stand-in for Minecraft's BiomeKeys (class_1972): the keys of the vanilla biomes the mod names. */
public final class class_1972 {

    private class_1972() {
    }

    /** PLAINS: the biome of every place no stand-in setter changed. */
    public static final class_5321<class_1959> PLAINS = of("plains");
    /** DESERT */
    public static final class_5321<class_1959> field_9424 = of("desert");
    /** MUSHROOM_FIELDS */
    public static final class_5321<class_1959> field_9462 = of("mushroom_fields");
    /** SWAMP */
    public static final class_5321<class_1959> field_9471 = of("swamp");
    /** MANGROVE_SWAMP */
    public static final class_5321<class_1959> field_38748 = of("mangrove_swamp");

    private static class_5321<class_1959> of(String name) {
        return class_5321.method_29179(class_7924.field_41236, class_2960.method_60656(name));
    }
}
