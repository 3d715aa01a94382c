package net.fabricmc.api;

/** Stand-in for Fabric's ModInitializer: a mod's "main" entrypoint, run by the launcher at start. */

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
