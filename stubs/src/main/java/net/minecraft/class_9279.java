package net.minecraft;

/** Stand-in for Minecraft's NbtComponent (class_9279): the custom NBT data a stack carries; never changed in place. */
public final class class_9279 {
    /** The empty data. */
    public static final class_9279 DEFAULT = new class_9279(new class_2487());

    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** of: wraps a copy of {@code nbt}. */
    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.copy());
    }

    /** contains */
    public boolean method_57450(String key) {
        return nbt.method_10545(key);
    }

    /** copyNbt */
    public class_2487 method_57461() {
        return nbt.copy();
    }

    /** isEmpty */
    public boolean isEmpty() {
        return nbt.method_33133();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 other && nbt.equals(other.nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
