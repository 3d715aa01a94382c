package net.minecraft;

/** Stand-in for Minecraft's BlockItem (class_1747): an item that places its block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /** useOnBlock: places the block against the clicked face. */
    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context));
    }

    /**
     * place: puts the block's placement state (with the stack's stored block state properties) where the
     * context says, runs the block's onPlaced and uses up one item unless the player is in creative.
     */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_1799 stack = context.method_8041();
        class_1657 player = context.method_8036();
        if (!context.canPlace()) {
            return class_1269.field_5814;
        }
        class_2680 state = block.method_9605(context);
        if (state == null) {
            return class_1269.field_5814;
        }
        class_9275 stored = stack.method_57824(class_9334.field_49623);
        if (stored != null) {
            state = stored.applyToState(state);
        }
        if (!world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        class_2680 placed = world.method_8320(pos);
        if (placed.method_27852(block)) {
            block.method_9567(world, pos, placed, player, stack);
        }
        stack.method_57008(1, player);
        return class_1269.method_29236(world.field_9236);
    }

    /** getTranslationKey: the block's. */
    @Override
    public String translationKey() {
        return block.method_9539();
    }

    /** getName: the block's name. */
    @Override
    public class_2561 method_7848() {
        return block.method_9518();
    }
}
