package net.minecraft;

/** Stand-in for Minecraft's SoundEvent (class_3414): a sound known by its id. Nothing is ever heard. */

import java.util.Optional;

public final class class_3414 {
    private final class_2960 id;

    private class_3414(class_2960 id, Optional<Float> fixedRange) {
        this.id = id;
    }

    /** of: a sound heard up to a fixed distance. */
    public static class_3414 method_47909(class_2960 id, float distanceToTravel) {
        return new class_3414(id, Optional.of(distanceToTravel));
    }

    /** Stand-in-only: a sound whose range follows its volume. */
    public static class_3414 of(class_2960 id) {
        return new class_3414(id, Optional.empty());
    }

    /** Stand-in-only: the sound's id. */
    public class_2960 id() {
        return id;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
