package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtFloat (class_2494): a float NBT value. */
public final class class_2494 extends class_2514 {
    private final float value;

    private class_2494(float value) {
        this.value = value;
    }

    /** of */
    public static class_2494 of(float value) {
        // A new object each call; Minecraft reuses one shared instance for 0.0F.
        return new class_2494(value);
    }

    @Override
    public Number numberValue() {
        return value;
    }

    @Override
    public byte getType() {
        return FLOAT_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
