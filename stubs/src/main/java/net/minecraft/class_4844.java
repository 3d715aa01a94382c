package net.minecraft;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's Uuids (class_4844): UUID helpers. */
public final class class_4844 {
    private class_4844() {}

    /** PACKET_CODEC: most then least significant bits. */
    public static final class_9139<ByteBuf, UUID> field_48453 = class_9139.ofBufferFirst(
            (buf, uuid) -> new class_2540(buf).method_10797(uuid), buf -> new class_2540(buf).method_10790());
}
