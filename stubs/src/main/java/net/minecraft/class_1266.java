package net.minecraft;

/** Stand-in for Minecraft's LocalDifficulty (class_1266): how hard a spot of the world is; nothing here reads it back. */
public class class_1266 {

    public class_1266(float localDifficulty) {
    }
}
