package net.minecraft;

/**
 * Stand-in for Minecraft's Path (class_11): a straight walk to a point near a target block. There
 * is no pathfinding in the stand-in, so a path is only its end: the point to walk to, the block it
 * leads to, how close to that block counts as there, and whether the target is in reach at all.
 */

public class class_11 {
    private final class_243 end;
    private final class_2338 target;
    private final double reach;
    private final boolean reachesTarget;
    private boolean finished;

    /**
     * Stand-in-only.
     *
     * @param end the point the mob walks to
     * @param target the block the path leads to
     * @param reach how near the end counts as arrived
     * @param reachesTarget whether the walk gets there (see {@link #method_21655})
     */
    public class_11(class_243 end, class_2338 target, double reach, boolean reachesTarget) {
        this.end = end;
        this.target = target;
        this.reach = reach;
        this.reachesTarget = reachesTarget;
    }

    /** reachesTarget */
    public boolean method_21655() {
        return this.reachesTarget;
    }

    /** Stand-in-only: the point the mob walks to. */
    public class_243 end() {
        return this.end;
    }

    /** Stand-in-only: how near the end counts as arrived. */
    public double reach() {
        return this.reach;
    }

    /** Stand-in-only: isFinished, set once the mob got there. */
    public boolean isFinished() {
        return this.finished;
    }

    /** Stand-in-only: marks the path walked. */
    public void markFinished() {
        this.finished = true;
    }

    @Override
    public String toString() {
        return "Path[to " + this.target + (this.reachesTarget ? "" : ", partial") + (this.finished ? ", done" : "") + "]";
    }
}
