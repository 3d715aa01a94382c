package net.minecraft;

/** Stand-in for Minecraft's ComponentHolder (class_9322): something that carries data components. */
public interface class_9322 {
    /** get: the value of the component, or null when absent. */
    <T> T method_57824(class_9331<? extends T> type);

    /** contains */
    default boolean method_57826(class_9331<?> type) {
        return method_57824(type) != null;
    }

    /** getOrDefault: the value of the component, or {@code fallback} when absent. */
    default <T> T getOrDefault(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }
}
