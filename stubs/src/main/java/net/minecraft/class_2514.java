/*
 * Numeric NBT value: each typed getter narrows or widens numberValue(), and copy() returns this
 * same instance.
 */
package net.minecraft;

/** Stand-in for Minecraft's AbstractNbtNumber (class_2514): a numeric NBT value. */
public abstract class class_2514 implements class_2520 {
    /** The value as a Java number. */
    public abstract Number numberValue();

    /** intValue */
    public int intValue() {
        return numberValue().intValue();
    }

    /** longValue */
    public long longValue() {
        return numberValue().longValue();
    }

    /** doubleValue */
    public double doubleValue() {
        return numberValue().doubleValue();
    }

    /** floatValue */
    public float floatValue() {
        return numberValue().floatValue();
    }

    /** byteValue */
    public byte byteValue() {
        return numberValue().byteValue();
    }

    /** shortValue */
    public short shortValue() {
        return numberValue().shortValue();
    }

    @Override
    public class_2520 copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && numberValue().equals(((class_2514) o).numberValue());
    }

    @Override
    public int hashCode() {
        return numberValue().hashCode();
    }
}
