package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for Minecraft's NbtIntArray (class_2495): an int[] NBT value. */
public final class class_2495 implements class_2520 {
    /**
     * Fixed length, with no list access here, unlike Minecraft's NbtIntArray, which works as a
     * list of ints that can grow.
     */
    private final int[] value;

    public class_2495(int[] value) {
        this.value = value;
    }

    /** getIntArray: the live array. */
    public int[] getIntArray() {
        return value;
    }

    @Override
    public byte getType() {
        return INT_ARRAY_TYPE;
    }

    @Override
    public class_2520 copy() {
        return new class_2495(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) {
            out.writeInt(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2495 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < value.length; i++) {
            out.append(i == 0 ? "" : ",").append(value[i]);
        }
        return out.append(']').toString();
    }
}
