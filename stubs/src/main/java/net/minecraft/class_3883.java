package net.minecraft;

/** Stand-in for Minecraft's FeatureRendererContext (class_3883): what a feature renderer asks of its entity renderer. */
public interface class_3883<T extends class_1297, M extends class_583<T>> {

    /** getTexture: the entity's texture. */
    class_2960 method_3931(T entity);
}
