package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's NbtList (class_2499): a list of NBT values that all share one type. */
public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements;
    private byte elementType;

    public class_2499() {
        this(new ArrayList<>(), END_TYPE);
    }

    /** A list over {@code elements}, which all have {@code elementType} (END_TYPE when empty). */
    public class_2499(List<class_2520> elements, byte elementType) {
        this.elements = elements;
        this.elementType = elements.isEmpty() ? END_TYPE : elementType;
    }

    /** getHeldType: the elements' type id, END_TYPE while empty. */
    public byte getHeldType() {
        return elementType;
    }

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        accept(element, elements.size() == 1);
        return elements.set(index, element);
    }

    @Override
    public void add(int index, class_2520 element) {
        accept(element, elements.isEmpty());
        elements.add(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        class_2520 removed = elements.remove(index);
        if (elements.isEmpty()) {
            elementType = END_TYPE;
        }
        return removed;
    }

    private void accept(class_2520 element, boolean typeIsFree) {
        if (element == null || element.getType() == END_TYPE) {
            throw new UnsupportedOperationException("Can't add an end tag to a list");
        }
        if (typeIsFree) {
            elementType = element.getType();
        } else if (element.getType() != elementType) {
            throw new UnsupportedOperationException(
                    "Trying to add tag of type " + element.getType() + " to list of " + elementType);
        }
    }

    /** getCompound: the compound at {@code index}, or a new empty one. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** getList: the list at {@code index}, or a new empty one. */
    public class_2499 method_10603(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2499 list ? list : new class_2499();
    }

    /** getInt: the int at {@code index}, or 0. */
    public int method_10600(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2497 value ? value.intValue() : 0;
    }

    /** getDouble: the double at {@code index}, or 0. */
    public double getDouble(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2489 value ? value.doubleValue() : 0.0;
    }

    /** getFloat: the float at {@code index}, or 0. */
    public float getFloat(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2494 value ? value.floatValue() : 0.0F;
    }

    /** getString: the element at {@code index} as a string (a string's own text), or "". */
    public String getString(int index) {
        return index >= 0 && index < size() ? get(index).asString() : "";
    }

    @Override
    public byte getType() {
        return LIST_TYPE;
    }

    @Override
    public class_2499 copy() {
        List<class_2520> copies = new ArrayList<>(elements.size());
        for (class_2520 element : elements) {
            copies.add(element.copy());
        }
        return new class_2499(copies, elementType);
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(elementType);
        out.writeInt(elements.size());
        for (class_2520 element : elements) {
            element.write(out);
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < elements.size(); i++) {
            out.append(i == 0 ? "" : ",").append(elements.get(i));
        }
        return out.append(']').toString();
    }
}
