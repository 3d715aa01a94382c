package net.minecraft;

/** Stand-in for Minecraft's LootContextParameter (class_169): a typed key of the facts a loot roll is given. */

public final class class_169<T> {
    private final class_2960 id;

    public class_169(class_2960 id) {
        this.id = id;
    }

    /** getId */
    public class_2960 id() {
        return id;
    }

    @Override
    public String toString() {
        return "<parameter " + id + ">";
    }
}
