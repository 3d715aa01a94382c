package net.minecraft;

/** Stand-in for Minecraft's WorldView (class_4538): a readable world with chunks, biomes, heights and registries. */
public interface class_4538 extends class_1922, class_3746 {

    /** getBiome */
    class_6880<class_1959> method_23753(class_2338 pos);

    /** getRegistryManager */
    class_5455 method_30349();

    /** createCommandRegistryWrapper: a registry of the registry manager as a lookup. */
    <T> class_7225<T> method_45448(class_5321<? extends class_2378<? extends T>> registryRef);

    /** isChunkLoaded */
    boolean method_8393(int chunkX, int chunkZ);

    /** getSeaLevel */
    int method_8615();
}
