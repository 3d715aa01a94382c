package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for Fabric's AttachmentType: the id and options of a kind of data attached to entities. */

import com.mojang.serialization.Codec;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class AttachmentType<A> {
    private final class_2960 identifier;
    private final @Nullable Codec<A> persistenceCodec;
    private final boolean copyOnDeath;

    AttachmentType(class_2960 identifier, @Nullable Codec<A> persistenceCodec, boolean copyOnDeath) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.copyOnDeath = copyOnDeath;
    }

    public class_2960 identifier() {
        return identifier;
    }

    /** The codec the data is saved with, or null if it isn't saved. */
    public @Nullable Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean isPersistent() {
        return persistenceCodec != null;
    }

    @Override
    public String toString() {
        return "AttachmentType[" + identifier + "]";
    }
}
