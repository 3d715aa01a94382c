package net.minecraft;

/**
 * Stand-in for Minecraft's DefaultedRegistry (class_7922): a registry that answers unknown ids with its
 * default entry (air, say) and unknown values with the default id.
 */
public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId, class_5321<? extends class_2378<T>> key) {
        super(key);
        this.defaultId = defaultId;
    }

    /** get: the value under {@code id}, or the default value. */
    @Override
    public T method_10223(class_2960 id) {
        T value = super.method_10223(id);
        return value != null ? value : super.method_10223(defaultId);
    }

    /** getId: the id of {@code value}, or the default id. */
    @Override
    public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }
}
