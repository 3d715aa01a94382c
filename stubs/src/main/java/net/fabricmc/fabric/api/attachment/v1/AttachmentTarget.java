package net.fabricmc.fabric.api.attachment.v1;

/**
 * Stand-in for Fabric's AttachmentTarget, which Fabric adds to every Entity: typed data attached to
 * the object. The stand-in keeps the data in a map the implementing class provides.
 */

import com.mojang.serialization.Codec;

import java.util.Map;

import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public interface AttachmentTarget {
    /** Stand-in-only: the key persistent attachments are saved under in an entity's NBT. */
    String NBT_KEY = "fabric:attachments";

    /** Stand-in-only: the implementing object's live map of attached data. */
    Map<AttachmentType<?>, Object> attachments();

    /** The data attached under this type, or null. */
    @SuppressWarnings("unchecked")
    default <A> @Nullable A getAttached(AttachmentType<A> type) {
        return (A) attachments().get(type);
    }

    /**
     * Attaches data under this type; null removes it.
     *
     * @return the data attached before, or null
     */
    @SuppressWarnings("unchecked")
    default <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        return value == null ? (A) attachments().remove(type) : (A) attachments().put(type, value);
    }

    /** Removes the data attached under this type and returns it, or null. */
    default <A> @Nullable A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }

    /**
     * Stand-in-only: writes the target's persistent attachments into {@code nbt}, under
     * {@code "fabric:attachments"}, each by its type's id.
     */
    static void writeAttachments(AttachmentTarget target, class_2487 nbt) {
        class_2487 saved = new class_2487();
        target.attachments().forEach((type, value) -> {
            if (type.isPersistent()) {
                saved.method_10566(type.identifier().toString(), encode(type, value));
            }
        });
        if (!saved.method_33133()) {
            nbt.method_10566(NBT_KEY, saved);
        }
    }

    /** Stand-in-only: reads back what {@link #writeAttachments} wrote; unknown ids are skipped. */
    static void readAttachments(AttachmentTarget target, class_2487 nbt) {
        if (!nbt.method_10545(NBT_KEY)) {
            return;
        }
        class_2487 saved = nbt.method_10562(NBT_KEY);
        for (String key : saved.method_10541()) {
            class_2960 id = class_2960.method_12829(key);
            AttachmentType<?> type = id == null ? null : AttachmentRegistry.get(id);
            if (type != null && type.isPersistent()) {
                target.attachments().put(type, type.persistenceCodec().decodeNbt(saved.get(key)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <A> class_2520 encode(AttachmentType<A> type, Object value) {
        Codec<A> codec = type.persistenceCodec();
        return codec.encodeNbt((A) value);
    }
}
