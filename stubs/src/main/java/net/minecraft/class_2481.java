package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtByte (class_2481): a byte NBT value. */
public final class class_2481 extends class_2514 {
    private final byte value;

    private class_2481(byte value) {
        this.value = value;
    }

    /** of */
    public static class_2481 of(byte value) {
        // A new object each call; Minecraft returns a cached instance per byte value.
        return new class_2481(value);
    }

    @Override
    public Number numberValue() {
        return value;
    }

    @Override
    public byte getType() {
        return BYTE_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
