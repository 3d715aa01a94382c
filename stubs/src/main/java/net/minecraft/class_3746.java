package net.minecraft;

/** Stand-in for Minecraft's TestableWorld (class_3746): a world that answers heightmap queries. */
public interface class_3746 {

    /** getTopPosition: the first position above the top block that the heightmap type counts. */
    class_2338 method_8598(class_2902.class_2903 type, class_2338 pos);
}
