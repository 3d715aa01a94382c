package net.fabricmc.fabric.api.attachment.v1;

/** Stand-in for Fabric's AttachmentRegistry: builds attachment types and keeps them by id. */

import com.mojang.serialization.Codec;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class AttachmentRegistry {
    private static final Map<class_2960, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {}

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    /** Stand-in-only: the attachment type registered under an id, or null. */
    public static synchronized @Nullable AttachmentType<?> get(class_2960 id) {
        return TYPES.get(id);
    }

    /** Stand-in-only: every registered attachment type, in registration order. */
    public static synchronized Collection<AttachmentType<?>> types() {
        return Collections.unmodifiableCollection(TYPES.values());
    }

    private static synchronized void register(AttachmentType<?> type) {
        if (TYPES.putIfAbsent(type.identifier(), type) != null) {
            throw new IllegalArgumentException("Attachment type " + type.identifier() + " is already registered");
        }
    }

    public static final class Builder<A> {
        private @Nullable Codec<A> codec;
        private boolean copyOnDeath;

        private Builder() {}

        /** The data is saved with the entity, through this codec. */
        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        /** A player's data survives their death. */
        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<A> buildAndRegister(class_2960 id) {
            AttachmentType<A> type = new AttachmentType<>(id, codec, copyOnDeath);
            register(type);
            return type;
        }
    }
}
