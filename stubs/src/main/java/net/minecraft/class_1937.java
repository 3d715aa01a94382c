package net.minecraft;

/**
 * Stand-in for Minecraft's World (class_1937): a real, if sparse, world. Block states are stored per
 * position in chunks (air elsewhere) from y -64 up to y 319; block entities live in their chunks;
 * entities are kept by UUID and id. Chunks near spawn, near players, under a ticket or force-loaded
 * count as loaded. Sounds and particles are not played, but for the sounds only the client hears
 * in the world it shows (method_8486), which its sound manager keeps.
 */

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936 {

    /** The key of the overworld. */
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(
            class_5321.<class_1937>ofRegistry(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));

    private static final int SEA_LEVEL = 63;
    /** Chunks within this many chunks of the spawn chunk (0, 0) are loaded unless unloaded on purpose. */
    private static final int SPAWN_CHUNK_RADIUS = 20;
    /** Chunks within this many chunks of a player are loaded. */
    private static final int PLAYER_CHUNK_RADIUS = 10;
    /** How far neighbour updates may chain, as in the game. */
    private static final int MAX_UPDATE_DEPTH = 512;

    /** random: seeded when the world is made. */
    public final class_5819 field_9229;
    /**
     * isClient. Not final here: the one-process client shows the server's own world and takes it
     * as the client's while the client's half of a click runs (class_310.useEntity, useBlock).
     */
    public boolean field_9236;

    private final class_5321<class_1937> registryKey;
    private final class_8109 damageSources = new class_8109();
    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final Map<UUID, class_1297> entitiesByUuid = new LinkedHashMap<>();
    private final Map<Integer, class_1297> entitiesById = new HashMap<>();
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private final Set<ScheduledTick.Key> scheduledTickKeys = new HashSet<>();
    /** The areas {@link #setBiome} gave a biome, oldest first. */
    private final List<BiomeArea> biomeAreas = new ArrayList<>();
    private final Map<class_5321<class_1959>, class_6880<class_1959>> biomeEntries = new HashMap<>();
    private long scheduledTickOrder;
    private long time;
    private long timeOfDay;

    protected class_1937(class_5321<class_1937> registryKey, boolean isClient, long seed) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
        this.field_9229 = class_5819.method_43049(seed);
    }

    // -- Identity, time, randomness

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getTime: ticks since the world started. */
    public long method_8510() {
        return time;
    }

    /** getTimeOfDay: ticks of the day cycle (24000 a day). */
    public long method_8532() {
        return timeOfDay;
    }

    /** Moves game time and the time of day on by one tick. */
    protected void advanceTime() {
        time++;
        timeOfDay++;
    }

    @Override
    public class_5819 method_8409() {
        return field_9229;
    }

    @Nullable
    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    /** getDamageSources */
    public class_8109 method_48963() {
        return damageSources;
    }

    /** getRecipeManager: the server's. */
    public class_1863 method_8433() {
        MinecraftServer server = method_8503();
        if (server == null) throw new IllegalStateException("This world has no server and no recipes");
        return server.recipeManager();
    }

    @Override
    public class_5455 method_30349() {
        return class_5455.global();
    }

    @Override
    public <T> class_7225<T> method_45448(class_5321<? extends class_2378<? extends T>> registryRef) {
        return method_30349().<T>method_30530(registryRef).method_46771();
    }

    @Override
    public class_1266 method_8404(class_2338 pos) {
        return new class_1266(1.5F);
    }

    @Override
    public int method_8615() {
        return SEA_LEVEL;
    }

    // -- Sounds, particles, events: nothing is played

    @Override
    public void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
                            float volume, float pitch) {
    }

    /**
     * playSound: a sound only this side hears. Only in the world the client shows is there a
     * listener: the client's sound manager plays it once.
     */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume,
                            float pitch, boolean useDistance) {
        class_310 client = class_310.method_1551();
        if (this == client.field_1687) {
            client.method_1483().method_4873(new class_1102(sound, category, field_9229) {
                {
                    field_5442 = volume;
                }
            });
        }
    }

    @Override
    public void method_8444(@Nullable class_1657 player, int eventId, class_2338 pos, int data) {
    }

    /** updateListeners: would redraw the block and resend it to clients. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** createExplosion: a blast that breaks the blocks it overcomes and hurts no one. */
    public class_1927 method_8437(@Nullable class_1297 entity, double x, double y, double z, float power,
                                  class_7867 sourceType) {
        class_1927 explosion = new class_1927(this, x, y, z, power);
        explosion.explode();
        return explosion;
    }

    // -- Chunks

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX & 0xFFFFFFFFL | ((long) chunkZ & 0xFFFFFFFFL) << 32;
    }

    /** getChunk: the chunk at chunk coordinates, made empty on first use. */
    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), key -> new class_2818(this, new class_1923(chunkX, chunkZ)));
    }

    /** getWorldChunk: the chunk holding {@code pos}. */
    public class_2818 method_8500(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    @Nullable
    private class_2818 existingChunk(class_2338 pos) {
        return chunks.get(chunkKey(pos.method_10263() >> 4, pos.method_10260() >> 4));
    }

    /** Every chunk made so far. */
    protected List<class_2818> chunks() {
        return new ArrayList<>(chunks.values());
    }

    /**
     * isChunkLoaded: force-loaded, under a ticket or near a player; or else near spawn and not
     * unloaded on purpose.
     */
    @Override
    public boolean method_8393(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        if (forcedChunks.contains(key) || isTicketed(chunkX, chunkZ) || nearPlayer(chunkX, chunkZ)) return true;
        return !unloadedChunks.contains(key)
                && Math.abs(chunkX) <= SPAWN_CHUNK_RADIUS && Math.abs(chunkZ) <= SPAWN_CHUNK_RADIUS;
    }

    /** Whether the chunk holding {@code pos} is loaded. */
    public boolean isLoaded(class_2338 pos) {
        return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    /** Whether a chunk ticket holds the chunk loaded; server worlds have tickets. */
    protected boolean isTicketed(int chunkX, int chunkZ) {
        return false;
    }

    private boolean nearPlayer(int chunkX, int chunkZ) {
        for (class_1657 player : method_18456()) {
            class_2338 at = player.method_24515();
            if (Math.abs((at.method_10263() >> 4) - chunkX) <= PLAYER_CHUNK_RADIUS
                    && Math.abs((at.method_10260() >> 4) - chunkZ) <= PLAYER_CHUNK_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a chunk loaded (stand-in-only). */
    public void loadChunk(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        forcedChunks.add(key);
        unloadedChunks.remove(key);
    }

    /**
     * Unloads a chunk (stand-in-only); a ticket or a player nearby still keeps it loaded. Entities in
     * it are put aside at the next tick.
     */
    public void unloadChunk(int chunkX, int chunkZ) {
        long key = chunkKey(chunkX, chunkZ);
        forcedChunks.remove(key);
        unloadedChunks.add(key);
    }

    // -- Blocks

    private static class_2680 air() {
        return class_2246.field_10124.method_9564();
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        if (method_31606(pos)) return air();
        class_2818 chunk = existingChunk(pos);
        class_2680 state = chunk == null ? null : chunk.getState(pos);
        return state == null ? air() : state;
    }

    @Nullable
    @Override
    public class_2586 method_8321(class_2338 pos) {
        class_2818 chunk = existingChunk(pos);
        class_2586 blockEntity = chunk == null ? null : chunk.getBlockEntity(pos);
        return blockEntity == null || blockEntity.method_11015() ? null : blockEntity;
    }

    /** canSetBlock: inside the height limits and the world border. */
    public boolean method_8477(class_2338 pos) {
        return !method_31606(pos) && Math.abs(pos.method_10263()) < 30_000_000 && Math.abs(pos.method_10260()) < 30_000_000;
    }

    /** setBlockState, with flags 3 (neighbours and listeners). */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        return method_8652(pos, state, 3);
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return setBlockState(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    /**
     * Sets the state at {@code pos}: the old state's block hears it is replaced, block entities go
     * and come as the blocks need, and (without flag 16) the neighbours update their shapes.
     */
    public boolean setBlockState(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) {
        if (!method_8477(pos)) return false;
        pos = pos.method_10062();
        class_2818 chunk = method_8500(pos);
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        chunk.putState(pos, state);

        boolean moved = (flags & 64) != 0;
        if (!field_9236) old.onReplaced(this, pos, state, moved);
        if (!method_8320(pos).method_27852(state.method_26204())) return false;

        // The old block entity stays only while the block stays the same and still has one.
        class_2586 existing = chunk.getBlockEntity(pos);
        boolean sameBlock = old.method_27852(state.method_26204());
        if (existing != null && (!sameBlock || !state.method_31709())) {
            removeBlockEntity(pos);
            existing = null;
        }
        if (state.method_31709()) {
            if (existing == null) {
                if (state.method_26204() instanceof class_2343 provider) {
                    class_2586 created = provider.method_10123(pos, state);
                    if (created != null) addBlockEntity(created);
                }
            } else {
                existing.setCachedState(state);
            }
        }
        if (!field_9236) state.onAdded(this, pos, old, moved);

        if ((flags & 2) != 0) method_8413(pos, old, state, flags);
        if ((flags & 16) == 0 && maxUpdateDepth > 0) {
            state.updateNeighborShapes(this, pos, flags & ~(1 | 32));
        }
        return true;
    }

    @Override
    public boolean method_22352(class_2338 pos, boolean drop) {
        return breakBlock(pos, drop, MAX_UPDATE_DEPTH);
    }

    /** breakBlock: drops the block's items when asked (on a server world), then sets air. */
    public boolean breakBlock(class_2338 pos, boolean drop, int maxUpdateDepth) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        method_8444(null, 2001, pos, class_2248.method_9507(state));
        if (drop && this instanceof class_3218 server) {
            class_2586 blockEntity = method_8321(pos);
            for (class_1799 stack : class_2248.method_9562(state, server, pos, blockEntity)) {
                dropStack(pos, stack);
            }
        }
        return setBlockState(pos, air(), 3, maxUpdateDepth);
    }

    /** Spawns {@code stack} as an item entity in the middle of the block, a little off centre. */
    private void dropStack(class_2338 pos, class_1799 stack) {
        if (stack.method_7960()) return;
        double x = pos.method_10263() + 0.5 + (field_9229.method_43058() - 0.5) * 0.5;
        double y = pos.method_10264() + 0.5 + (field_9229.method_43058() - 0.5) * 0.5 - 0.125;
        double z = pos.method_10260() + 0.5 + (field_9229.method_43058() - 0.5) * 0.5;
        method_8649(new class_1542(this, x, y, z, stack));
    }

    /**
     * Puts a block entity into the world at its position, replacing any other there. In the world
     * the client shows, the client hears of it too, as a real client does when block entities load.
     */
    public void addBlockEntity(class_2586 blockEntity) {
        blockEntity.setWorld(this);
        blockEntity.cancelRemoval();
        method_8500(blockEntity.method_11016()).putBlockEntity(blockEntity);
        if (this == class_310.method_1551().field_1687) {
            ClientBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(blockEntity, this);
        }
    }

    /** Takes the block entity at {@code pos} out of the world (marking it removed). */
    public void removeBlockEntity(class_2338 pos) {
        class_2818 chunk = existingChunk(pos);
        class_2586 removed = chunk == null ? null : chunk.removeBlockEntity(pos);
        if (removed != null) removed.markRemoved();
    }

    @Override
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        ScheduledTick.Key key = new ScheduledTick.Key(pos.method_10062(), block);
        if (scheduledTickKeys.add(key)) {
            scheduledTicks.add(new ScheduledTick(key, time + delay, scheduledTickOrder++));
        }
    }

    /** Runs the scheduled block ticks that are due, in order; those in unloaded chunks wait. */
    protected void runScheduledTicks(class_3218 world) {
        List<ScheduledTick> waiting = new ArrayList<>();
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().triggerTime() <= time) {
            ScheduledTick tick = scheduledTicks.poll();
            class_2338 pos = tick.key().pos();
            if (!isLoaded(pos)) {
                waiting.add(tick);
                continue;
            }
            scheduledTickKeys.remove(tick.key());
            class_2680 state = method_8320(pos);
            if (state.method_27852(tick.key().block())) state.tickScheduled(world, pos, field_9229);
        }
        scheduledTicks.addAll(waiting);
    }

    /** Ticks every block entity in a loaded chunk through its block's ticker. */
    protected void tickBlockEntities() {
        for (class_2818 chunk : chunks()) {
            if (!method_8393(chunk.getPos().field_9181, chunk.getPos().field_9180)) continue;
            for (class_2586 blockEntity : new ArrayList<>(chunk.method_12214().values())) {
                if (!blockEntity.method_11015()) tickBlockEntity(blockEntity);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(class_2586 blockEntity) {
        class_2680 state = method_8320(blockEntity.method_11016());
        if (!(state.method_26204() instanceof class_2343 provider)) return;
        class_5558 ticker = provider.method_31645(this, state, (class_2591) blockEntity.getType());
        if (ticker != null) ticker.tick(this, blockEntity.method_11016(), state, blockEntity);
    }

    // -- Heights

    @Override
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        int x = pos.method_10263();
        int z = pos.method_10260();
        class_2818 chunk = existingChunk(pos);
        if (chunk != null) {
            for (int y = Math.min(chunk.highestY(), method_31600() - 1); y >= method_31607(); y--) {
                class_2680 state = chunk.getState(new class_2338(x, y, z));
                if (state != null && type.counts(state)) return new class_2338(x, y + 1, z);
            }
        }
        return new class_2338(x, method_31607(), z);
    }

    // -- Biomes

    /**
     * Makes every column from {@code minX, minZ} to {@code maxX, maxZ} (inclusive) the biome
     * {@code key} (stand-in-only). A biome not in the biome registry yet is registered with the
     * temperature given, which its snow rule reads; its tags come from tag files or
     * {@code class_2378.addToTag}.
     */
    public void setBiome(int minX, int minZ, int maxX, int maxZ, class_5321<class_1959> key, float temperature) {
        biomeEntry(key, temperature);
        biomeAreas.add(new BiomeArea(Math.min(minX, maxX), Math.min(minZ, maxZ), Math.max(minX, maxX),
                Math.max(minZ, maxZ), key));
    }

    /** getBiome: plains, unless {@link #setBiome} put another biome there (the last one set wins). */
    @Override
    public class_6880<class_1959> method_23753(class_2338 pos) {
        for (int i = biomeAreas.size() - 1; i >= 0; i--) {
            BiomeArea area = biomeAreas.get(i);
            if (area.contains(pos.method_10263(), pos.method_10260())) return biomeEntry(area.biome(), 0.8F);
        }
        return biomeEntry(class_1972.PLAINS, 0.8F);
    }

    private class_6880<class_1959> biomeEntry(class_5321<class_1959> key, float temperature) {
        return biomeEntries.computeIfAbsent(key, k -> {
            class_2378<class_1959> registry = method_30349().method_30530(class_7924.field_41236);
            return registry.method_40264(k).<class_6880<class_1959>>map(entry -> entry)
                    .orElseGet(() -> class_2378.registerReference(registry, k.method_29177(), new class_1959(temperature)));
        });
    }

    // -- Entities

    @Override
    public boolean method_8649(class_1297 entity) {
        class_1297 old = entitiesByUuid.get(entity.method_5667());
        if (entity.method_31481() || old != null && !old.method_31481()) return false;
        // A removed entity lets go of its UUID at once, as the game's entity manager does.
        if (old != null) removeEntity(old);
        entitiesByUuid.put(entity.method_5667(), entity);
        entitiesById.put(entity.method_5628(), entity);
        return true;
    }

    /** Takes {@code entity} out of this world's maps without removing it (stand-in-only). */
    public void removeEntity(class_1297 entity) {
        entitiesByUuid.remove(entity.method_5667(), entity);
        entitiesById.remove(entity.method_5628(), entity);
    }

    /** Every entity in the world, removed ones not yet dropped included, in the order they came. */
    public List<class_1297> entities() {
        return new ArrayList<>(entitiesByUuid.values());
    }

    /** getEntityById */
    @Nullable
    public class_1297 method_8469(int id) {
        class_1297 entity = entitiesById.get(id);
        return entity == null || entity.method_31481() ? null : entity;
    }

    /** The entity with {@code uuid}, unless it is removed. */
    @Nullable
    public class_1297 entityByUuid(UUID uuid) {
        class_1297 entity = entitiesByUuid.get(uuid);
        return entity == null || entity.method_31481() ? null : entity;
    }

    @Override
    public List<? extends class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entitiesByUuid.values()) {
            if (entity instanceof class_1657 player && !player.method_31481()) players.add(player);
        }
        return players;
    }

    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entitiesByUuid.values()) {
            if (!type.isInstance(entity) || entity.method_31481()) continue;
            T typed = type.cast(entity);
            if (box.intersects(entity.method_5829()) && predicate.test(typed)) found.add(typed);
        }
        return found;
    }

    /** Drops every removed entity from the maps, handing each to {@code dropped}. */
    protected void dropRemovedEntities(java.util.function.Consumer<class_1297> dropped) {
        for (class_1297 entity : entities()) {
            if (entity.method_31481()) {
                removeEntity(entity);
                dropped.accept(entity);
            }
        }
    }

    /**
     * Puts aside the non-player entities standing in unloaded chunks (removed, reason
     * {@code UNLOADED_TO_CHUNK}) and brings back those whose chunk is loaded again.
     */
    protected void updateEntityLoading(java.util.function.Consumer<class_1297> unloaded) {
        for (class_1297 entity : entities()) {
            if (entity.method_31481() || entity instanceof class_1657 || isLoaded(entity.method_24515())) continue;
            entity.remove(class_1297.class_5529.field_27000);
            removeEntity(entity);
            method_8500(entity.method_24515()).unloadedEntities().add(entity);
            unloaded.accept(entity);
        }
        for (class_2818 chunk : chunks()) {
            if (chunk.unloadedEntities().isEmpty()
                    || !method_8393(chunk.getPos().field_9181, chunk.getPos().field_9180)) {
                continue;
            }
            for (class_1297 entity : new ArrayList<>(chunk.unloadedEntities())) {
                chunk.unloadedEntities().remove(entity);
                entity.unsetRemoved();
                method_8649(entity);
            }
        }
    }

    /** Ticks every entity that is not removed, then lets it touch the blocks its box is in. */
    protected void tickEntities() {
        for (class_1297 entity : entities()) {
            if (entity.method_31481()) continue;
            entity.method_5773();
            if (!entity.method_31481()) collideWithBlocks(entity);
        }
    }

    private void collideWithBlocks(class_1297 entity) {
        class_238 box = entity.method_5829();
        double e = 1.0E-7;
        int minX = (int) Math.floor(box.field_1323 + e);
        int minY = (int) Math.floor(box.field_1322 + e);
        int minZ = (int) Math.floor(box.field_1321 + e);
        int maxX = (int) Math.floor(box.field_1320 - e);
        int maxY = (int) Math.floor(box.field_1325 - e);
        int maxZ = (int) Math.floor(box.field_1324 - e);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    class_2680 state = method_8320(pos);
                    if (!state.method_26215()) state.collideWith(this, pos, entity);
                    if (entity.method_31481()) return;
                }
            }
        }
    }

    /** A scheduled block tick: which block at which position, when, and in what order it was asked for. */
    private record ScheduledTick(Key key, long triggerTime, long order) implements Comparable<ScheduledTick> {

        record Key(class_2338 pos, class_2248 block) {
        }

        @Override
        public int compareTo(ScheduledTick other) {
            int byTime = Long.compare(triggerTime, other.triggerTime);
            return byTime != 0 ? byTime : Long.compare(order, other.order);
        }
    }

    /** Columns given a biome by {@link #setBiome}. */
    private record BiomeArea(int minX, int minZ, int maxX, int maxZ, class_5321<class_1959> biome) {

        boolean contains(int x, int z) {
            return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
        }
    }

    /** Stand-in for World.ExplosionSourceType (class_7867): what set a blast off. */
    public enum class_7867 {
        /** MOB: a creeper or another mob. */
        field_40890
    }
}
