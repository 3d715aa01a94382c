package net.fabricmc.fabric.api.event;

/** Stand-in for Fabric's Event: listeners kept in registration order and called through one invoker. */

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /**
     * Stand-in-only: an event whose invoker is made once by {@code invokerFactory}, over the live
     * list of listeners, so listeners registered later are called too.
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    /** Adds a listener; listeners are called in the order they were registered. */
    public void register(T listener) {
        listeners.add(listener);
    }

    /** The callback that calls every registered listener. */
    public T invoker() {
        return invoker;
    }

    /** Stand-in-only: the registered listeners, in order. */
    public List<T> listeners() {
        return Collections.unmodifiableList(listeners);
    }
}
