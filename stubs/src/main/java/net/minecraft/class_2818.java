package net.minecraft;

/**
 * Stand-in for Minecraft's WorldChunk (class_2818): one 16x16 column of a world, holding its block
 * states (only those that are not air), its block entities, and the entities put aside while it is
 * unloaded.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class class_2818 {

    private final class_1937 world;
    private final class_1923 pos;
    private final Map<Long, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<class_1297> unloadedEntities = new ArrayList<>();
    private int topY = Integer.MIN_VALUE;

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
    }

    /** The chunk's position. */
    public class_1923 getPos() {
        return pos;
    }

    /** The state at {@code pos}, or null where nothing but air was set. */
    @Nullable
    public class_2680 getState(class_2338 pos) {
        return states.get(pos.method_10063());
    }

    /** Stores {@code state} at {@code pos}; air is stored as nothing. */
    public void putState(class_2338 pos, class_2680 state) {
        if (state.method_26215()) {
            states.remove(pos.method_10063());
        } else {
            states.put(pos.method_10063(), state);
            topY = Math.max(topY, pos.method_10264());
        }
    }

    /** The highest y any non-air state was ever stored at, or {@code Integer.MIN_VALUE}. */
    public int highestY() {
        return topY;
    }

    /** getBlockEntities: a live, read-only view by position. */
    public Map<class_2338, class_2586> method_12214() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** The block entity at {@code pos}, or null. */
    @Nullable
    public class_2586 getBlockEntity(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity in, replacing (and marking removed) any other at its position. */
    public void putBlockEntity(class_2586 blockEntity) {
        class_2586 old = blockEntities.put(blockEntity.method_11016(), blockEntity);
        if (old != null && old != blockEntity) old.markRemoved();
    }

    /** Takes the block entity at {@code pos} out, or returns null. */
    @Nullable
    public class_2586 removeBlockEntity(class_2338 pos) {
        return blockEntities.remove(pos);
    }

    /** The entities put aside while the chunk is unloaded; the world fills and empties it. */
    public List<class_1297> unloadedEntities() {
        return unloadedEntities;
    }
}
