package net.minecraft;

/** Stand-in for Minecraft's ResourceFactory (class_5912): finds one resource file by id. */

import java.net.URL;
import java.util.Optional;

@FunctionalInterface
public interface class_5912 {
    /** getResource: where the file {@code <type dir>/<namespace>/<path>} is, if it exists. */
    Optional<URL> method_14486(class_2960 id);
}
