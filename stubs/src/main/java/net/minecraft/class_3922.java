package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Stand-in for Minecraft's CampfireBlock (class_3922): a lit or unlit fire pit facing a
 * direction, a signal fire over a hay bale. Its cooking is not modelled.
 */
public class class_3922 extends class_2248 implements class_2343 {
    /** LIT */
    public static final class_2746 LIT = class_2741.field_12548;
    /** SIGNAL_FIRE */
    public static final class_2746 SIGNAL_FIRE = class_2741.field_17394;
    /** WATERLOGGED */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /** FACING */
    public static final class_2753 FACING = class_2741.field_12481;

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 7.0, 16.0);

    public class_3922(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(LIT, true).method_11657(SIGNAL_FIRE, false)
                .method_11657(WATERLOGGED, false).method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected MapCodec<? extends class_3922> method_53969() {
        return method_54094(class_3922::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(LIT, SIGNAL_FIRE, WATERLOGGED, FACING);
    }

    /** Faces the player; a signal fire when placed on a hay bale. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_1937 world = context.method_8045();
        return method_9564()
                .method_11657(FACING, context.method_8042())
                .method_11657(SIGNAL_FIRE, world.method_8320(pos.method_10074()).method_27852(class_2246.HAY_BLOCK))
                .method_11657(WATERLOGGED, world.method_8320(pos).method_27852(class_2246.WATER))
                .method_11657(LIT, !world.method_8320(pos).method_27852(class_2246.WATER));
    }

    /** A hay bale set or taken away below turns the signal on or off. */
    @Override
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        if (direction == class_2350.field_11033) {
            return state.method_11657(SIGNAL_FIRE, neighborState.method_27852(class_2246.HAY_BLOCK));
        }
        return state;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return class_2591.CAMPFIRE.instantiate(pos, state);
    }

}
