package net.minecraft;

/**
 * Stand-in for Minecraft's TimedTaskRunner (class_4693): a sequence of test steps run in order,
 * each tick going on as far as the steps allow. Made by {@link class_4516#method_36041}.
 */

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4693 {
    private final class_4516 context;
    private final Deque<Step> steps = new ArrayDeque<>();
    private int stepStartTick = -1;

    class_4693(class_4516 context) {
        this.context = context;
    }

    /** createAndAdd: a step retried every tick until it runs without failing. */
    public class_4693 method_36079(Runnable task) {
        steps.add(tick -> {
            try {
                task.run();
                return true;
            } catch (AssertionError | RuntimeException e) {
                context.lastError(e);
                return false;
            }
        });
        return this;
    }

    /** createAndAddReported: a step run once; if it fails, the test fails. */
    public class_4693 method_36085(Runnable task) {
        steps.add(tick -> {
            task.run();
            return true;
        });
        return this;
    }

    /** expectMinDuration: a step that waits the given number of ticks. */
    public class_4693 method_36076(int ticks) {
        steps.add(tick -> tick - stepStartTick >= ticks);
        return this;
    }

    /** completeIfSuccessful: a last step that completes the test. */
    public void method_36075() {
        steps.add(tick -> {
            context.method_36036();
            return true;
        });
    }

    /** Runs the steps that can run on this tick; a failing reported step throws. */
    void tick(int tick) {
        while (!steps.isEmpty()) {
            if (stepStartTick < 0) {
                stepStartTick = tick;
            }
            if (!steps.peek().run(tick)) {
                return;
            }
            steps.poll();
            stepStartTick = -1;
        }
    }

    /** One step: whether it is done on this tick. */
    @FunctionalInterface
    private interface Step {
        boolean run(int tick);
    }
}
