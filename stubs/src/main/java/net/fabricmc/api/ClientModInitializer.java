package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer: the {@code client} entrypoint of a mod. */
@FunctionalInterface
public interface ClientModInitializer {

    /** Called once when the client starts, after the main entrypoints. */
    void onInitializeClient();
}
