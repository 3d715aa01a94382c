package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's PacketCodecs (class_9135): codecs for plain values. */
public interface class_9135 {
    /** BOOL */
    class_9139<ByteBuf, Boolean> field_48547 = class_9139.ofBufferFirst(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** VAR_INT */
    class_9139<ByteBuf, Integer> field_48550 = class_9139.ofBufferFirst(
            (buf, value) -> new class_2540(buf).method_10804(value), buf -> new class_2540(buf).method_10816());

}
