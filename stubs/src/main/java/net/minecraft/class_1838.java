package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's ItemUsageContext (class_1838): an item used on a block face. */
public class class_1838 {
    @Nullable
    private final class_1657 player;
    private final class_1268 hand;
    private final class_3965 hit;
    private final class_1937 world;
    private final class_1799 stack;

    /** A player using what they hold in {@code hand} on the block {@code hit} found. */
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player.method_37908(), player, hand, player.method_5998(hand), hit);
    }

    public class_1838(class_1937 world, @Nullable class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.player = player;
        this.hand = hand;
        this.hit = hit;
        this.world = world;
        this.stack = stack;
    }

    /** getBlockPos: the block clicked. */
    public class_2338 method_8037() {
        return hit.method_17777();
    }

    /** getSide: the face clicked. */
    public class_2350 method_8038() {
        return hit.getSide();
    }

    /** The point clicked (stand-in-only: getHitPos). */
    public class_243 getHitPos() {
        return hit.getPos();
    }

    /** The hit this context was made from (stand-in-only: getHitResult). */
    public class_3965 getHitResult() {
        return hit;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getPlayer */
    @Nullable
    public class_1657 method_8036() {
        return player;
    }

    /** The hand used (stand-in-only: getHand). */
    public class_1268 getHand() {
        return hand;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getHorizontalPlayerFacing: the way the player looks, north without a player. */
    public class_2350 method_8042() {
        return player == null ? class_2350.field_11043 : player.method_5735();
    }

    /** The player's yaw, 0 without a player (stand-in-only: getPlayerYaw). */
    public float getPlayerYaw() {
        return player == null ? 0.0F : player.method_36454();
    }
}
