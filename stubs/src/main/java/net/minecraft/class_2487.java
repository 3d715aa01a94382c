package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's NbtCompound (class_2487): named NBT values. Getters give 0/""/empty when absent. */
public class class_2487 implements class_2520 {
    /** CODEC: a compound stands for itself (copied on the way in and out). */
    public static final Codec<class_2487> field_25128 = Codec.ofNbt(class_2487::copy,
            nbt -> nbt instanceof class_2487 compound ? compound.copy() : new class_2487());

    private final Map<String, class_2520> entries;

    public class_2487() {
        this(new LinkedHashMap<>());
    }

    private class_2487(Map<String, class_2520> entries) {
        this.entries = entries;
    }

    /** getKeys: the live key set. */
    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** isEmpty */
    public boolean method_33133() {
        return entries.isEmpty();
    }

    /** get: the value under {@code key}, or null. */
    public class_2520 get(String key) {
        return entries.get(key);
    }

    /** getType: the type id under {@code key}, or END_TYPE when absent. */
    public byte getKeyType(String key) {
        class_2520 element = entries.get(key);
        return element == null ? END_TYPE : element.getType();
    }

    /** contains */
    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** contains: present with this type id (NUMBER_TYPE matches any number). */
    public boolean method_10573(String key, int type) {
        int actual = getKeyType(key);
        if (actual == type) {
            return true;
        }
        return type == NUMBER_TYPE && actual >= BYTE_TYPE && actual <= DOUBLE_TYPE;
    }

    /** remove */
    public void method_10551(String key) {
        entries.remove(key);
    }

    /** put: stores {@code element}, returning what was there. */
    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return entries.put(key, element);
    }

    /** putByte */
    public void putByte(String key, byte value) {
        entries.put(key, class_2481.of(value));
    }

    /** putShort */
    public void putShort(String key, short value) {
        entries.put(key, class_2516.of(value));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        entries.put(key, class_2497.of(value));
    }

    /** putLong */
    public void method_10544(String key, long value) {
        entries.put(key, class_2503.of(value));
    }

    /** putFloat */
    public void putFloat(String key, float value) {
        entries.put(key, class_2494.of(value));
    }

    /** putDouble */
    public void method_10549(String key, double value) {
        entries.put(key, class_2489.of(value));
    }

    /** putBoolean: stored as a byte, 1 or 0. */
    public void method_10556(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    /** putString */
    public void method_10582(String key, String value) {
        entries.put(key, class_2519.of(value));
    }

    /** putIntArray */
    public void method_10539(String key, int[] value) {
        entries.put(key, new class_2495(value));
    }

    /** putLongArray */
    public void method_10564(String key, long[] value) {
        entries.put(key, new class_2501(value));
    }

    /** putUuid: stored as four ints. */
    public void method_25927(String key, UUID uuid) {
        entries.put(key, class_2512.method_25929(uuid));
    }

    /** containsUuid */
    public boolean method_25928(String key) {
        return entries.get(key) instanceof class_2495 array && array.getIntArray().length == 4;
    }

    /** getUuid: throws when the key holds no UUID. */
    public UUID method_25926(String key) {
        return class_2512.method_25930(entries.get(key));
    }

    private class_2514 number(String key) {
        return entries.get(key) instanceof class_2514 number ? number : null;
    }

    /** getByte */
    public byte getByte(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.byteValue();
    }

    /** getShort */
    public short getShort(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.shortValue();
    }

    /** getInt */
    public int method_10550(String key) {
        class_2514 number = number(key);
        return number == null ? 0 : number.intValue();
    }

    /** getLong */
    public long method_10537(String key) {
        class_2514 number = number(key);
        return number == null ? 0L : number.longValue();
    }

    /** getFloat */
    public float getFloat(String key) {
        class_2514 number = number(key);
        return number == null ? 0.0F : number.floatValue();
    }

    /** getDouble */
    public double method_10574(String key) {
        class_2514 number = number(key);
        return number == null ? 0.0 : number.doubleValue();
    }

    /** getBoolean: a non-zero byte. */
    public boolean method_10577(String key) {
        return getByte(key) != 0;
    }

    /** getString */
    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 string ? string.asString() : "";
    }

    /** getIntArray: the live array, or an empty one. */
    public int[] method_10561(String key) {
        return entries.get(key) instanceof class_2495 array ? array.getIntArray() : new int[0];
    }

    /** getLongArray: the live array, or an empty one. */
    public long[] method_10565(String key) {
        return entries.get(key) instanceof class_2501 array ? array.getLongArray() : new long[0];
    }

    /** getCompound: the live compound, or a new empty one (not stored). */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** getList: the live list if its elements have type {@code type} (or it is empty), else a new empty one. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getHeldType() == type)) {
            return list;
        }
        return new class_2499();
    }

    /** copy: a deep copy. */
    public class_2487 method_10553() {
        Map<String, class_2520> copies = new LinkedHashMap<>();
        entries.forEach((key, value) -> copies.put(key, value.copy()));
        return new class_2487(copies);
    }

    @Override
    public class_2487 copy() {
        return method_10553();
    }

    @Override
    public byte getType() {
        return COMPOUND_TYPE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            out.writeByte(entry.getValue().getType());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(END_TYPE);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && entries.equals(other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            if (out.length() > 1) {
                out.append(',');
            }
            String key = entry.getKey();
            out.append(key.matches("[A-Za-z0-9._+-]+") ? key : class_2519.of(key).toString())
                    .append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }
}
