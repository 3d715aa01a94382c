/*
 * Only a part of the game's shared block-state properties appears here, where the game's
 * Properties class holds many more. The hinge, chest-type, attach-face and wall-shape enums are
 * nested in this class, whereas the game declares each of them as a top-level class of its own.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Properties (class_2741): the shared block-state properties. Blocks
 * that use the same property hold the same object, so a property read off one block's state
 * works on another's.
 */

import java.util.Locale;

public final class class_2741 {
    private class_2741() {}

    /** HORIZONTAL_FACING: north, south, west, east. */
    public static final class_2753 field_12481 = class_2753.of("facing", d -> d.method_10166().method_10179());
    /** BED_PART */
    public static final class_2754<class_2742> field_12483 = class_2754.method_11850("part", class_2742.class);
    /** POWERED */
    public static final class_2746 field_12484 = class_2746.method_11825("powered");
    /** SLAB_TYPE */
    public static final class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
    /** WATERLOGGED */
    public static final class_2746 field_12508 = class_2746.method_11825("waterlogged");
    /** TRIGGERED */
    public static final class_2746 field_12522 = class_2746.method_11825("triggered");
    /** OCCUPIED */
    public static final class_2746 field_12528 = class_2746.method_11825("occupied");
    /** DOUBLE_BLOCK_HALF */
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
    /** OPEN */
    public static final class_2746 field_12537 = class_2746.method_11825("open");
    /** LIT */
    public static final class_2746 field_12548 = class_2746.method_11825("lit");
    /** SIGNAL_FIRE */
    public static final class_2746 field_17394 = class_2746.method_11825("signal_fire");

    // ---- stand-in-only: the other vanilla properties the stand-in's vanilla blocks use ----

    /** All six directions. */
    public static final class_2753 FACING = class_2753.of("facing", d -> true);
    /** Down and the four horizontal directions. */
    public static final class_2753 HOPPER_FACING = class_2753.of("facing", d -> d != class_2350.field_11036);
    public static final class_2754<class_2350.class_2351> AXIS = class_2754.method_11850("axis", class_2350.class_2351.class);
    public static final class_2754<class_2760> BLOCK_HALF = class_2754.method_11850("half", class_2760.class);
    public static final class_2754<class_2778> STAIR_SHAPE = class_2754.method_11850("shape", class_2778.class);
    public static final class_2754<DoorHinge> DOOR_HINGE = class_2754.method_11850("hinge", DoorHinge.class);
    public static final class_2754<ChestType> CHEST_TYPE = class_2754.method_11850("type", ChestType.class);
    public static final class_2754<BlockFace> BLOCK_FACE = class_2754.method_11850("face", BlockFace.class);
    public static final class_2746 NORTH = class_2746.method_11825("north");
    public static final class_2746 EAST = class_2746.method_11825("east");
    public static final class_2746 SOUTH = class_2746.method_11825("south");
    public static final class_2746 WEST = class_2746.method_11825("west");
    public static final class_2746 UP = class_2746.method_11825("up");
    public static final class_2754<WallShape> NORTH_WALL_SHAPE = class_2754.method_11850("north", WallShape.class);
    public static final class_2754<WallShape> EAST_WALL_SHAPE = class_2754.method_11850("east", WallShape.class);
    public static final class_2754<WallShape> SOUTH_WALL_SHAPE = class_2754.method_11850("south", WallShape.class);
    public static final class_2754<WallShape> WEST_WALL_SHAPE = class_2754.method_11850("west", WallShape.class);
    /** A standing sign's or head's turn, in sixteenths of a full turn. */
    public static final class_2758 ROTATION = class_2758.method_11867("rotation", 0, 15);
    public static final class_2758 LEVEL_3 = class_2758.method_11867("level", 1, 3);
    public static final class_2758 LEVEL_8 = class_2758.method_11867("level", 0, 8);
    public static final class_2758 LEVEL_15 = class_2758.method_11867("level", 0, 15);
    public static final class_2758 AGE_3 = class_2758.method_11867("age", 0, 3);
    public static final class_2758 AGE_7 = class_2758.method_11867("age", 0, 7);
    public static final class_2758 CANDLES = class_2758.method_11867("candles", 1, 4);
    public static final class_2758 BITES = class_2758.method_11867("bites", 0, 6);
    public static final class_2758 MOISTURE = class_2758.method_11867("moisture", 0, 7);
    public static final class_2758 DISTANCE_1_7 = class_2758.method_11867("distance", 1, 7);
    public static final class_2758 LAYERS = class_2758.method_11867("layers", 1, 8);
    public static final class_2746 PERSISTENT = class_2746.method_11825("persistent");
    public static final class_2746 SNOWY = class_2746.method_11825("snowy");
    public static final class_2746 HANGING = class_2746.method_11825("hanging");
    public static final class_2746 ATTACHED = class_2746.method_11825("attached");
    public static final class_2746 ENABLED = class_2746.method_11825("enabled");
    public static final class_2746 HAS_BOOK = class_2746.method_11825("has_book");
    public static final class_2746 HAS_BOTTLE_0 = class_2746.method_11825("has_bottle_0");
    public static final class_2746 HAS_BOTTLE_1 = class_2746.method_11825("has_bottle_1");
    public static final class_2746 HAS_BOTTLE_2 = class_2746.method_11825("has_bottle_2");
    public static final class_2746 IN_WALL = class_2746.method_11825("in_wall");
    public static final class_2746 SLOT_0_OCCUPIED = class_2746.method_11825("slot_0_occupied");
    public static final class_2746 SLOT_1_OCCUPIED = class_2746.method_11825("slot_1_occupied");
    public static final class_2746 SLOT_2_OCCUPIED = class_2746.method_11825("slot_2_occupied");
    public static final class_2746 SLOT_3_OCCUPIED = class_2746.method_11825("slot_3_occupied");
    public static final class_2746 SLOT_4_OCCUPIED = class_2746.method_11825("slot_4_occupied");
    public static final class_2746 SLOT_5_OCCUPIED = class_2746.method_11825("slot_5_occupied");

    /** Stand-in-only: which side of a door its hinge is on. */
    public enum DoorHinge implements class_3542 {
        LEFT, RIGHT;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String toString() {
            return method_15434();
        }
    }

    /** Stand-in-only: whether a chest is single or which half of a double chest it is. */
    public enum ChestType implements class_3542 {
        SINGLE, LEFT, RIGHT;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String toString() {
            return method_15434();
        }
    }

    /** Stand-in-only: what a button or grindstone is fixed to (vanilla's BlockFace). */
    public enum BlockFace implements class_3542 {
        FLOOR, WALL, CEILING;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String toString() {
            return method_15434();
        }
    }

    /** Stand-in-only: how high a wall reaches toward one side. */
    public enum WallShape implements class_3542 {
        NONE, LOW, TALL;

        @Override
        public String method_15434() {
            return name().toLowerCase(Locale.ROOT);
        }

        @Override
        public String toString() {
            return method_15434();
        }
    }
}
