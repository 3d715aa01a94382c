package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Stand-in for Minecraft's StairsBlock (class_2510): stairs facing the way one walks up them, in
 * the bottom or top half of the block, straight or joined into a corner with the stairs beside
 * them (the shape follows the neighbours as they change).
 */
public class class_2510 extends class_2248 {
    /** FACING */
    public static final class_2753 field_11571 = class_2383.field_11177;
    /** HALF */
    public static final class_2754<class_2760> field_11572 = class_2741.BLOCK_HALF;
    /** SHAPE */
    public static final class_2754<class_2778> field_11565 = class_2741.STAIR_SHAPE;
    /** WATERLOGGED */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    private final class_2680 baseState;

    /** Stairs made of {@code baseState}'s block. */
    public class_2510(class_2680 baseState, class_4970.class_2251 settings) {
        super(settings);
        this.baseState = baseState;
        method_9590(method_9564().method_11657(field_11571, class_2350.field_11043)
                .method_11657(field_11572, class_2760.field_12617).method_11657(field_11565, class_2778.field_12710)
                .method_11657(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends class_2510> method_53969() {
        return method_54094(settings -> new class_2510(baseState, settings));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11571, field_11572, field_11565, WATERLOGGED);
    }

    /** Faces the way the player looks; the top half when clicked under a ceiling or high on a wall. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 side = context.method_8038();
        class_2338 pos = context.method_8037();
        double hitY = context.getHitPos().field_1351 - pos.method_10264();
        class_2680 state = method_9564()
                .method_11657(field_11571, context.method_8042())
                .method_11657(field_11572, side != class_2350.field_11033 && (side == class_2350.field_11036 || hitY <= 0.5)
                        ? class_2760.field_12617 : class_2760.TOP)
                .method_11657(WATERLOGGED, context.method_8045().method_8320(pos).method_27852(class_2246.WATER));
        return state.method_11657(field_11565, shapeAt(state, context.method_8045(), pos));
    }

    /** Joins with stairs set beside them. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return direction.method_10166().method_10179()
                ? state.method_11657(field_11565, shapeAt(state, world, pos))
                : super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    /**
     * The shape stairs take from their neighbours: an outer corner when stairs behind them turn
     * across, an inner corner when stairs in front do, else straight.
     */
    private static class_2778 shapeAt(class_2680 state, class_1922 world, class_2338 pos) {
        class_2350 facing = state.method_11654(field_11571);
        class_2680 behind = world.method_8320(pos.method_10093(facing));
        if (isStairs(behind) && behind.method_11654(field_11572) == state.method_11654(field_11572)) {
            class_2350 turn = behind.method_11654(field_11571);
            if (turn.method_10166() != facing.method_10166() && differs(state, world, pos, turn.method_10153())) {
                return turn == facing.method_10160() ? class_2778.OUTER_LEFT : class_2778.OUTER_RIGHT;
            }
        }
        class_2680 front = world.method_8320(pos.method_10093(facing.method_10153()));
        if (isStairs(front) && front.method_11654(field_11572) == state.method_11654(field_11572)) {
            class_2350 turn = front.method_11654(field_11571);
            if (turn.method_10166() != facing.method_10166() && differs(state, world, pos, turn)) {
                return turn == facing.method_10160() ? class_2778.INNER_LEFT : class_2778.INNER_RIGHT;
            }
        }
        return class_2778.field_12710;
    }

    /** Whether the block on {@code side} is not stairs lined up with these. */
    private static boolean differs(class_2680 state, class_1922 world, class_2338 pos, class_2350 side) {
        class_2680 other = world.method_8320(pos.method_10093(side));
        return !isStairs(other) || other.method_11654(field_11571) != state.method_11654(field_11571)
                || other.method_11654(field_11572) != state.method_11654(field_11572);
    }

    private static boolean isStairs(class_2680 state) {
        return state.method_26204() instanceof class_2510;
    }

    /** A half slab, plus the step over the facing half (a quarter or three quarters at corners). */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        boolean bottom = state.method_11654(field_11572) == class_2760.field_12617;
        double slabMin = bottom ? 0.0 : 0.5;
        double stepMin = bottom ? 0.5 : 0.0;
        class_2350 facing = state.method_11654(field_11571);
        class_265 slab = class_259.cuboid(0.0, slabMin, 0.0, 1.0, slabMin + 0.5, 1.0);
        class_265 step = switch (state.method_11654(field_11565)) {
            case field_12710 -> half(facing, stepMin);
            case OUTER_LEFT -> quarter(facing, facing.method_10160(), stepMin);
            case OUTER_RIGHT -> quarter(facing, facing.rotateYClockwise(), stepMin);
            case INNER_LEFT -> class_259.method_1084(half(facing, stepMin), half(facing.method_10160(), stepMin));
            case INNER_RIGHT -> class_259.method_1084(half(facing, stepMin), half(facing.rotateYClockwise(), stepMin));
        };
        return class_259.method_1084(slab, step);
    }

    /** The half of the block toward {@code side}, half a block tall from {@code minY}. */
    private static class_265 half(class_2350 side, double minY) {
        return quarter(side, side, minY);
    }

    /** The part of the block toward both {@code a} and {@code b}, half a block tall from {@code minY}. */
    private static class_265 quarter(class_2350 a, class_2350 b, double minY) {
        double minX = 0.0, maxX = 1.0, minZ = 0.0, maxZ = 1.0;
        for (class_2350 side : new class_2350[] {a, b}) {
            switch (side) {
                case field_11043 -> maxZ = Math.min(maxZ, 0.5);
                case field_11035 -> minZ = Math.max(minZ, 0.5);
                case field_11039 -> maxX = Math.min(maxX, 0.5);
                case field_11034 -> minX = Math.max(minX, 0.5);
                default -> { }
            }
        }
        return class_259.cuboid(minX, minY, minZ, maxX, minY + 0.5, maxZ);
    }
}
