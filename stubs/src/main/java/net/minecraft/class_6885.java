package net.minecraft;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/** Stand-in for Minecraft's RegistryEntryList (class_6885): a fixed list of registry entries. */
public interface class_6885<T> extends Iterable<class_6880<T>> {
    /** of: a list holding exactly these entries. */
    static <T> class_6886<T> method_40242(List<? extends class_6880<T>> entries) {
        return new class_6886<>(List.copyOf(entries));
    }

    /** stream */
    Stream<class_6880<T>> stream();

    /** size */
    int size();

    /** get */
    class_6880<T> get(int index);

    /** Stand-in for RegistryEntryList.Direct (class_6885.class_6886): entries given directly. */
    final class class_6886<T> implements class_6885<T> {
        private final List<class_6880<T>> entries;

        class_6886(List<class_6880<T>> entries) {
            this.entries = entries;
        }

        @Override
        public Stream<class_6880<T>> stream() {
            return entries.stream();
        }

        @Override
        public int size() {
            return entries.size();
        }

        @Override
        public class_6880<T> get(int index) {
            return entries.get(index);
        }

        @Override
        public Iterator<class_6880<T>> iterator() {
            return entries.iterator();
        }

        @Override
        public String toString() {
            return "DirectSet" + entries;
        }
    }
}
