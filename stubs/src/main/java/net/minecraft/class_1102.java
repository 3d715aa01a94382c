package net.minecraft;

/** Stand-in for Minecraft's AbstractSoundInstance (class_1102): a sound with its event and settings. */
public abstract class class_1102 implements class_1113 {
    /** volume */
    protected float field_5442 = 1.0F;
    /** repeat */
    protected boolean field_5446;
    /** repeatDelay */
    protected int field_5451;
    /** relative: positioned relative to the listener. */
    protected boolean field_18936;
    /** attenuationType */
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5478;

    private final class_3414 sound;
    private final class_5819 random;

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.sound = sound;
        this.random = random;
    }

    @Override
    public float volume() {
        return field_5442;
    }

    /** Stand-in-only: the sound event played. */
    public class_3414 sound() {
        return sound;
    }

    /** Stand-in-only: whether the sound loops. */
    public boolean repeats() {
        return field_5446;
    }
}
