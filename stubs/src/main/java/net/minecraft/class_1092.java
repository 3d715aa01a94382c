package net.minecraft;

/** Stand-in for Minecraft's BakedModelManager (class_1092): the client's baked models; nothing is baked here. */
public class class_1092 {
}
