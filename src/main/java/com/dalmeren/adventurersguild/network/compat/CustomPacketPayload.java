package com.dalmeren.adventurersguild.network.compat;

import net.minecraft.class_2960;

/** Packet payload identified by its type id. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /**
     * As a record, two Types with the same id are equal.
     */
    record Type<T extends CustomPacketPayload>(class_2960 id) {}
}
