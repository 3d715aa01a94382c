package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler (class_1703): the server side of an open container screen. */

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    private final @Nullable class_3917<?> type;

    protected class_1703(@Nullable class_3917<?> type, int syncId) {
        this.type = type;
    }
}
