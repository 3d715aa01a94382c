package net.minecraft;

/**
 * Stand-in for Minecraft's DataTracker (class_2945): the values an entity keeps under its tracked
 * data keys. Every key must get its default from the entity's initDataTracker.
 */

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class class_2945 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1297 entity;
    private final Map<class_2940<?>, Object> values;

    private class_2945(class_1297 entity, Map<class_2940<?>, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /** registerData: a new key for values of the given kind, owned by the given entity class. */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        return handler.create(NEXT_ID.getAndIncrement());
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!this.values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data " + key + " for " + this.entity.getClass().getName());
        }
        return (T) this.values.get(key);
    }

    /** set */
    public <T> void method_12778(class_2940<T> key, T value) {
        if (!this.values.containsKey(key)) {
            throw new IllegalArgumentException("Unknown data " + key + " for " + this.entity.getClass().getName());
        }
        this.values.put(key, value);
    }

    /** Stand-in for DataTracker.Builder (class_9222): collects the default of each key. */
    public static class class_9222 {
        private final class_1297 entity;
        private final Map<class_2940<?>, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {
            this.entity = entity;
        }

        /** add: the key's default; a key may be added only once. */
        public <T> class_9222 method_56912(class_2940<T> key, T value) {
            if (this.values.containsKey(key)) {
                throw new IllegalArgumentException("Duplicate data " + key + " for " + this.entity.getClass().getName());
            }
            this.values.put(key, value);
            return this;
        }

        /** Stand-in-only: build. */
        public class_2945 build() {
            return new class_2945(this.entity, new HashMap<>(this.values));
        }
    }
}
