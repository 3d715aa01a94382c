package net.fabricmc.fabric.api.resource;

/** Stand-in for Fabric's IdentifiableResourceReloadListener: a reload listener known by an id. */

import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

public interface IdentifiableResourceReloadListener {
    /** The listener's id, unique among listeners. */
    class_2960 getFabricId();

    /** Ids of listeners that must run before this one. */
    default Collection<class_2960> getFabricDependencies() {
        return List.of();
    }
}
