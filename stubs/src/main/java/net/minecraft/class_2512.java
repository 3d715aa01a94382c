package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's NbtHelper (class_2512): UUIDs and block states as NBT. */
public final class class_2512 {
    private class_2512() {}

    /** fromUuid: the UUID as four ints, most significant first. */
    public static class_2495 method_25929(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new class_2495(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** toUuid: reads four ints back, throwing when {@code element} is not such an array. */
    public static UUID method_25930(class_2520 element) {
        if (!(element instanceof class_2495 array) || array.getIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + element);
        }
        int[] ints = array.getIntArray();
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /**
     * toBlockState: the state named by {@code {Name: "ns:id", Properties: {name: value}}}; air when the block is
     * unknown, and the default for any property that is missing or does not parse.
     */
    public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("Name"));
        Optional<class_2248> block = id == null ? Optional.empty()
                : blocks.getOptional(class_5321.method_29179(class_7924.field_41254, id)).map(class_6880::comp_349);
        if (block.isEmpty()) {
            return class_2246.field_10124.method_9564();
        }
        class_2680 state = block.get().method_9564();
        if (nbt.method_10573("Properties", class_2520.COMPOUND_TYPE)) {
            class_2487 properties = nbt.method_10562("Properties");
            for (class_2769<?> property : state.method_28501()) {
                if (properties.method_10573(property.method_11899(), class_2520.STRING_TYPE)) {
                    state = withParsed(state, property, properties.method_10558(property.method_11899()));
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 withParsed(class_2680 state, class_2769<T> property, String text) {
        Optional<T> value = property.method_11900(text);
        return value.isPresent() ? (class_2680) state.method_11657(property, value.get()) : state;
    }

    private static <T extends Comparable<T>> String valueName(class_2680 state, class_2769<T> property) {
        return property.method_11901(state.method_11654(property));
    }
}
