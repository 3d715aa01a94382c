package net.minecraft;

import com.mojang.serialization.MapCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's DoorBlock (class_2323): a two-block door. The lower half is placed
 * where the player clicks and the upper half above it; each half breaks when the other goes and
 * copies the other's facing, hinge, OPEN and POWERED. Wooden doors open and close by hand.
 */
public class class_2323 extends class_2248 {
    /** FACING */
    public static final class_2753 FACING = class_2383.field_11177;
    /** OPEN */
    public static final class_2746 field_10945 = class_2741.field_12537;
    /** HINGE */
    public static final class_2754<class_2741.DoorHinge> HINGE = class_2741.DOOR_HINGE;
    /** POWERED */
    public static final class_2746 POWERED = class_2741.field_12484;
    /** HALF */
    public static final class_2754<class_2756> field_10946 = class_2741.field_12533;

    private static final class_265 NORTH_SHAPE = class_2248.method_9541(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);
    private static final class_265 SOUTH_SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
    private static final class_265 WEST_SHAPE = class_2248.method_9541(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    private static final class_265 EAST_SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);

    private final boolean openableByHand;

    /** A door; {@code openableByHand} for wooden doors, false for iron ones. */
    public class_2323(boolean openableByHand, class_4970.class_2251 settings) {
        super(settings);
        this.openableByHand = openableByHand;
        method_9590(method_9564().method_11657(FACING, class_2350.field_11043).method_11657(field_10945, false)
                .method_11657(HINGE, class_2741.DoorHinge.LEFT).method_11657(POWERED, false)
                .method_11657(field_10946, class_2756.field_12607));
    }

    @Override
    protected MapCodec<? extends class_2323> method_53969() {
        return method_54094(settings -> new class_2323(openableByHand, settings));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10946, FACING, field_10945, HINGE, POWERED);
    }

    /** Faces the way the player looks; needs a replaceable block above within the build height. */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_1937 world = context.method_8045();
        if (pos.method_10264() < world.method_31600() - 1 && world.method_8320(pos.method_10084()).method_26166(context)) {
            return method_9564().method_11657(FACING, context.method_8042())
                    .method_11657(field_10946, class_2756.field_12607);
        }
        return null;
    }

    /** Puts the upper half on top. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
                            class_1799 stack) {
        world.method_8652(pos.method_10084(), state.method_11657(field_10946, class_2756.field_12609), 3);
    }

    /** The lower half stands on a solid top face; the upper half on its lower half. */
    @Override
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 below = pos.method_10074();
        class_2680 belowState = world.method_8320(below);
        return state.method_11654(field_10946) == class_2756.field_12607
                ? belowState.method_26206(world, below, class_2350.field_11036)
                : belowState.method_27852(this);
    }

    /** Follows the other half; goes when it is gone, or when the floor under the lower half goes. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        class_2756 half = state.method_11654(field_10946);
        if (direction.method_10166() == class_2350.class_2351.field_11052
                && (half == class_2756.field_12607) == (direction == class_2350.field_11036)) {
            return neighborState.method_27852(this) && neighborState.method_11654(field_10946) != half
                    ? neighborState.method_11657(field_10946, half)
                    : class_2246.field_10124.method_9564();
        }
        if (half == class_2756.field_12607 && direction == class_2350.field_11033 && !state.canStayAt(world, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    /** A creative player breaking the upper half takes the lower half too, without drops. */
    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        if (!world.field_9236 && player.method_7337() && state.method_11654(field_10946) == class_2756.field_12609) {
            class_2338 below = pos.method_10074();
            class_2680 lower = world.method_8320(below);
            if (lower.method_27852(this) && lower.method_11654(field_10946) == class_2756.field_12607) {
                world.method_8652(below, class_2246.field_10124.method_9564(), 35);
                world.method_8444(player, 2001, below, class_2248.method_9507(lower));
            }
        }
        return super.method_9576(world, pos, state, player);
    }

    /** A wooden door opens or closes; the other half follows through the neighbour update. */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        if (!openableByHand) {
            return class_1269.field_5811;
        }
        world.method_8652(pos, state.cycle(field_10945), 10);
        return class_1269.method_29236(world.field_9236);
    }

    /** A thin slab on the facing side; an open door swings round to the hinge side. */
    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        boolean closed = !state.method_11654(field_10945);
        boolean right = state.method_11654(HINGE) == class_2741.DoorHinge.RIGHT;
        return switch (state.method_11654(FACING)) {
            case field_11035 -> closed ? SOUTH_SHAPE : right ? EAST_SHAPE : WEST_SHAPE;
            case field_11039 -> closed ? WEST_SHAPE : right ? SOUTH_SHAPE : NORTH_SHAPE;
            case field_11043 -> closed ? NORTH_SHAPE : right ? WEST_SHAPE : EAST_SHAPE;
            default -> closed ? EAST_SHAPE : right ? NORTH_SHAPE : SOUTH_SHAPE;
        };
    }
}
