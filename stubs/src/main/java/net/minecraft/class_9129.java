package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's RegistryByteBuf (class_9129): a packet buffer that also knows the registries. */
public class class_9129 extends class_2540 {

    public class_9129(ByteBuf parent, class_5455 registryManager) {
        super(parent);
    }
}
