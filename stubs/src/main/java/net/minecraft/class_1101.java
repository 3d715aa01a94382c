package net.minecraft;

/** Stand-in for Minecraft's MovingSoundInstance (class_1101): a tickable sound that plays until it sets itself done. */
public abstract class class_1101 extends class_1102 implements class_1117 {
    private boolean done;

    protected class_1101(class_3414 sound, class_3419 category, class_5819 random) {
        super(sound, category, random);
    }

    @Override
    public boolean done() {
        return done;
    }

    /** setDone: the sound stops at the sound manager's next tick. */
    protected final void method_24876() {
        this.done = true;
    }
}
