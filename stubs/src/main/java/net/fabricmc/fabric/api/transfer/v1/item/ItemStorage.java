package net.fabricmc.fabric.api.transfer.v1.item;

/** Stand-in for Fabric's ItemStorage: the item storage lookup of blocks, by side. */

import net.fabricmc.fabric.api.lookup.v1.block.BlockApiLookup;
import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

public final class ItemStorage {
    private ItemStorage() {}

    /** Item storage of a block, seen from a side (the side may be null). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final BlockApiLookup<Storage<ItemVariant>, class_2350> SIDED =
            BlockApiLookup.get(class_2960.method_60655("fabric", "sided_item_storage"), (Class<Storage<ItemVariant>>) (Class) Storage.class,
                    class_2350.class);
}
