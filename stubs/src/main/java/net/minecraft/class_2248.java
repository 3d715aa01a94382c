package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's Block (class_2248): a kind of block, with its state manager and
 * default state, its item, its name, and the hooks of placing and breaking it.
 */
public class class_2248 extends class_4970 implements class_1935 {
    /** Every block state made so far, indexed by raw id. */
    private static final List<class_2680> STATE_IDS = new ArrayList<>();

    /** stateManager */
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;
    @Nullable
    private class_1792 cachedItem;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        builder.method_11667(settings.extraProperties.keySet().toArray(new class_2769<?>[0]));
        method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        class_2680 state = field_10647.method_11664();
        for (Map.Entry<class_2769<?>, Comparable<?>> extra : settings.extraProperties.entrySet()) {
            state = withValue(state, extra.getKey(), extra.getValue());
        }
        method_9590(state);
        synchronized (STATE_IDS) {
            for (class_2680 each : field_10647.getStates()) {
                each.rawId = STATE_IDS.size();
                STATE_IDS.add(each);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 withValue(class_2680 state, class_2769<?> property, Comparable<?> value) {
        return state.method_11657((class_2769) property, (Comparable) value);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }

    /** appendProperties: adds the block's state properties; none by default. */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    /** getPlacementState: the state a player places; null cancels the placement. */
    @Nullable
    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** onPlaced: after a player (or other placer) put the block down. */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
                            class_1799 stack) {
    }

    /** onBreak: a player is about to break the block; returns the state being broken. */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        return state;
    }

    /** asItem: the item of the same id, or of the block this one takes its item from; AIR if none. */
    @Override
    public class_1792 method_8389() {
        if (settings.itemBlock != null) {
            return settings.itemBlock.method_8389();
        }
        if (cachedItem == null) {
            class_2960 id = class_7923.field_41175.method_10221(this);
            class_1792 item = id == null ? null : class_7923.field_41178.method_17966(id).orElse(null);
            if (item == null) {
                // Not remembered: the item may not be registered yet.
                return class_1802.field_8162;
            }
            cachedItem = item;
        }
        return cachedItem;
    }

    /** Whether the block has an item of its own id (stand-in-only): not air, fluids or wall variants. */
    public boolean hasOwnItem() {
        return settings.hasItem && settings.itemBlock == null;
    }

    /** getTranslationKey: block.namespace.path */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** getName */
    public class_5250 method_9518() {
        return class_2561.method_43471(method_9539());
    }

    /** createCuboidShape: a box given in sixteenths of a block. */
    public static class_265 method_9541(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_259.cuboid(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    /** getRawIdFromState: the state's index among all block states; 0 for null. */
    public static int method_9507(@Nullable class_2680 state) {
        return state == null ? 0 : state.rawId;
    }

    /** getDroppedStacks: what breaking the state at {@code pos} drops, its block entity given. */
    public static List<class_1799> method_9562(class_2680 state, class_3218 world, class_2338 pos,
                                               @Nullable class_2586 blockEntity) {
        class_8567.class_8568 builder = new class_8567.class_8568(world).add(class_181.BLOCK_STATE, state);
        if (blockEntity != null) {
            builder.add(class_181.field_1228, blockEntity);
        }
        return state.droppedStacks(builder);
    }

    /**
     * Writes a neighbour's updated state (stand-in-only: replace): nothing when unchanged, a
     * break (dropping unless flag 32) when it turned to air, else a set with {@code flags}.
     */
    public static void replace(class_2680 state, class_2680 newState, class_1936 world, class_2338 pos, int flags) {
        if (newState == state) {
            return;
        }
        if (newState.method_26215()) {
            world.method_22352(pos, (flags & 32) == 0);
        } else {
            world.method_8652(pos, newState, flags & ~32);
        }
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
