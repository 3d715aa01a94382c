package com.dalmeren.adventurersguild.network.compat;

import net.minecraft.class_1657;

/**
 * Payload handler context; just a player accessor.
 */
public interface IPayloadContext {
    /**
     * Handlers dereference this without a null check, so it must always return a player.
     */
    class_1657 player();
}
