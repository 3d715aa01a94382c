package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's LoreComponent (class_9290): the lines of lore shown under a stack's name. */
public record class_9290(List<class_2561> lines) {
    /** No lore. */
    public static final class_9290 DEFAULT = new class_9290(List.of());

    public class_9290 {
        lines = List.copyOf(lines);
    }
}
