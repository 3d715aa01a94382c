package net.minecraft;

/**
 * Stand-in for Minecraft's TestContext (class_4516): what a game test works with: the world, the
 * test structure's origin (positions given to it are relative to that), players, assertions and
 * tasks run on later ticks. Whoever runs the test calls {@link #tickTest()} after each world tick
 * until {@link #isDone()}.
 */

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_4516 {
    private final class_3218 world;
    private final class_2338 origin;
    private final int tickLimit;

    private int tick;
    private final List<Scheduled> scheduled = new ArrayList<>();
    private final List<Runnable> everyTick = new ArrayList<>();
    private final List<class_4693> runners = new ArrayList<>();
    private final List<Runnable> finalChecks = new ArrayList<>();
    private boolean complete;
    private @Nullable Throwable failure;
    private @Nullable Throwable lastError;

    /** Stand-in-only: a test in {@code world} whose structure starts at {@code origin}. */
    public class_4516(class_3218 world, class_2338 origin, int tickLimit) {
        this.world = world;
        this.origin = origin;
        this.tickLimit = tickLimit;
    }

    /** getWorld */
    public class_3218 method_35943() {
        return world;
    }

    /** getAbsolutePos: a structure-relative position in the world. */
    public class_2338 method_36052(class_2338 relative) {
        return new class_2338(origin.method_10263() + relative.method_10263(),
                origin.method_10264() + relative.method_10264(),
                origin.method_10260() + relative.method_10260());
    }

    /** setBlockState: the block's default state at a structure-relative position. */
    public void method_35984(class_2338 relative, class_2248 block) {
        world.method_8501(method_36052(relative), block.method_9564());
    }

    /** createMockPlayer: a player in the given game mode, not added to the world. */
    public class_1657 method_36021(class_1934 gameMode) {
        class_3222 player = new class_3222(world, "test-mock-player");
        player.method_7336(gameMode);
        return player;
    }

    /** createMockCreativeServerPlayerInWorld: a creative player added to the world. */
    public class_3222 method_51891() {
        class_3222 player = new class_3222(world, "test-mock-player");
        player.method_7336(class_1934.field_9220);
        world.method_8649(player);
        return player;
    }

    /** useBlock: the player clicks the top of the block at a structure-relative position. */
    public void method_36034(class_2338 relative, class_1657 player) {
        class_2338 pos = method_36052(relative);
        method_47817(relative, player, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    /**
     * useBlock: the player uses the block at a structure-relative position with the main hand, as
     * the game does: the block's item use, then its empty-hand use, then the held item's use on the
     * block.
     */
    public void method_47817(class_2338 relative, class_1657 player, class_3965 hit) {
        class_2680 state = world.method_8320(method_36052(relative));
        class_1799 stack = player.method_6047();
        class_9062 withItem = state.method_55780(stack, world, player, class_1268.field_5808, hit);
        if (withItem.isAccepted()) {
            return;
        }
        if (withItem == class_9062.field_47731 && state.useWithoutItem(world, player, hit).isAccepted()) {
            return;
        }
        stack.method_7981(new class_1838(player, class_1268.field_5808, hit));
    }

    /** assertTrue */
    public void method_46226(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message);
        }
    }

    /** assertFalse */
    public void method_49994(boolean condition, String message) {
        if (condition) {
            throw new AssertionError(message);
        }
    }

    /** complete: the test has passed. */
    public void method_36036() {
        complete = true;
    }

    /** waitAndRun: runs the task once, the given number of ticks from now; a failure fails the test. */
    public void method_36003(long ticks, Runnable task) {
        scheduled.add(new Scheduled(tick + ticks, task));
    }

    /** forEachRemainingTick: runs the task every tick from now on; a failure fails the test. */
    public void method_36040(Runnable task) {
        everyTick.add(task);
    }

    /** addInstantFinalTask: retries the check every tick; the test passes once it runs without failing. */
    public void method_36018(Runnable check) {
        finalChecks.add(check);
    }

    /** createTimedTaskRunner: a new sequence of steps, run from the next tick. */
    public class_4693 method_36041() {
        class_4693 runner = new class_4693(this);
        runners.add(runner);
        return runner;
    }

    /**
     * Stand-in-only: one tick of the test: due tasks, per-tick tasks, step sequences, then the
     * final checks. Past the tick limit an unfinished test fails with the last check's error.
     */
    public void tickTest() {
        if (isDone()) {
            return;
        }
        tick++;
        try {
            for (Scheduled task : new ArrayList<>(scheduled)) {
                if (task.at() <= tick) {
                    scheduled.remove(task);
                    task.task().run();
                }
            }
            for (Runnable task : new ArrayList<>(everyTick)) {
                task.run();
            }
            for (class_4693 runner : new ArrayList<>(runners)) {
                runner.tick(tick);
            }
            for (Runnable check : new ArrayList<>(finalChecks)) {
                try {
                    check.run();
                    complete = true;
                } catch (AssertionError | RuntimeException e) {
                    lastError = e;
                }
            }
        } catch (AssertionError | RuntimeException e) {
            failure = e;
            return;
        }
        if (!complete && tick >= tickLimit) {
            failure = lastError != null ? lastError : new AssertionError("timed out after " + tickLimit + " ticks");
        }
    }

    /** Stand-in-only: whether the test has passed or failed. */
    public boolean isDone() {
        return complete || failure != null;
    }

    /** Stand-in-only: why the test failed, or null. */
    public @Nullable Throwable failure() {
        return failure;
    }

    /** Records the latest failure of a retried check, reported if the test times out. */
    void lastError(Throwable error) {
        this.lastError = error;
    }

    private record Scheduled(long at, Runnable task) {
    }
}
