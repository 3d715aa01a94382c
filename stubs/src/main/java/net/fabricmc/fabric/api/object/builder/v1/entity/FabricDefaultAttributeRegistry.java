package net.fabricmc.fabric.api.object.builder.v1.entity;

/**
 * Stand-in for Fabric's FabricDefaultAttributeRegistry: each living entity type's default attributes,
 * which a living entity starts with when it is created.
 */

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;

import org.jetbrains.annotations.Nullable;

public final class FabricDefaultAttributeRegistry {
    private static final Map<class_1299<?>, class_5132.class_5133> DEFAULTS = new ConcurrentHashMap<>();

    private FabricDefaultAttributeRegistry() {}

    /** Sets the default attributes of a living entity type. */
    public static void register(class_1299<? extends class_1309> type, class_5132.class_5133 builder) {
        DEFAULTS.put(type, builder);
    }

    /** Stand-in-only: the default attributes registered for a type, or null. */
    public static @Nullable class_5132.class_5133 get(class_1299<?> type) {
        return DEFAULTS.get(type);
    }
}
