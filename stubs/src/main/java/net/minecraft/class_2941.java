package net.minecraft;

/** Stand-in for Minecraft's TrackedDataHandler (class_2941): the kind of value a tracked data key holds. */

public final class class_2941<T> {
    private final String name;

    private class_2941(String name) {
        this.name = name;
    }

    /** Stand-in-only: a handler known by a name. */
    public static <T> class_2941<T> of(String name) {
        return new class_2941<>(name);
    }

    /** Stand-in-only: builds a tracked data key of this kind. */
    public class_2940<T> create(int id) {
        return new class_2940<>(id, this);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
