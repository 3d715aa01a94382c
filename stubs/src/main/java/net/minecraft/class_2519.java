package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtString (class_2519): a string NBT value. */
public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    /** of */
    public static class_2519 of(String value) {
        return new class_2519(value);
    }

    /** The string itself. */
    @Override
    public String asString() {
        return value;
    }

    @Override
    public byte getType() {
        return STRING_TYPE;
    }

    @Override
    public class_2520 copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2519 other && value.equals(other.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // This always uses double quotes, while Minecraft switches to single quotes when the first
        // quote in the value is a double quote.
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
