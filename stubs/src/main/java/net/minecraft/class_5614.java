package net.minecraft;

/** Stand-in for Minecraft's BlockEntityRendererFactory (class_5614): makes a block entity's renderer from the renderer context. */
@FunctionalInterface
public interface class_5614<T extends class_2586> {

    /** Stand-in-only name: makes the renderer. */
    class_827<T> create(class_5614.class_5615 context);

    /** Stand-in for BlockEntityRendererFactory.Context (class_5614.class_5615): what a block entity renderer is built from. */
    class class_5615 {
        private final class_776 renderManager;

        public class_5615(class_776 renderManager) {
            this.renderManager = renderManager;
        }

        /** getRenderManager */
        public class_776 method_32141() {
            return renderManager;
        }
    }
}
