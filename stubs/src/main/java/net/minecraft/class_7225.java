package net.minecraft;

import java.util.stream.Stream;

/** Stand-in for Minecraft's RegistryWrapper (class_7225): a read-only view of one registry. */
public interface class_7225<T> extends class_7871<T> {
    /** streamEntries */
    Stream<class_6880.class_6883<T>> streamEntries();

    /** Stand-in for RegistryWrapper.Impl (class_7225.class_7226): a view that knows its registry's key. */
    interface class_7226<T> extends class_7225<T> {
    }

    /**
     * Stand-in for RegistryWrapper.WrapperLookup (class_7225.class_7874): views of every registry. In the
     * stand-in all registries are the global ones in {@link class_7923}.
     */
    interface class_7874 {
    }
}
