/*
 * Defines the five rooms a tavern can have and how each is recognised, explained, and valued. find
 * scans loaded chunks under the crate's plot box for block entities inside that box. It tests each
 * one as the anchor of a room, checking nearby blocks within small boxes. Tier rules decide
 * whether howToGet tells the player to wait for a tier or to build the room. wishFor links
 * adventurer traits to rooms, and comfortBonus turns a party's satisfied wishes into a capped
 * bonus.
 */
package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3341;

/**
 * A room of the inn, detected from blocks already in the world inside the
 * tavern's plot.
 */
public enum GuildRoom {
    KITCHEN("kitchen"),
    ARMORY("armory"),
    INFIRMARY("infirmary"),
    MAP_ROOM("map_room"),
    TREASURY("treasury");

    /**
     * The key is the shared stem for the name, requirements, and benefit translation keys.
     */
    private final String key;

    GuildRoom(String key) {
        this.key = key;
    }

    public class_2561 displayName() {
        return class_2561.method_43471("room.adventurersguild." + key);
    }

    public class_2561 requirements() {
        return class_2561.method_43471("room.adventurersguild." + key + ".requirements");
    }

    public class_2561 benefit() {
        return class_2561.method_43471("room.adventurersguild." + key + ".benefit");
    }

    /**
     * The tier from which this room comes built in; 0 means it never does.
     */
    public int builtInFromTier() {
        // Armory and treasury return 0, so they must always be built by hand.
        return switch (this) {
            case KITCHEN -> 2;
            case ARMORY -> 0;
            case INFIRMARY -> 3;
            case MAP_ROOM -> 5;
            case TREASURY -> 0;
        };
    }

    /** The exact thing to go build, quoted against the tavern's own tier. */
    public class_2561 howToGet(int tier) {
        // For example, MAP_ROOM at tier 3 has 5 > 3 and gives "comes with tier 5". KITCHEN at tier
        // 3 has 2 ≤ 3 and gives "check built-in". ARMORY has 0, so at any tier of zero or above it
        // gives "make one".
        int from = builtInFromTier();
        if (from > tier)
            return class_2561.method_43469("message.adventurersguild.room.comes_with", displayName(), from);
        return class_2561.method_43469(from > 0
                ? "message.adventurersguild.room.check_built_in"
                : "message.adventurersguild.room.make_one", displayName(), requirements());
    }

    /**
     * The room an adventurer with this trait wishes for.
     */
    public static GuildRoom wishFor(AdventurerTrait trait) {
        // No trait maps to TREASURY, so a treasury never adds comfort. Because the switch has no
        // default, a new trait must be given a room here before the code compiles.
        return switch (trait) {
            case BRAVE, RECKLESS -> ARMORY;
            case CAUTIOUS, LOYAL -> INFIRMARY;
            case CURIOUS, GREEDY -> MAP_ROOM;
            case COWARDLY -> KITCHEN;
        };
    }

    /**
     * One percent for each party member whose wished-for room is present,
     * capped at five percent.
     */
    public static double comfortBonus(Collection<GuildRoom> rooms, Collection<AdventurerSummary> party) {
        // Party members are counted one by one, so two brave members count twice for a single
        // armory.
        long comfortable = party.stream()
                .filter(member -> rooms.contains(wishFor(member.trait())))
                .count();
        // For example, three satisfied members give 0.03, and seven give min(0.05, 0.07) = 0.05.
        return Math.min(0.05, comfortable * 0.01);
    }

    /** Name, requirements and benefit of every room, as the guide shows them. */
    public static List<class_2561> guide() {
        // The result has three lines per room in declaration order, 15 lines in all. Each text is
        // copied before styling.
        List<class_2561> lines = new ArrayList<>();
        for (GuildRoom room : values()) {
            lines.add(room.displayName().method_27661().method_27692(class_124.field_1065));
            lines.add(room.requirements().method_27661().method_27692(class_124.field_1080));
            lines.add(room.benefit().method_27661().method_27692(class_124.field_1060));
        }
        return lines;
    }

    /**
     * The rooms found among the block entities inside the crate's plot,
     * looking only at loaded chunks.
     */
    public static List<GuildRoom> find(class_1937 level, ConstructionCrateBlockEntity crate) {
        // A crate that is not open has no plot to search, so no rooms are found.
        if (!crate.isOpen()) return List.of();
        class_3341 box = crate.box();
        EnumSet<GuildRoom> rooms = EnumSet.noneOf(GuildRoom.class);
        // Shifting by 4 turns block coordinates into chunk coordinates and rounds down for
        // negatives. For example, x from -20 to 5 covers chunks -2 through 0.
        for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++) {
            for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++) {
                // Unloaded chunks are skipped, so a room in an unloaded part of the plot goes
                // undetected until that chunk loads.
                if (!level.method_8393(cx, cz)) continue;
                for (class_2586 blockEntity : level.method_8497(cx, cz).method_12214().values()) {
                    class_2338 pos = blockEntity.method_11016();
                    // The chunk can stick out past the plot, so each block entity is checked
                    // against the box itself.
                    if (!box.method_14662(pos)) continue;
                    class_2680 state = blockEntity.method_11010();
                    // Every test is anchored on a block entity, so a room only counts when its
                    // central block has one. Several rooms can share the same anchor.
                    if (ConstructionCrateBlockEntity.isArmory(blockEntity)) {
                        rooms.add(ARMORY);
                    }
                    // The treasury needs a spoils barrel of TIER 2 or more with a gold hoard
                    // within 3 blocks horizontally.
                    if (blockEntity instanceof SpoilsBarrelBlockEntity
                            && state.method_11654(SpoilsBarrelBlock.TIER) >= 2
                            && nearby(level, pos, 3, s -> s.method_26204() instanceof GoldHoardBlock)) {
                        rooms.add(TREASURY);
                    }
                    if (state.method_27852(class_2246.field_16334)
                            && nearby(level, pos, 3, GuildRoom::isCauldron)) {
                        rooms.add(KITCHEN);
                    }
                    if (state.method_27852(class_2246.field_10333)
                            && nearby(level, pos, 3, GuildRoom::isCauldron)
                            && nearby(level, pos, 4, s -> s.method_26204() instanceof class_2244)) {
                        rooms.add(INFIRMARY);
                    }
                    if (state.method_27852(class_2246.field_16330)
                            && nearby(level, pos, 4, s -> s.method_27852(class_2246.field_16336))
                            && nearby(level, pos, 4, s -> s.method_27852(class_2246.field_10504)
                            || s.method_27852(class_2246.field_40276))) {
                        rooms.add(MAP_ROOM);
                    }
                }
            }
        }
        // Using an EnumSet removes duplicate rooms found from several anchors. The copied list is
        // in enum order.
        return List.copyOf(rooms);
    }

    /**
     * Searches a box that reaches radius blocks horizontally but only one block up or down. Radius
     * 3 checks 7×3×7 = 147 states, and radius 4 checks 243. It stops at the first match.
     */
    private static boolean nearby(class_1937 level, class_2338 center, int radius, Predicate<class_2680> matches) {
        class_2338 min = center.method_10069(-radius, -1, -radius);
        class_2338 max = center.method_10069(radius, 1, radius);
        for (class_2338 pos : class_2338.method_10097(min, max)) {
            if (matches.test(level.method_8320(pos))) return true;
        }
        return false;
    }

    private static boolean isCauldron(class_2680 state) {
        // Any of these four block variants counts as a cauldron for the kitchen and infirmary
        // tests.
        return state.method_27852(class_2246.field_10593)
                || state.method_27852(class_2246.field_27097)
                || state.method_27852(class_2246.field_27098)
                || state.method_27852(class_2246.field_27878);
    }
}
