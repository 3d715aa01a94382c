package net.minecraft;

/** Stand-in for Minecraft's TexturedRenderLayers (class_4722): render layers over the block and entity atlases. */
public final class class_4722 {
    private static final class_1921 ENTITY_TRANSLUCENT_CULL = new class_1921("entity_translucent_cull");

    private class_4722() {
    }

    /** getEntityTranslucentCull */
    public static class_1921 method_24076() {
        return ENTITY_TRANSLUCENT_CULL;
    }
}
