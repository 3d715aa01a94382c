package net.minecraft;

/** Stand-in for Minecraft's TagKey (class_6862): the id of a tag of one registry's entries. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {

    /** of */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.method_29177() + " / " + id + "]";
    }
}
