package net.minecraft;

/** Stand-in for Minecraft's HitResult (class_239): what a ray (a click, the crosshair) hit. */
public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    /** getType */
    public abstract class_240 method_17783();

    /** The point hit (stand-in-only: getPos). */
    public class_243 getPos() {
        return pos;
    }

    /** Stand-in for HitResult.Type (class_239.class_240). */
    public enum class_240 {
        /** Nothing was hit (stand-in-only name). */
        MISS,
        /** BLOCK */
        field_1332,
        /** An entity was hit (stand-in-only name). */
        ENTITY
    }
}
