package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's RegistryEntryLookup (class_7871): finds a registry's entries by key. */
public interface class_7871<T> {
    /** getOptional */
    Optional<class_6880.class_6883<T>> getOptional(class_5321<T> key);
}
