package net.minecraft;

/**
 * Stand-in for Minecraft's JumpControl (class_1334): remembers that a jump was asked for. The
 * stand-in has no jumping; the request is kept until the next tick and then dropped.
 */

public class class_1334 {
    protected final class_1308 mob;
    private boolean active;

    public class_1334(class_1308 mob) {
        this.mob = mob;
    }

    /** setActive */
    public void method_6233() {
        this.active = true;
    }

    /** Stand-in-only: one tick (the mob calls it from its AI tick). */
    public void tick() {
        this.active = false;
    }
}
