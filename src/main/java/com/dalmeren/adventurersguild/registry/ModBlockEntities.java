/*
 * Registers the mod's four block entity types, each tied to the one block that hosts it, and then
 * exposes three of them to Fabric's item transfer API so other blocks can move items in and out of
 * their inventories. Registration happens as the static fields initialise, because
 * Registrar.register builds and registers the value at once; init then looks up the finished
 * types.
 */
package com.dalmeren.adventurersguild.registry;

import com.dalmeren.adventurersguild.AdventurersGuild;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.expedition.SupplyCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlockEntity;

import net.fabricmc.fabric.api.transfer.v1.item.InventoryStorage;
import net.fabricmc.fabric.api.transfer.v1.item.ItemStorage;
import net.minecraft.class_2591;

public final class ModBlockEntities {

    private ModBlockEntities() {}

    /**
     * The builder ties the type to a single block fetched from ModBlocks at this moment, so that
     * block must already be registered; the null passed to build attaches no data fixer type.
     */
    public static final Reg<class_2591<ConstructionCrateBlockEntity>> CONSTRUCTION_CRATE =
            AdventurersGuild.BLOCK_ENTITIES.register("construction_crate", () ->
                    class_2591.class_2592.method_20528(ConstructionCrateBlockEntity::new, ModBlocks.CONSTRUCTION_CRATE.get()).method_11034(null));

    public static final Reg<class_2591<SpoilsBarrelBlockEntity>> SPOILS_BARREL =
            AdventurersGuild.BLOCK_ENTITIES.register("spoils_barrel", () ->
                    class_2591.class_2592.method_20528(SpoilsBarrelBlockEntity::new, ModBlocks.SPOILS_BARREL.get()).method_11034(null));

    public static final Reg<class_2591<SupplyCrateBlockEntity>> SUPPLY_CRATE =
            AdventurersGuild.BLOCK_ENTITIES.register("expedition_supply_crate", () ->
                    class_2591.class_2592.method_20528(SupplyCrateBlockEntity::new, ModBlocks.SUPPLY_CRATE.get()).method_11034(null));

    public static final Reg<class_2591<GuildArmoryBlockEntity>> GUILD_ARMORY =
            AdventurersGuild.BLOCK_ENTITIES.register("guild_armory", () ->
                    class_2591.class_2592.method_20528(GuildArmoryBlockEntity::new, ModBlocks.GUILD_ARMORY.get()).method_11034(null));

    /** Attach the Fabric item Storage lookup onto the inventory block entities. */
    public static void init() {
        // Each lookup wraps the block entity as an inventory for the queried side; the
        // construction crate gets no lookup and so exposes no item storage.
        ItemStorage.SIDED.registerForBlockEntity(
                (barrel, side) -> InventoryStorage.of(barrel, side), SPOILS_BARREL.get());
        ItemStorage.SIDED.registerForBlockEntity(
                (crate, side) -> InventoryStorage.of(crate, side), SUPPLY_CRATE.get());
        ItemStorage.SIDED.registerForBlockEntity(
                (armory, side) -> InventoryStorage.of(armory, side), GUILD_ARMORY.get());
    }
}
