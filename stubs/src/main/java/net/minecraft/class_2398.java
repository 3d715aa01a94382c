package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes (class_2398): the vanilla particles the mod shows. */

public final class class_2398 {
    private class_2398() {}

    /** HAPPY_VILLAGER */
    public static final class_2394 field_11211 = new Simple(class_2960.method_60656("happy_villager"));

    /** A particle with no options, known by its id. */
    public record Simple(class_2960 id) implements class_2394 {
    }
}
