package net.minecraft;

/**
 * Stand-in for Minecraft's InventoryScreen (class_490); only its static entity-preview helper is
 * used, and it draws nothing.
 */
public final class class_490 {
    private class_490() {
    }

    /** drawEntity: the entity posed in a box, facing the mouse. */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float yOffset,
                                   float mouseX, float mouseY, class_1309 entity) {
    }
}
