package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** Stand-in for Minecraft's NbtElement (class_2520): one value of an NBT tree. */
public interface class_2520 {
    /** END_TYPE */
    byte END_TYPE = 0;
    /** BYTE_TYPE */
    byte BYTE_TYPE = 1;
    /** SHORT_TYPE */
    byte SHORT_TYPE = 2;
    /** INT_TYPE */
    byte INT_TYPE = 3;
    /** LONG_TYPE */
    byte LONG_TYPE = 4;
    /** FLOAT_TYPE */
    byte FLOAT_TYPE = 5;
    /** DOUBLE_TYPE */
    byte DOUBLE_TYPE = 6;
    /** BYTE_ARRAY_TYPE */
    byte BYTE_ARRAY_TYPE = 7;
    /** STRING_TYPE */
    byte STRING_TYPE = 8;
    /** LIST_TYPE */
    byte LIST_TYPE = 9;
    /** COMPOUND_TYPE */
    byte COMPOUND_TYPE = 10;
    /** INT_ARRAY_TYPE */
    byte INT_ARRAY_TYPE = 11;
    /** LONG_ARRAY_TYPE */
    byte LONG_ARRAY_TYPE = 12;
    /** NUMBER_TYPE: matches any numeric type in {@code contains(key, type)}. */
    int NUMBER_TYPE = 99;

    /** getType: one of the *_TYPE ids. */
    byte getType();

    /** copy: a deep copy (immutable values return themselves). */
    class_2520 copy();

    /** write: the payload in the binary NBT format (no type byte, no name). */
    void write(DataOutput out) throws IOException;

    /** asString: the value as SNBT text. */
    default String asString() {
        return toString();
    }
}
