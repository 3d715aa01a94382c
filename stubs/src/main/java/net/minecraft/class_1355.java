package net.minecraft;

/**
 * Stand-in for Minecraft's GoalSelector (class_1355): a mob's goals by priority (a lower number
 * comes first). Each tick the running goals that should not go on stop, the goals that can start
 * do so when no running goal of a lower-or-equal number holds one of their controls (pre-empting
 * the higher-number ones that do), and the running goals tick.
 */

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();
    /** Which running goal holds each control. */
    private final Map<class_1352.class_4134, Entry> holders = new EnumMap<>(class_1352.class_4134.class);

    public class_1355() {
    }

    /** add */
    public void method_6277(int priority, class_1352 goal) {
        Entry entry = new Entry(priority, goal);
        // Kept sorted by priority; goals of one priority stay in the order they were added.
        int at = this.goals.size();
        while (at > 0 && this.goals.get(at - 1).priority > priority) {
            at--;
        }
        this.goals.add(at, entry);
    }

    /** Stand-in-only: one tick of the selector (the mob calls it from its AI tick). */
    public void tick() {
        for (Entry entry : List.copyOf(this.goals)) {
            if (entry.running && !entry.goal.method_6266()) {
                this.stop(entry);
            }
        }
        for (Entry entry : List.copyOf(this.goals)) {
            if (!entry.running && this.controlsFreeFor(entry) && entry.goal.method_6264()) {
                for (class_1352.class_4134 control : entry.goal.controls()) {
                    Entry holder = this.holders.get(control);
                    if (holder != null) {
                        this.stop(holder);
                    }
                    this.holders.put(control, entry);
                }
                entry.running = true;
                entry.goal.method_6269();
            }
        }
        for (Entry entry : List.copyOf(this.goals)) {
            if (entry.running) {
                entry.goal.method_6268();
            }
        }
    }

    /** Whether every control the goal needs is free or held by a goal with a higher number. */
    private boolean controlsFreeFor(Entry entry) {
        for (class_1352.class_4134 control : entry.goal.controls()) {
            Entry holder = this.holders.get(control);
            if (holder != null && holder.priority <= entry.priority) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry entry) {
        if (!entry.running) {
            return;
        }
        entry.running = false;
        this.holders.values().removeIf(holder -> holder == entry);
        entry.goal.method_6270();
    }

    /** A goal with its priority and whether it runs. */
    private static final class Entry {
        private final int priority;
        private final class_1352 goal;
        private boolean running;

        private Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
