package net.minecraft;

/** Stand-in for Minecraft's ParticleEffect (class_2394): a particle to show. Nothing is ever drawn. */

public interface class_2394 {
}
