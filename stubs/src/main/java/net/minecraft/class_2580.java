package net.minecraft;

/** Stand-in for Minecraft's BeaconBlockEntity (class_2580): a beacon; its effects are not simulated. */
public class class_2580 extends class_2586 {

    public class_2580(class_2338 pos, class_2680 state) {
        super(class_2591.BEACON, pos, state);
    }

    /** tick: a beacon's beam and effects; nothing here reads them. */
    public static void method_16896(class_1937 world, class_2338 pos, class_2680 state, class_2580 beacon) {
    }
}
