/*
 * Holds twelve registry keys; the real RegistryKeys declares a key for every built-in and dynamic
 * registry, and any key not listed here has no field.
 */
package net.minecraft;

/** Stand-in for Minecraft's RegistryKeys (class_7924): the keys of the registries. */
public final class class_7924 {
    private class_7924() {}

    /** BLOCK */
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.ofRegistry(class_2960.method_60656("block"));
    /** ITEM */
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry(class_2960.method_60656("item"));
    /** ENTITY_TYPE */
    public static final class_5321<class_2378<class_1299<?>>> field_41266 =
            class_5321.ofRegistry(class_2960.method_60656("entity_type"));
    /** BLOCK_ENTITY_TYPE */
    public static final class_5321<class_2378<class_2591<?>>> field_41255 =
            class_5321.ofRegistry(class_2960.method_60656("block_entity_type"));
    /** SOUND_EVENT */
    public static final class_5321<class_2378<class_3414>> field_41225 =
            class_5321.ofRegistry(class_2960.method_60656("sound_event"));
    /** ITEM_GROUP */
    public static final class_5321<class_2378<class_1761>> field_44688 =
            class_5321.ofRegistry(class_2960.method_60656("creative_mode_tab"));
    /** ATTRIBUTE */
    public static final class_5321<class_2378<class_1320>> field_41251 =
            class_5321.ofRegistry(class_2960.method_60656("attribute"));
    /** STRUCTURE (dynamic) */
    public static final class_5321<class_2378<class_3195>> field_41246 =
            class_5321.ofRegistry(class_2960.method_60656("worldgen/structure"));
    /** BIOME (dynamic) */
    public static final class_5321<class_2378<class_1959>> field_41236 =
            class_5321.ofRegistry(class_2960.method_60656("worldgen/biome"));
    /** ENCHANTMENT (dynamic) */
    public static final class_5321<class_2378<class_1887>> field_41265 =
            class_5321.ofRegistry(class_2960.method_60656("enchantment"));
    /** DAMAGE_TYPE (dynamic) */
    public static final class_5321<class_2378<class_8110>> field_42534 =
            class_5321.ofRegistry(class_2960.method_60656("damage_type"));
    /** LOOT_TABLE (reloadable) */
    public static final class_5321<class_2378<class_52>> field_50079 =
            class_5321.ofRegistry(class_2960.method_60656("loot_table"));
}
