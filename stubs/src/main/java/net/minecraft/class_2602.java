package net.minecraft;

/** Stand-in for Minecraft's ClientPlayPacketListener (class_2602): the client's handler of play packets. */
public interface class_2602 {
}
