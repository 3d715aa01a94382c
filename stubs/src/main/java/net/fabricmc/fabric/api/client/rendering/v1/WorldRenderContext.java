package net.fabricmc.fabric.api.client.rendering.v1;

/** Stand-in for Fabric's WorldRenderContext: what a world render listener draws with. */

import net.minecraft.class_4184;
import net.minecraft.class_4587;

public record WorldRenderContext(class_4184 camera, class_4587 matrixStack) {
}
