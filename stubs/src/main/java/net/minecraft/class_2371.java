package net.minecraft;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Minecraft's DefaultedList (class_2371): a list whose size is fixed at creation (ofSize) and whose
 * clear() puts the default value back in every slot.
 */
public class class_2371<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E defaultValue;

    protected class_2371(List<E> delegate, E defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    /** ofSize: {@code size} slots, each holding {@code defaultValue}. */
    public static <E> class_2371<E> method_10213(int size, E defaultValue) {
        if (defaultValue == null) {
            throw new NullPointerException("defaultValue");
        }
        Object[] slots = new Object[size];
        Arrays.fill(slots, defaultValue);
        @SuppressWarnings("unchecked")
        List<E> fixed = (List<E>) Arrays.asList(slots);
        return new class_2371<>(fixed, defaultValue);
    }

    @Override
    public E get(int index) {
        return delegate.get(index);
    }

    @Override
    public E set(int index, E element) {
        if (element == null) {
            throw new NullPointerException("element");
        }
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        if (element == null) {
            throw new NullPointerException("element");
        }
        delegate.add(index, element);
    }

    @Override
    public E remove(int index) {
        return delegate.remove(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    /** clear: every slot back to the default (emptied when there is no default). */
    @Override
    public void clear() {
        if (defaultValue == null) {
            super.clear();
        } else {
            for (int i = 0; i < size(); i++) {
                set(i, defaultValue);
            }
        }
    }
}
