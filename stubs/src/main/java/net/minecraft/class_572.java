package net.minecraft;

/** Stand-in for Minecraft's BipedEntityModel (class_572): a two-legged model built from a model part. */
public class class_572<T extends class_1309> extends class_583<T> {

    public class_572(class_630 root) {
    }
}
