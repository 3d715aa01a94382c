package net.minecraft;

/** Stand-in for Minecraft's TickableSoundInstance (class_1117): a sound updated every client tick until it is done. */
public interface class_1117 extends class_1113 {

    /** tick */
    void method_16896();

    /** Stand-in-only: whether the sound has finished and should stop. */
    boolean done();
}
