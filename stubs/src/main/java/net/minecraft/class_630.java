package net.minecraft;

/** Stand-in for Minecraft's ModelPart (class_630): a baked model part; the stand-in has no geometry. */
public final class class_630 {
}
