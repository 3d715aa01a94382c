package net.minecraft;

/**
 * Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): what a player's clicks do on
 * the server (breaking blocks, using items on blocks and entities) and the player's game mode.
 */

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;

public class class_3225 {
    private final class_3222 player;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    /** Stand-in-only (getGameMode) */
    public class_1934 gameMode() {
        return gameMode;
    }

    /** Stand-in-only (changeGameMode) */
    public void setGameMode(class_1934 gameMode) {
        this.gameMode = gameMode;
    }

    /** tryBreakBlock: the player breaks the block at {@code pos}. */
    public boolean method_14266(class_2338 pos) {
        return breakBlock(pos);
    }

    /**
     * Stand-in-only: breaks a block as the player. Fabric's BEFORE listeners may cancel it; then the
     * block's onBreak runs, the block becomes air, its loot-table drops fall unless the player is in
     * creative, and the AFTER listeners run.
     *
     * @return whether the block was broken
     */
    public boolean breakBlock(class_2338 pos) {
        class_3218 world = world();
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        class_2586 blockEntity = world.method_8321(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, state, blockEntity)) {
            return false;
        }
        class_2680 broken = state.method_26204().method_9576(world, pos, state, player);
        if (!world.method_8501(pos, class_2246.field_10124.method_9564())) {
            return false;
        }
        if (!player.method_7337()) {
            for (class_1799 drop : class_2248.method_9562(broken, world, pos, blockEntity)) {
                class_1264.method_5449(world, pos.method_10263(), pos.method_10264(), pos.method_10260(), drop);
            }
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, broken, blockEntity);
        return true;
    }

    /**
     * Stand-in-only (interactBlock): the player uses what is in {@code hand} on a block: the block's
     * onUseWithItem, then (if that passes to the default and this is the main hand) the block's
     * onUse, then the item's useOnBlock. A sneaking player with something in hand skips the block.
     */
    public class_1269 useItemOnBlock(class_3222 player, class_1268 hand, class_3965 hit) {
        class_1937 world = player.method_37908();
        class_2680 state = world.method_8320(hit.method_17777());
        class_1799 stack = player.method_5998(hand);
        boolean skipBlock = player.method_5715()
                && !(player.method_6047().method_7960() && player.method_6079().method_7960());
        if (!skipBlock) {
            // field_47728 SUCCESS and field_47729 CONSUME end the use; field_47731
            // PASS_TO_DEFAULT_BLOCK_INTERACTION goes on to the block's onUse; the rest go to the item.
            class_9062 withItem = state.method_55780(stack, world, player, hand, hit);
            if (withItem == class_9062.field_47728) {
                return class_1269.field_5812;
            }
            if (withItem == class_9062.field_47729) {
                return class_1269.field_21466;
            }
            if (withItem == class_9062.field_47731 && hand == class_1268.field_5808) {
                class_1269 used = state.useWithoutItem(world, player, hit);
                if (accepted(used)) {
                    return used;
                }
            }
        }
        if (stack.method_7960()) {
            return class_1269.field_5811; // PASS
        }
        // A creative player's stack keeps its count.
        int count = stack.method_7947();
        class_1269 result = stack.method_7981(new class_1838(player, hand, hit));
        if (player.method_7337()) {
            stack.method_7939(count);
        }
        return result;
    }

    /** Stand-in-only (interactEntity): the player uses {@code hand} on an entity (a mob's interactMob). */
    public class_1269 useEntity(class_3222 player, class_1268 hand, class_1297 entity) {
        return entity.interact(player, hand);
    }

    /** SUCCESS (field_5812) or CONSUME (field_21466). */
    private static boolean accepted(class_1269 result) {
        return result == class_1269.field_5812 || result == class_1269.field_21466;
    }

    private class_3218 world() {
        return (class_3218) player.method_37908();
    }
}
