package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtInt (class_2497): a int NBT value. */
public final class class_2497 extends class_2514 {
    private final int value;

    private class_2497(int value) {
        this.value = value;
    }

    /** of */
    public static class_2497 of(int value) {
        // A new object each call; Minecraft hands out cached instances for -128 through 1024.
        return new class_2497(value);
    }

    @Override
    public Number numberValue() {
        return value;
    }

    @Override
    public byte getType() {
        return INT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
