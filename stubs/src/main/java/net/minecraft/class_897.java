package net.minecraft;

/** Stand-in for Minecraft's EntityRenderer (class_897): draws one type of entity; the stand-in draws nothing. */
public abstract class class_897<T extends class_1297> {

    protected class_897(class_5617.class_5618 context) {
    }

    /** getTexture: the texture the entity is drawn with. */
    public abstract class_2960 method_3931(T entity);
}
