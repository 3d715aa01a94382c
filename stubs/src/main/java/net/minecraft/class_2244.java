package net.minecraft;

import com.mojang.serialization.MapCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's BedBlock (class_2244): a two-block bed. The foot is placed where the
 * player clicks and the head one block further in the facing direction; each half breaks when the
 * other goes, and the head copies the foot's OCCUPIED flag (and back) when either changes.
 */
public class class_2244 extends class_2383 implements class_2343 {
    /** PART */
    public static final class_2754<class_2742> field_9967 = class_2741.field_12483;
    /** OCCUPIED */
    public static final class_2746 field_9968 = class_2741.field_12528;

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 9.0, 16.0);

    private final String color;

    /** A bed of the dye colour named {@code color} ("red", ...). */
    public class_2244(String color, class_4970.class_2251 settings) {
        super(settings);
        this.color = color;
        method_9590(method_9564().method_11657(field_9967, class_2742.field_12560).method_11657(field_9968, false));
    }

    @Override
    protected MapCodec<? extends class_2244> method_53969() {
        return method_54094(settings -> new class_2244(color, settings));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, field_9967, field_9968);
    }

    /** From this half toward the other half. */
    private static class_2350 towardOtherPart(class_2680 state) {
        class_2350 facing = state.method_11654(field_11177);
        return state.method_11654(field_9967) == class_2742.field_12560 ? facing : facing.method_10153();
    }

    /** Faces the way the player looks; needs room for the head beyond the clicked spot. */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2350 facing = context.method_8042();
        class_2338 head = context.method_8037().method_10093(facing);
        class_1937 world = context.method_8045();
        return world.method_8320(head).method_26166(context) ? method_9564().method_11657(field_11177, facing) : null;
    }

    /** Puts the head down beyond the foot. */
    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer,
                            class_1799 stack) {
        if (!world.field_9236) {
            class_2338 head = pos.method_10093(state.method_11654(field_11177));
            world.method_8652(head, state.method_11657(field_9967, class_2742.HEAD), 3);
        }
    }

    /** Follows the other half's OCCUPIED flag; goes when the other half is gone. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (direction == towardOtherPart(state)) {
            return neighborState.method_27852(this) && neighborState.method_11654(field_9967) != state.method_11654(field_9967)
                    ? state.method_11657(field_9968, neighborState.method_11654(field_9968))
                    : class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    /** A creative player breaking the foot takes the head too, without drops. */
    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        if (!world.field_9236 && player.method_7337() && state.method_11654(field_9967) == class_2742.field_12560) {
            class_2338 otherPos = pos.method_10093(towardOtherPart(state));
            class_2680 other = world.method_8320(otherPos);
            if (other.method_27852(this) && other.method_11654(field_9967) == class_2742.HEAD) {
                world.method_8652(otherPos, class_2246.field_10124.method_9564(), 35);
                world.method_8444(player, 2001, otherPos, class_2248.method_9507(other));
            }
        }
        return super.method_9576(world, pos, state, player);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    protected class_2464 renderTypeOf(class_2680 state) {
        return class_2464.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return class_2591.BED.instantiate(pos, state);
    }
}
