package net.fabricmc.fabric.api.client.event.lifecycle.v1;

/**
 * Stand-in for Fabric's ClientBlockEntityEvents. BLOCK_ENTITY_LOAD fires when a block entity is
 * added to the world the client shows (class_1937.addBlockEntity).
 */

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1937;
import net.minecraft.class_2586;

public final class ClientBlockEntityEvents {
    /** A block entity was loaded into the client's world. */
    public static final Event<Load> BLOCK_ENTITY_LOAD =
            new Event<>(listeners -> (blockEntity, world) -> listeners.forEach(listener -> listener.onLoad(blockEntity, world)));

    private ClientBlockEntityEvents() {
    }

    @FunctionalInterface
    public interface Load {
        void onLoad(class_2586 blockEntity, class_1937 world);
    }
}
