package net.minecraft;

/**
 * Stand-in for Minecraft's SinglePreparationResourceReloader (class_4080): a reload in two steps,
 * prepare (read the files) and apply (use what was read).
 */

public abstract class class_4080<T> {
    /** prepare */
    protected abstract T method_18789(class_3300 manager, class_3695 profiler);

    /** apply */
    protected abstract void method_18788(T prepared, class_3300 manager, class_3695 profiler);

    /** Stand-in-only: runs both steps now, on this thread. */
    public final void reloadFrom(class_3300 manager) {
        method_18788(method_18789(manager, class_3695.NONE), manager, class_3695.NONE);
    }
}
