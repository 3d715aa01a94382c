package net.minecraft;

/** Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture made from an image in memory. */
public class class_1043 extends class_1044 {

    public class_1043(class_1011 image) {
    }
}
