package net.minecraft;

/** Stand-in for Minecraft's TrackedData (class_2940): the key of one value in an entity's data tracker. */

public final class class_2940<T> {
    private final int id;
    private final class_2941<T> handler;

    public class_2940(int id, class_2941<T> handler) {
        this.id = id;
        this.handler = handler;
    }

    /** Stand-in-only: getId. */
    public int id() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2940<?> other && other.id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return "<entity data: " + this.id + " " + this.handler + ">";
    }
}
