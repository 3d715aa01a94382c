package net.minecraft;

/** Stand-in for Minecraft's FilledMapItem (class_1806): a map showing the land around a spot. */
public class class_1806 extends class_1792 {
    public class_1806(class_1792.class_1793 settings) {
        super(settings);
    }

    /** createMap: a new filled map stack around {@code (x, z)} in {@code world}, with a map id of its own. */
    public static class_1799 method_8005(class_1937 world, int x, int z, byte scale, boolean showIcons,
            boolean unlimitedTracking) {
        class_1799 stack = new class_1799(class_1802.field_8204);
        stack.method_57379(class_9334.MAP_ID, class_22.register());
        return stack;
    }

    /**
     * fillExplorationMap: draws the biomes onto an explorer map's picture. The stand-in draws no
     * pictures, so nothing happens.
     */
    public static void method_8002(class_3218 world, class_1799 stack) {
    }
}
