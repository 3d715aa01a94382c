package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Stand-in for Minecraft's SlabBlock (class_2482): a half block, in the bottom or top half, or a
 * double slab once a second slab is added.
 */
public class class_2482 extends class_2248 {
    /** TYPE */
    public static final class_2754<class_2771> field_11501 = class_2741.field_12485;
    /** WATERLOGGED */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    private static final class_265 BOTTOM_SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);
    private static final class_265 TOP_SHAPE = class_2248.method_9541(0.0, 8.0, 0.0, 16.0, 16.0, 16.0);

    public class_2482(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11501, class_2771.BOTTOM).method_11657(WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends class_2482> method_53969() {
        return method_54094(class_2482::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11501, WATERLOGGED);
    }

    /** A double slab onto a slab; else the top half when clicked under a ceiling or high on a wall. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        class_2338 pos = context.method_8037();
        class_2680 existing = context.method_8045().method_8320(pos);
        if (existing.method_27852(this)) {
            return existing.method_11657(field_11501, class_2771.field_12682).method_11657(WATERLOGGED, false);
        }
        class_2680 state = method_9564().method_11657(field_11501, class_2771.BOTTOM)
                .method_11657(WATERLOGGED, existing.method_27852(class_2246.WATER));
        class_2350 side = context.method_8038();
        double hitY = context.getHitPos().field_1351 - pos.method_10264();
        return side != class_2350.field_11033 && (side == class_2350.field_11036 || hitY <= 0.5)
                ? state : state.method_11657(field_11501, class_2771.field_12679);
    }

    /** A single slab takes a second one of its kind placed on its open half. */
    @Override
    protected boolean canBeReplacedBy(class_2680 state, class_1750 context) {
        class_2771 type = state.method_11654(field_11501);
        if (type == class_2771.field_12682 || !context.method_8041().method_31574(method_8389())) {
            return false;
        }
        if (!context.canReplaceExisting()) {
            return true;
        }
        boolean upperHalf = context.getHitPos().field_1351 - context.method_8037().method_10264() > 0.5;
        class_2350 side = context.method_8038();
        boolean horizontal = side.method_10166().method_10179();
        return type == class_2771.BOTTOM
                ? side == class_2350.field_11036 || upperHalf && horizontal
                : side == class_2350.field_11033 || !upperHalf && horizontal;
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return switch (state.method_11654(field_11501)) {
            case field_12682 -> class_259.method_1077();
            case field_12679 -> TOP_SHAPE;
            case BOTTOM -> BOTTOM_SHAPE;
        };
    }
}
