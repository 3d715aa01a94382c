package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's Registries (class_7923): the vanilla registries, plus (stand-in only) one registry for
 * every other key, dynamic ones included, made on first request by {@link #registryOf}.
 *
 * <p>Vanilla content registers itself from the static initialisers of the classes that hold it (Blocks, Items,
 * Enchantments, ...). The first lookup in any registry made here loads those classes, so they are filled before
 * anyone reads.
 */
public final class class_7923 {
    private static final Map<class_5321<?>, class_2378<?>> REGISTRIES = new LinkedHashMap<>();
    /** The classes whose static initialisers register vanilla content, in loading order. */
    private static final List<String> VANILLA_CONTENT = List.of("net.minecraft.class_2246", "net.minecraft.class_1802",
            "net.minecraft.class_1893", "net.minecraft.class_2591", "net.minecraft.class_1299", "net.minecraft.class_3417",
            "net.minecraft.class_5134");
    private static boolean contentLoaded;

    private class_7923() {}

    /** BLOCK (unknown ids give air) */
    public static final class_7922<class_2248> field_41175 = add(new class_7922<>(class_2960.method_60656("air"),
            class_7924.field_41254));
    /** ITEM (unknown ids give air) */
    public static final class_7922<class_1792> field_41178 = add(new class_7922<>(class_2960.method_60656("air"),
            class_7924.field_41197));
    /** ENTITY_TYPE (unknown ids give the pig) */
    public static final class_7922<class_1299<?>> field_41177 = add(new class_7922<>(class_2960.method_60656("pig"),
            class_7924.field_41266));
    /** BLOCK_ENTITY_TYPE */
    public static final class_2378<class_2591<?>> field_41181 = add(new class_2378<>(class_7924.field_41255));
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_41172 = add(new class_2378<>(class_7924.field_41225));
    /** ITEM_GROUP */
    public static final class_2378<class_1761> field_44687 = add(new class_2378<>(class_7924.field_44688));
    /** ATTRIBUTE */
    public static final class_2378<class_1320> field_41190 = add(new class_2378<>(class_7924.field_41251));

    private static <R extends class_2378<?>> R add(R registry) {
        registry.setBeforeLookup(class_7923::loadVanillaContent);
        REGISTRIES.put(registry.getKey(), registry);
        return registry;
    }

    /**
     * The registry with this key: a vanilla one above, or else one made empty on first request (structures,
     * biomes, enchantments, damage types, ...) for stand-in code to fill with {@code class_2378.method_10230}.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> class_2378<T> registryOf(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<?> registry = REGISTRIES.get(key);
        if (registry == null) {
            registry = add(new class_2378<>((class_5321<? extends class_2378<Object>>) key));
        }
        return (class_2378<T>) registry;
    }

    /** Stand-in-only: every registry made so far, the vanilla ones first (the launcher lists them). */
    public static synchronized List<class_2378<?>> registries() {
        return List.copyOf(REGISTRIES.values());
    }

    /** Loads the classes that register vanilla content (once; later calls do nothing). */
    public static void loadVanillaContent() {
        if (contentLoaded) {
            return;
        }
        contentLoaded = true;
        for (String name : VANILLA_CONTENT) {
            try {
                Class.forName(name, true, class_7923.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // That part of the stand-in has no such class; nothing to load.
            }
        }
    }
}
