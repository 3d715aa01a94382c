package net.minecraft;

/** Stand-in for Minecraft's BlockHitResult (class_3965): a hit on one face of a block. */
public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;

    /** A hit at {@code pos} on face {@code side} of {@code blockPos}; {@code insideBlock} is not used. */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
    }

    @Override
    public class_240 method_17783() {
        return class_240.field_1332;
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }

    /** The face hit (stand-in-only: getSide). */
    public class_2350 getSide() {
        return side;
    }
}
