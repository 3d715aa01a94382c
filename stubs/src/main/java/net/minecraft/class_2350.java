package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for Minecraft's Direction (class_2350): the six block faces. */
public enum class_2350 implements class_3542 {
    /** DOWN */
    field_11033("down", 0, -1, 0, -1),
    /** UP */
    field_11036("up", 0, 1, 0, -1),
    /** NORTH */
    field_11043("north", 0, 0, -1, 2),
    /** SOUTH */
    field_11035("south", 0, 0, 1, 0),
    /** WEST */
    field_11039("west", -1, 0, 0, 1),
    /** EAST */
    field_11034("east", 1, 0, 0, 3);

    private final String name;
    private final int offsetX;
    private final int offsetY;
    private final int offsetZ;
    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    private final int horizontalIndex;

    class_2350(String name, int offsetX, int offsetY, int offsetZ, int horizontalIndex) {
        this.name = name;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.horizontalIndex = horizontalIndex;
    }

    @Override
    public String method_15434() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** getOffsetX */
    public int method_10148() {
        return offsetX;
    }

    /** getOffsetY */
    public int getOffsetY() {
        return offsetY;
    }

    /** getOffsetZ */
    public int method_10165() {
        return offsetZ;
    }

    /** The horizontal direction with the given index (taken modulo 4). */
    private static class_2350 fromHorizontal(int index) {
        return switch (Math.floorMod(index, 4)) {
            case 0 -> field_11035;
            case 1 -> field_11039;
            case 2 -> field_11043;
            default -> field_11034;
        };
    }

    /** The direction named {@code name} ("north", ...), or null. */
    public static class_2350 byName(String name) {
        for (class_2350 direction : values()) {
            if (direction.name.equals(name)) {
                return direction;
            }
        }
        return null;
    }

    /** asRotation: the yaw facing this way (south 0, west 90, north 180, east 270). */
    public float method_10144() {
        return (horizontalIndex & 3) * 90.0F;
    }

    /** getOpposite */
    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** rotateYClockwise (seen from above): north, east, south, west. */
    public class_2350 rotateYClockwise() {
        if (horizontalIndex < 0) {
            throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
        return fromHorizontal(horizontalIndex + 1);
    }

    /** rotateYCounterclockwise */
    public class_2350 method_10160() {
        if (horizontalIndex < 0) {
            throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
        return fromHorizontal(horizontalIndex - 1);
    }

    /** getAxis */
    public class_2351 method_10166() {
        return offsetX != 0 ? class_2351.field_11048 : offsetY != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** from: the direction along {@code axis} toward {@code direction}. */
    public static class_2350 method_10169(class_2351 axis, class_2352 direction) {
        boolean positive = direction == class_2352.field_11056;
        return switch (axis) {
            case field_11048 -> positive ? field_11034 : field_11039;
            case field_11052 -> positive ? field_11036 : field_11033;
            case field_11051 -> positive ? field_11035 : field_11043;
        };
    }

    /** Stand-in for Direction.Axis (class_2350.class_2351). */
    public enum class_2351 implements class_3542, Predicate<class_2350> {
        /** X */
        field_11048("x"),
        /** Y */
        field_11052("y"),
        /** Z */
        field_11051("z");

        private final String name;

        class_2351(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        /** isHorizontal */
        public boolean method_10179() {
            return this != field_11052;
        }

        /** Whether {@code direction} lies along this axis. */
        @Override
        public boolean test(class_2350 direction) {
            return direction != null && direction.method_10166() == this;
        }
    }

    /** Stand-in for Direction.AxisDirection (class_2350.class_2352). */
    public enum class_2352 {
        /** POSITIVE */
        field_11056,
        /** NEGATIVE */
        field_11060
    }

    /** Stand-in for Direction.Type (class_2350.class_2353): the horizontal or vertical directions. */
    public enum class_2353 implements Iterable<class_2350>, Predicate<class_2350> {
        /** HORIZONTAL: north, east, south, west. */
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039)),
        /** VERTICAL: up, down. */
        field_11064(List.of(field_11036, field_11033));

        private final List<class_2350> directions;

        class_2353(List<class_2350> directions) {
            this.directions = directions;
        }

        @Override
        public Iterator<class_2350> iterator() {
            return directions.iterator();
        }

        @Override
        public boolean test(class_2350 direction) {
            return directions.contains(direction);
        }
    }
}
