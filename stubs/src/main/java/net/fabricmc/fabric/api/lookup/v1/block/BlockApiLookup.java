package net.fabricmc.fabric.api.lookup.v1.block;

/**
 * Stand-in for Fabric's BlockApiLookup: finds an API object (e.g. item storage) for the block entity
 * at a position, from the providers registered for its block-entity type.
 */

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class BlockApiLookup<A, C> {
    private static final Map<class_2960, BlockApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();

    private final class_2960 id;
    private final Map<class_2591<?>, BiFunction<class_2586, C, A>> providers = new ConcurrentHashMap<>();

    private BlockApiLookup(class_2960 id) {
        this.id = id;
    }

    /** The lookup with this id, made on first use. */
    @SuppressWarnings("unchecked")
    public static <A, C> BlockApiLookup<A, C> get(class_2960 id, Class<A> apiClass, Class<C> contextClass) {
        return (BlockApiLookup<A, C>) LOOKUPS.computeIfAbsent(id, BlockApiLookup::new);
    }

    /** Registers how block entities of a type provide the API. */
    @SuppressWarnings("unchecked")
    public <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, C, @Nullable A> provider,
            class_2591<T> blockEntityType) {
        if (providers.putIfAbsent(blockEntityType, (blockEntity, context) -> provider.apply((T) blockEntity, context)) != null) {
            throw new IllegalArgumentException("A provider is already registered in " + id + " for " + blockEntityType);
        }
    }

    /** The API of the block entity at a position, or null if there is none or it provides none. */
    public @Nullable A find(class_1937 world, class_2338 pos, C context) {
        class_2586 blockEntity = world.method_8321(pos);
        if (blockEntity == null) {
            return null;
        }
        BiFunction<class_2586, C, A> provider = providers.get(blockEntity.getType());
        return provider == null ? null : provider.apply(blockEntity, context);
    }

    public class_2960 getId() {
        return id;
    }
}
