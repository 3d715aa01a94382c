package net.fabricmc.fabric.api.gametest.v1;

/** Stand-in for Fabric's FabricGameTest: marks a class whose {@code @class_6302} methods are game tests. */
public interface FabricGameTest {
}
