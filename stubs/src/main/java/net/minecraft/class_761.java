package net.minecraft;

/** Stand-in for Minecraft's WorldRenderer (class_761); only its box-outline helper is used, and it draws nothing. */
public final class class_761 {
    private class_761() {
    }

    /** drawBox: a box outline in the given color. */
    public static void method_22982(class_4587 matrices, class_4588 vertexConsumer, class_238 box,
                                    float red, float green, float blue, float alpha) {
    }
}
