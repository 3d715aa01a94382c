package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** Stand-in for Minecraft's NbtByteArray (class_2479): a byte[] NBT value. */
public final class class_2479 implements class_2520 {
    /**
     * No getter or list access here, unlike Minecraft's NbtByteArray, which hands out its array
     * and works as a list of bytes.
     */
    private final byte[] value;

    public class_2479(byte[] value) {
        this.value = value;
    }

    @Override
    public byte getType() {
        return BYTE_ARRAY_TYPE;
    }

    @Override
    public class_2520 copy() {
        return new class_2479(value.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2479 other && Arrays.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[B;");
        for (int i = 0; i < value.length; i++) {
            out.append(i == 0 ? "" : ",").append(value[i]).append('B');
        }
        return out.append(']').toString();
    }
}
