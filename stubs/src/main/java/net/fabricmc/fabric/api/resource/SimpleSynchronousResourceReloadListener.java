package net.fabricmc.fabric.api.resource;

/** Stand-in for Fabric's SimpleSynchronousResourceReloadListener: an identified listener that reloads in one step. */

import net.minecraft.class_4013;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, class_4013 {
}
