package net.minecraft;

/**
 * Stand-in for Minecraft's Structure (class_3195): a kind of generated structure, known by its entry
 * in the structure registry. Nothing is generated here; worlds record where one starts.
 */
public class class_3195 {

    public class_3195() {
    }
}
