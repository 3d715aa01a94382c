package net.minecraft;

/** Stand-in for Minecraft's BlockRenderManager (class_776): draws block models; it draws nothing here. */
public class class_776 {

    /** renderBlockAsEntity: the state's model drawn at the matrix stack's origin. */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
    }
}
