package net.minecraft;

/** Stand-in for Minecraft's ZombieEntity (class_1642): a monster that fights in melee. */

public class class_1642 extends class_1588 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
    }
}
