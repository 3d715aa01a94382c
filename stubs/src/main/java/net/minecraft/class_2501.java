package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for Minecraft's NbtLongArray (class_2501): a long[] NBT value. */
public final class class_2501 implements class_2520 {
    private final long[] value;

    public class_2501(long[] value) {
        this.value = value;
    }

    /** getLongArray: the live array. */
    public long[] getLongArray() {
        return value;
    }

    @Override
    public byte getType() {
        return LONG_ARRAY_TYPE;
    }

    @Override
    public class_2520 copy() {
        return new class_2501(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) {
            out.writeLong(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2501 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < value.length; i++) {
            out.append(i == 0 ? "" : ",").append(value[i]).append('L');
        }
        return out.append(']').toString();
    }
}
