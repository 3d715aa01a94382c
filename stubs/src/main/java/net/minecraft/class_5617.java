package net.minecraft;

/** Stand-in for Minecraft's EntityRendererFactory (class_5617): makes an entity's renderer from the renderer context. */
@FunctionalInterface
public interface class_5617<T extends class_1297> {

    /** Stand-in-only name: makes the renderer. */
    class_897<T> create(class_5617.class_5618 context);

    /** Stand-in for EntityRendererFactory.Context (class_5617.class_5618): what an entity renderer is built from. */
    class class_5618 {
        private final class_1092 modelManager = new class_1092();

        /** getPart: the baked model part of a layer. */
        public class_630 method_32167(class_5601 layer) {
            return new class_630();
        }

        /** getModelManager */
        public class_1092 method_48481() {
            return modelManager;
        }
    }
}
