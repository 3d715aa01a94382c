package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in for Minecraft's AttributeModifiersComponent (class_9285): the attribute modifiers an item
 * gives while it is in a slot (armor and toughness for armor, attack damage and speed for weapons).
 */
public record class_9285(List<Entry> modifiers) {
    /** No modifiers. */
    public static final class_9285 DEFAULT = new class_9285(List.of());

    /** One modifier of one attribute, active in {@code slot}. */
    public record Entry(class_6880<class_1320> attribute, class_1322 modifier, class_1304 slot) {
    }

    public class_9285 {
        modifiers = List.copyOf(modifiers);
    }

    /** The same modifiers plus one more. */
    public class_9285 with(class_6880<class_1320> attribute, class_1322 modifier, class_1304 slot) {
        List<Entry> more = new ArrayList<>(modifiers);
        more.add(new Entry(attribute, modifier, slot));
        return new class_9285(more);
    }

    /** Hands every modifier active in {@code slot} to {@code consumer}. */
    public void forEach(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        for (Entry entry : modifiers) {
            if (entry.slot() == slot) {
                consumer.accept(entry.attribute(), entry.modifier());
            }
        }
    }
}
