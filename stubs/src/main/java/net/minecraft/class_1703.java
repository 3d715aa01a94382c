package net.minecraft;

/** Stand-in for Minecraft's ScreenHandler (class_1703): the server side of an open container screen. */

import org.jetbrains.annotations.Nullable;

public abstract class class_1703 {
    private final @Nullable class_3917<?> type;
    private final int syncId;

    protected class_1703(@Nullable class_3917<?> type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    /** Stand-in-only (getType): the kind of screen. */
    public @Nullable class_3917<?> type() {
        return type;
    }

    /** Stand-in-only: the number the client and server know this screen by. */
    public int syncId() {
        return syncId;
    }
}
