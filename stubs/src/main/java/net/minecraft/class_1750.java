package net.minecraft;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's ItemPlacementContext (class_1750): a block item being placed. The block
 * goes into the clicked block when that one may be replaced (grass, air...), else next to it on
 * the clicked face.
 */
public class class_1750 extends class_1838 {
    private final class_2338 placementPos;
    private boolean canReplaceExisting = true;

    /** The placement an item use on a block makes. */
    public class_1750(class_1838 context) {
        this(context.method_8045(), context.method_8036(), context.getHand(), context.method_8041(), context.getHitResult());
    }

    public class_1750(class_1937 world, @Nullable class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
        this.placementPos = hit.method_17777().method_10093(hit.getSide());
        // Asked while canReplaceExisting is still true, as the game does.
        this.canReplaceExisting = world.method_8320(hit.method_17777()).method_26166(this);
    }

    /** getBlockPos: where the block goes. */
    @Override
    public class_2338 method_8037() {
        return canReplaceExisting ? super.method_8037() : placementPos;
    }

    /** Whether the block may go at {@link #method_8037()} (stand-in-only: canPlace). */
    public boolean canPlace() {
        return canReplaceExisting || method_8045().method_8320(method_8037()).method_26166(this);
    }

    /** Whether the clicked block itself is replaced (stand-in-only: canReplaceExisting). */
    public boolean canReplaceExisting() {
        return canReplaceExisting;
    }
}
