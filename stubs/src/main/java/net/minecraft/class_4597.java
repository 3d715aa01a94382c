package net.minecraft;

/** Stand-in for Minecraft's VertexConsumerProvider (class_4597): hands out a vertex consumer per render layer. */
@FunctionalInterface
public interface class_4597 {

    /** getBuffer: the consumer that draws in the given layer. */
    class_4588 getBuffer(class_1921 layer);

    /**
     * Stand-in for VertexConsumerProvider.Immediate (class_4597.class_4598): buffers drawn on
     * demand. Nothing is drawn in the stand-in: every layer gets a consumer that drops what it is
     * given.
     */
    class class_4598 implements class_4597 {
        private static final class_4588 DISCARD = new Discard();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return DISCARD;
        }

        /** draw: flushes one layer's buffer; nothing to flush in the stand-in. */
        public void method_22994(class_1921 layer) {
        }

        /** A consumer that takes every attribute and keeps none. */
        private static final class Discard implements class_4588 {
            @Override
            public class_4588 method_22912(float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_1336(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                return this;
            }

            @Override
            public class_4588 method_60796(int u, int v) {
                return this;
            }

            @Override
            public class_4588 method_22921(int u, int v) {
                return this;
            }

            @Override
            public class_4588 method_22914(float x, float y, float z) {
                return this;
            }
        }
    }
}
