package com.dalmeren.adventurersguild.tavern;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2465;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2510;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2742;
import net.minecraft.class_2756;
import net.minecraft.class_2760;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_2778;
import net.minecraft.class_3499;
import net.minecraft.class_3922;
import net.minecraft.class_7871;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A tavern build plan in structure (block-coordinate) space: every non-air
 * cell, sorted bottom layer first, and the layout derived from it — interior,
 * stand spots, seats, fire spots, doors and beds.
 */
public final class BlueprintData {

    /**
     * A cell to fill, in structure space.
     *
     * @param nbt block-entity data from the template, if any
     */
    public record Entry(class_2338 local, class_2680 state, @Nullable class_2487 nbt, class_1792 item, int cost) {
        /** Guild furniture, or a block marked as part of a guild room. */
        public boolean isFurnishing() {
            return isGuildFurniture(state.method_26204()) || nbt != null && nbt.method_10545("guild_room");
        }

        /** Whether this entry may overwrite the block already sitting at that cell. */
        public boolean mayReplace(class_2680 here) {
            return nbt != null && nbt.method_10545("replaces")
                    && class_7923.field_41175.method_10221(here.method_26204()).toString()
                            .equals(nbt.method_10558("replaces"));
        }

        @Nullable
        public class_2487 nbt() {
            return nbt;
        }
    }

    /**
     * A place to sit.
     *
     * @param facing the direction the sitter looks
     * @param height how far above the block the sitter is placed
     */
    public record Seat(class_2338 local, class_2350 facing, double height) {}

    /** A stand spot close to a campfire, and that campfire. */
    public record FireSpot(class_2338 local, class_2338 fire) {}

    // ----------------------------------------------------------- geometry

    private final class_2382 size;
    private final List<Entry> entries;
    /** Entry index where each layer starts ({@code layers + 1} offsets). */
    private final int[] layerStart;

    private final Map<class_1792, Integer> requirements;
    private final Set<class_2338> occupied;
    private final List<class_2338> standSpots;
    private final Set<class_2338> indoors;
    private final List<class_2338> indoorSpots;
    private final List<Seat> seats;
    private final List<FireSpot> fireSpots;
    private final List<class_2338> doors;
    private final List<class_2338> beds;

    /**
     * Expects entries sorted bottom layer first; the layer offsets below are only correct if they
     * are.
     */
    private BlueprintData(class_2382 size, List<Entry> entries) {
        this.size = size;
        this.entries = List.copyOf(entries);

        // Entries are sorted bottom layer first, so each layer is one run.
        layerStart = new int[size.method_10264() + 1];
        // layerStart[y] is the first entry with y >= y. For entries at y 0, 0, 1, 2 and height 3
        // this gives [0, 2, 3, 4].
        int i = 0;
        for (int y = 0; y <= size.method_10264(); y++) {
            while (i < this.entries.size() && this.entries.get(i).local().method_10264() < y) i++;
            layerStart[y] = i;
        }
        // The last slot is forced to the entry count, so entries at or above the height are
        // counted in the top layer.
        layerStart[size.method_10264()] = this.entries.size();

        // ---- requirements, most-needed first ----
        Map<class_1792, Integer> req = new LinkedHashMap<>();
        Set<class_2338> occ = new HashSet<>();
        for (Entry e : this.entries) {
            // Cost-free entries never show up in requirements. Costs sum per item, so two double
            // slabs of one item need 4.
            if (e.cost() > 0) req.merge(e.item(), e.cost(), Integer::sum);
            occ.add(e.local());
        }
        Map<class_1792, Integer> sorted = new LinkedHashMap<>();
        // The sort is stable, so items needing equal amounts keep first-seen order, which is
        // bottom layer first.
        req.entrySet().stream()
                .sorted(Map.Entry.<class_1792, Integer>comparingByValue().reversed())
                .forEach(e -> sorted.put(e.getKey(), e.getValue()));
        requirements = Collections.unmodifiableMap(sorted);
        occupied = Set.copyOf(occ);

        // ---- stand spots: two free blocks above a bottom-layer block ----
        List<class_2338> stand = new ArrayList<>();
        // Only bottom-layer blocks make stand spots, so every spot is at y = 1 and needs y = 1 and
        // y = 2 empty.
        for (Entry e : this.entries) {
            class_2338 spot = e.local().method_10084();
            if (e.local().method_10264() == 0
                    && !occ.contains(spot) && !occ.contains(spot.method_10084())) {
                stand.add(spot);
            }
        }
        standSpots = List.copyOf(stand);
        indoors = findIndoors(size, occ);
        // Keeps stand-spot order and drops spots the flood fill reached from the edge.
        indoorSpots = stand.stream().filter(indoors::contains).toList();

        // ---- furnishings, read off the entries ----
        Map<class_2338, class_2680> inside = new HashMap<>();
        for (Entry e : this.entries) {
            // If two entries share a cell, the later one wins.
            if (e.local().method_10264() == 1) inside.put(e.local(), e.state());
        }
        // Sorted by z, then x, so the order of fires does not depend on hash-map order.
        List<class_2338> fires = inside.entrySet().stream()
                .filter(e -> e.getValue().method_26204() instanceof class_3922)
                .map(Map.Entry::getKey)
                .sorted(Comparator.comparingInt(class_2382::method_10260)
                        .thenComparingInt(class_2382::method_10263))
                .toList();

        List<Seat> seats = new ArrayList<>();
        List<class_2338> doors = new ArrayList<>();
        for (Entry e : this.entries) {
            class_2338 at = e.local();
            if (at.method_10264() != 1) continue;
            // Only the lower half is listed, so each two-block door appears once. This runs before
            // the free-space check, so a door is listed even with blocks above it.
            if (e.state().method_26204() instanceof class_2323
                    && e.state().method_11654(class_2323.field_10946) == class_2756.field_12607) {
                doors.add(at);
            }
            // Only wooden blocks with two free blocks above them can be sat on.
            if (occ.contains(at.method_10084()) || occ.contains(at.method_10086(2))) continue;
            // Only blocks that WoodPalette recognises as wood can become seats.
            if (WoodPalette.woodOf(e.state().method_26204().method_8389()) == null) continue;
            Seat seat = seatAt(at, e.state(), fires, stand);
            if (seat != null) seats.add(seat);
        }
        this.seats = List.copyOf(seats);
        this.doors = List.copyOf(doors);
        // Only the foot half is listed, so each bed appears once. Unlike doors, beds count on any
        // layer.
        this.beds = this.entries.stream()
                .filter(e -> e.state().method_26204() instanceof class_2244
                        && e.state().method_11654(class_2244.field_9967) == class_2742.field_12560)
                .map(Entry::local).toList();

        List<FireSpot> fireSpots = new ArrayList<>();
        // A fire qualifies at a squared horizontal distance of 5 or less: offset (2, 1) counts,
        // (2, 2) = 8 does not. Height is ignored.
        for (class_2338 spot : stand) {
            fires.stream()
                    .filter(f -> horizontalDistSqr(spot, f) <= 5)
                    .min(Comparator.comparingInt(f -> horizontalDistSqr(spot, f)))
                    .ifPresent(f -> fireSpots.add(new FireSpot(spot, f)));
        }
        this.fireSpots = List.copyOf(fireSpots);
    }

    /** The seat a block offers, if any: bottom straight stairs, or a lying log. */
    @Nullable
    private static Seat seatAt(class_2338 at, class_2680 state, List<class_2338> fires, List<class_2338> spots) {
        if (state.method_26204() instanceof class_2510
                && state.method_11654(class_2510.field_11572) == class_2760.field_12617
                && state.method_11654(class_2510.field_11565) == class_2778.field_12710) {
            // The sitter faces away from the stair's facing and sits half a block up.
            return new Seat(at, state.method_11654(class_2510.field_11571).method_10153(), 0.5);
        }
        if (state.method_26204() instanceof class_2465
                && state.method_11654(class_2465.field_11459) != class_2350.class_2351.field_11052) {
            // The sitter looks across the log, along the horizontal axis perpendicular to it.
            class_2350.class_2351 across = state.method_11654(class_2465.field_11459) == class_2350.class_2351.field_11048
                    ? class_2350.class_2351.field_11051 : class_2350.class_2351.field_11048;
            class_2350 positive = class_2350.method_10169(across, class_2350.class_2352.field_11056);
            // Face the nearest fire within five blocks when it lies to one side.
            class_2338 fire = fires.stream()
                    .filter(f -> horizontalDistSqr(at, f) <= 25)
                    .min(Comparator.comparingInt(f -> horizontalDistSqr(at, f))).orElse(null);
            if (fire != null) {
                // The fire's offset along that axis. For a log along z with the fire 3 blocks
                // toward +x, the seat faces +x.
                int side = across == class_2350.class_2351.field_11048
                        ? fire.method_10263() - at.method_10263()
                        : fire.method_10260() - at.method_10260();
                // A fire directly in line with the log (offset 0) gives no side, so the stand-spot
                // rule decides instead.
                if (side != 0) return new Seat(at, side > 0 ? positive : positive.method_10153(), 1.0);
            }
            // Otherwise whichever side has a stand spot.
            if (spots.contains(at.method_10093(positive))) return new Seat(at, positive, 1.0);
            if (spots.contains(at.method_10093(positive.method_10153()))) return new Seat(at, positive.method_10153(), 1.0);
        }
        return null;
    }

    /**
     * Ignores y.
     */
    private static int horizontalDistSqr(class_2338 a, class_2338 b) {
        int dx = a.method_10263() - b.method_10263(), dz = a.method_10260() - b.method_10260();
        return dx * dx + dz * dz;
    }

    /**
     * Free cells on the y = 1 plane that a flood fill from the free edge cells
     * cannot reach.
     */
    private static Set<class_2338> findIndoors(class_2382 size, Set<class_2338> occ) {
        // Only the y = 1 plane is searched. isIndoors extends the answer to every height above it.
        int y = 1;
        Set<class_2338> outside = new HashSet<>();
        ArrayDeque<class_2338> queue = new ArrayDeque<>();
        for (int x = 0; x < size.method_10263(); x++) {
            for (int z = 0; z < size.method_10260(); z++) {
                // Skips cells not on the border ring, so only free edge cells seed the fill.
                if (x != 0 && z != 0 && x != size.method_10263() - 1 && z != size.method_10260() - 1) continue;
                class_2338 edge = new class_2338(x, y, z);
                if (!occ.contains(edge) && outside.add(edge)) queue.add(edge);
            }
        }
        while (!queue.isEmpty()) {
            class_2338 at = queue.poll();
            for (class_2350 d : class_2350.class_2353.field_11062) {
                class_2338 n = at.method_10093(d);
                // The fill stays inside the footprint. Occupied cells stop it, and doors are
                // occupied cells, so a room closed only by a door counts as indoors.
                if (n.method_10263() < 0 || n.method_10260() < 0
                        || n.method_10263() >= size.method_10263() || n.method_10260() >= size.method_10260()) continue;
                if (!occ.contains(n) && outside.add(n)) queue.add(n);
            }
        }
        Set<class_2338> indoors = new HashSet<>();
        for (int x = 0; x < size.method_10263(); x++)
            for (int z = 0; z < size.method_10260(); z++) {
                class_2338 at = new class_2338(x, y, z);
                if (!occ.contains(at) && !outside.contains(at)) indoors.add(at);
            }
        return Set.copyOf(indoors);
    }

    // ----------------------------------------------------------- building

    /**
     * Builds from a structure template tag, using the first of
     * {@code palettes} when present, otherwise the single {@code palette}.
     */
    public static BlueprintData fromTag(class_2487 tag, class_7871<class_2248> blocks) {
        class_2499 s = tag.method_10554("size", 3);
        class_2382 size = new class_2382(s.method_10600(0), s.method_10600(1), s.method_10600(2));

        class_2499 paletteTag = tag.method_10573("palettes", 9)
                ? tag.method_10554("palettes", 9).method_10603(0)
                : tag.method_10554("palette", 10);
        List<class_2680> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) {
            palette.add(class_2512.method_10681(blocks, paletteTag.method_10602(i)));
        }

        List<Entry> entries = new ArrayList<>();
        class_2499 blocksTag = tag.method_10554("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            class_2487 cell = blocksTag.method_10602(i);
            // The state index must be within the palette, or List.get throws.
            class_2680 state = palette.get(cell.method_10550("state"));
            // Air gets no entry, so it is neither occupied nor costed.
            if (state.method_26215()) continue;
            class_2499 pos = cell.method_10554("pos", 3);
            class_2487 nbt = cell.method_10573("nbt", 10) ? cell.method_10562("nbt") : null;
            entries.add(entry(new class_2338(pos.method_10600(0), pos.method_10600(1), pos.method_10600(2)), state, nbt));
        }
        // Bottom layer first, then by z and x, so each layer is one run.
        entries.sort(Comparator.<Entry>comparingInt(e -> e.local().method_10264())
                .thenComparingInt(e -> e.local().method_10260())
                .thenComparingInt(e -> e.local().method_10263()));
        return new BlueprintData(size, entries);
    }

    /**
     * The same plan with its wood swapped to {@code wood}; {@code null} or
     * spruce returns this plan.
     */
    public BlueprintData withWood(@Nullable String wood) {
        // Every swapped state goes back through entry(), so costs and items are recomputed. The
        // constructor re-derives seats and the rest from the new states.
        if (wood == null || wood.equals("spruce")) return this;
        List<Entry> retinted = new ArrayList<>(entries.size());
        for (Entry e : entries) {
            retinted.add(entry(e.local(), WoodPalette.swap(e.state(), wood), e.nbt()));
        }
        return new BlueprintData(size, retinted);
    }

    /** Blocks paid for with another item than their own. */
    private static final Map<class_2248, class_1792> PAID_WITH = Map.of(
            class_2246.field_10194, class_1802.field_8831);

    /** Blocks that cost nothing. */
    private static final Set<class_2248> FREE = Set.of(class_2246.field_10432, class_2246.field_10208);

    /** Whether the block belongs to this mod. */
    public static boolean isGuildFurniture(class_2248 block) {
        return class_7923.field_41175.method_10221(block).method_12836().equals("adventurersguild");
    }

    private static Entry entry(class_2338 local, class_2680 state, @Nullable class_2487 nbt) {
        class_2248 block = state.method_26204();
        class_1792 item = PAID_WITH.getOrDefault(block, block.method_8389());
        // The mod's own furniture and guild rooms cost nothing.
        boolean guild = isGuildFurniture(block) || nbt != null && nbt.method_10545("guild_room");
        // Guild furniture keeps its item but costs 0, so it never enters requirements.
        int cost = item == class_1802.field_8162 || FREE.contains(block) || guild ? 0 : costOf(state);
        return new Entry(local, state, nbt, item, cost);
    }

    /** How many items a block takes — a double slab takes two. */
    static int costOf(class_2680 state) {
        if (state.method_28498(class_2741.field_12533)
                && state.method_11654(class_2741.field_12533) == class_2756.field_12609) return 0; // upper half, paid with the lower
        if (state.method_28498(class_2741.field_12483)
                && state.method_11654(class_2741.field_12483) == class_2742.field_12560) return 0; // foot, paid with the head
        if (state.method_28498(class_2741.field_12485)
                && state.method_11654(class_2741.field_12485) == class_2771.field_12682) return 2; // double slab
        return 1;
    }

    // ------------------------------------------------------ matching & rotation

    /**
     * State properties reflecting a block's use rather than its placement,
     * such as a door swung open; they are ignored when matching.
     */
    private static final Set<class_2769<?>> IN_USE = Set.of(
            class_2741.field_12537, class_2741.field_12484, class_2741.field_12548,
            class_2741.field_12528, class_2741.field_12508, class_2741.field_17394,
            class_2741.field_12522);

    /** Equal apart from how a block is set to be used. */
    public static boolean matches(class_2680 inWorld, class_2680 target) {
        // The same instance matches without checking properties.
        if (inWorld == target) return true;
        if (!inWorld.method_27852(target.method_26204())) return false;
        // Both states are the same block here, so inWorld has every property of target.
        for (class_2769<?> prop : target.method_28501()) {
            if (IN_USE.contains(prop)) continue;
            if (!inWorld.method_11654(prop).equals(target.method_11654(prop))) return false;
        }
        return true;
    }

    /**
     * Where a structure-space block sits in the world once the origin and
     * rotation are applied.
     */
    public static class_2338 toWorld(class_2338 local, class_2338 origin, class_2470 rotation) {
        // The rotation pivots on local (0, 0, 0), so origin is where that cell lands for every
        // rotation.
        return class_3499.method_15168(local, class_2415.field_11302, rotation, class_2338.field_10980)
                .method_10081(origin);
    }

    // ----------------------------------------------------------- queries

    public class_2382 size() { return size; }
    public List<Entry> entries() { return entries; }
    public int layers() { return size.method_10264(); }

    /** {@code [start, end)} of one layer's entries. */
    public int layerStart(int layer) { return layerStart[layer]; }
    /**
     * Valid for layer 0 to layers() - 1.
     */
    public int layerEnd(int layer) { return layerStart[layer + 1]; }

    /** Every item the build needs, most-needed first. */
    public Map<class_1792, Integer> requirements() { return requirements; }

    /** Whether the blueprint puts a block at {@code local}. */
    public boolean occupied(class_2338 local) { return occupied.contains(local); }

    public List<class_2338> standSpots() { return standSpots; }
    public List<class_2338> indoorSpots() { return indoorSpots; }
    public List<Seat> seats() { return seats; }
    public List<FireSpot> fireSpots() { return fireSpots; }
    public List<class_2338> doors() { return doors; }
    public List<class_2338> beds() { return beds; }

    /** Whether a world block lands indoors once placed. */
    public boolean isIndoors(class_2338 world, class_2338 origin, class_2470 rotation) {
        class_2338 local = toLocal(world, origin, rotation);
        // Any height from 1 up to the top of the plan counts, judged only by the y = 1 cell under
        // it.
        if (local.method_10264() < 1 || local.method_10264() >= size.method_10264()) return false;
        return indoors.contains(new class_2338(local.method_10263(), 1, local.method_10260()));
    }

    /** Inverse of {@link #toWorld}: undoes the rotation with the opposite turn. */
    public static class_2338 toLocal(class_2338 world, class_2338 origin, class_2470 rotation) {
        class_2470 inverse = switch (rotation) {
            // The two quarter turns undo each other. The other two rotations are their own
            // inverse.
            case field_11463 -> net.minecraft.class_2470.field_11465;
            case field_11465 -> net.minecraft.class_2470.field_11463;
            default -> rotation;
        };
        return class_3499.method_15168(world.method_10059(origin), class_2415.field_11302, inverse, class_2338.field_10980);
    }

    public int totalItems() {
        // Counts double slabs twice and omits cost-free blocks.
        return requirements.values().stream().mapToInt(Integer::intValue).sum();
    }
}
