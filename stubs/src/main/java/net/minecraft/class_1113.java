package net.minecraft;

/** Stand-in for Minecraft's SoundInstance (class_1113): one sound being played. */
public interface class_1113 {

    /** createRandom: a fresh random source for a sound. */
    static class_5819 method_43221() {
        return class_5819.method_43049(System.nanoTime());
    }

    /** shouldAlwaysPlay: whether the sound plays even when the game is paused. */
    default boolean method_4785() {
        return false;
    }

    /** Stand-in-only: the sound's current volume. */
    float volume();

    /** Stand-in for SoundInstance.AttenuationType (class_1113.class_1114): how a sound fades with distance. */
    enum class_1114 {
        /** No fading with distance. */
        field_5478
    }
}
