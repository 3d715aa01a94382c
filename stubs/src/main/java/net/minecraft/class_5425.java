package net.minecraft;

/** Stand-in for Minecraft's ServerWorldAccess (class_5425): a world access on the server side. */
public interface class_5425 extends class_1936 {
}
