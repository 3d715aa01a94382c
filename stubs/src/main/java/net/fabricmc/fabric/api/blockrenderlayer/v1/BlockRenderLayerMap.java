package net.fabricmc.fabric.api.blockrenderlayer.v1;

/** Stand-in for Fabric's BlockRenderLayerMap: the render layer chosen for a block. */

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2248;

public final class BlockRenderLayerMap {
    public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();

    private final Map<class_2248, class_1921> blocks = new LinkedHashMap<>();

    private BlockRenderLayerMap() {
    }

    public void putBlock(class_2248 block, class_1921 layer) {
        // Stored only; Fabric applies the layer to block rendering.
        blocks.put(block, layer);
    }
}
