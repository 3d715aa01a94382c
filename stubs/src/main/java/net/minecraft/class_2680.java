package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's BlockState (class_2680): one state of a block. */
public class class_2680 extends class_4970.class_4971 {
    /** Index in the list of every block state, see {@link class_2248#method_9507}. */
    int rawId;

    public class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }
}
