package net.fabricmc.fabric.api.itemgroup.v1;

/** Stand-in for Fabric's FabricItemGroup: the way mods start building a creative tab. */

import net.minecraft.class_1761;

public final class FabricItemGroup {
    private FabricItemGroup() {}

    /** A builder for a new item group. */
    public static class_1761.class_7913 builder() {
        return new class_1761.class_7913();
    }
}
