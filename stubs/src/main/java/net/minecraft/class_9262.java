package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft's RawFilteredPair (class_9262): a value with an optional chat-filtered version. */
public record class_9262<T>(T raw, Optional<T> filtered) {
    /** of: a value with no filtered version. */
    public static <T> class_9262<T> method_57137(T raw) {
        return new class_9262<>(raw, Optional.empty());
    }
}
