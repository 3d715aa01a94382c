package net.minecraft;

/**
 * Stand-in for Minecraft's DynamicRegistryManager (class_5455): a world's registries. The stand-in has one set,
 * the global registries of {@link class_7923}; {@link #global()} is the manager worlds hand out.
 */
public interface class_5455 extends class_7225.class_7874 {
    /** get: the registry with this key (made empty on first request if it is not a vanilla one). */
    default <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
        return class_7923.registryOf(key);
    }

    /** The one manager of the stand-in, over the global registries. */
    static class_5455 global() {
        return Global.INSTANCE;
    }

    /** Holder of the global manager. */
    final class Global implements class_5455 {
        private static final Global INSTANCE = new Global();

        private Global() {}
    }
}
