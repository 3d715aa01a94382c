package net.minecraft;


/** Stand-in for Minecraft's RegistryEntry (class_6880): a value, usually one registered under a key. */
public interface class_6880<T> {
    /** value */
    T comp_349();

    /** isIn: whether the entry belongs to {@code tag}. */
    boolean method_40220(class_6862<T> tag);

    /** matchesKey */
    boolean method_40225(class_5321<T> key);

    /** of: a direct entry, holding a value that belongs to no registry. */
    static <T> class_6880<T> of(T value) {
        return new Direct<>(value);
    }

    /** Stand-in for RegistryEntry.Direct: a value outside any registry; it is in no tag. */
    record Direct<T>(T comp_349) implements class_6880<T> {
        @Override
        public boolean method_40220(class_6862<T> tag) {
            return false;
        }

        @Override
        public boolean method_40225(class_5321<T> key) {
            return false;
        }
    }

    /** Stand-in for RegistryEntry.Reference (class_6880.class_6883): a value registered under a key. */
    final class class_6883<T> implements class_6880<T> {
        private final class_2378<T> registry;
        private final class_5321<T> key;
        private final T value;

        class_6883(class_2378<T> registry, class_5321<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }

        /** registryKey */
        public class_5321<T> registryKey() {
            return key;
        }

        /** The registry the entry belongs to. */
        public class_2378<T> registry() {
            return registry;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return registry.idIsInTag(key.method_29177(), tag);
        }

        @Override
        public boolean method_40225(class_5321<T> other) {
            return key.equals(other);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
