/*
 * Registers the mod's items as the class loads: a few custom item classes, plain block items made
 * by the block helper, a generic ledger item, an adventurer spawn egg and the creative tab that
 * lists them. Each field initialiser registers at once through Registrar, so any block or entity
 * type referenced here must already exist. The tab's entries and icon are lambdas that the game
 * runs later, when every item field is already set.
 */
package com.dalmeren.adventurersguild.registry;

import com.dalmeren.adventurersguild.AdventurersGuild;
import com.dalmeren.adventurersguild.expedition.SpoilsUpgradeItem;
import com.dalmeren.adventurersguild.tavern.GuildPortalItem;
import com.dalmeren.adventurersguild.tavern.TavernCharterItem;
import com.dalmeren.adventurersguild.tavern.TavernDeedItem;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1814;
import net.minecraft.class_1826;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

public final class ModItems {

    private ModItems() {}

    public static final Reg<TavernDeedItem> TAVERN_DEED = AdventurersGuild.ITEMS.register("tavern_deed", () ->
            new TavernDeedItem(new class_1792.class_1793().method_7889(1)));

    /** Guild charter — single, fireproof, epic and always glinting. */
    public static final Reg<TavernCharterItem> TAVERN_CHARTER = AdventurersGuild.ITEMS.register("tavern_charter", () ->
            new TavernCharterItem(new class_1792.class_1793()
                    .method_7889(1)
                    .method_24359()
                    .method_7894(class_1814.field_8904)
                    .method_57349(class_9334.field_49641, true)));

    /**
     * A block item takes its id from the block's id path, so this item shares the expedition
     * board's name.
     */
    public static final Reg<class_1747> EXPEDITION_BOARD = block(ModBlocks.EXPEDITION_BOARD);

    public static final Reg<class_1747> SPOILS_BARREL = block(ModBlocks.SPOILS_BARREL);

    /**
     * Uses its own item class around the portal block instead of the plain block helper, and sets
     * a non-default rarity.
     */
    public static final Reg<GuildPortalItem> GUILD_PORTAL = AdventurersGuild.ITEMS.register("guild_portal", () ->
            new GuildPortalItem(ModBlocks.GUILD_PORTAL.get(), new class_1792.class_1793().method_7894(class_1814.field_8903)));

    public static final Reg<class_1747> GOLD_HOARD = block(ModBlocks.GOLD_HOARD);

    /**
     * The integer passed to each upgrade item rises 1, 2, 3 from iron to diamond; only the diamond
     * one also sets a rarity.
     */
    public static final Reg<SpoilsUpgradeItem> SPOILS_UPGRADE_IRON = AdventurersGuild.ITEMS.register("spoils_upgrade_iron",
            () -> new SpoilsUpgradeItem(1, new class_1792.class_1793()));

    public static final Reg<SpoilsUpgradeItem> SPOILS_UPGRADE_GOLD = AdventurersGuild.ITEMS.register("spoils_upgrade_gold",
            () -> new SpoilsUpgradeItem(2, new class_1792.class_1793()));

    public static final Reg<SpoilsUpgradeItem> SPOILS_UPGRADE_DIAMOND = AdventurersGuild.ITEMS.register("spoils_upgrade_diamond",
            () -> new SpoilsUpgradeItem(3, new class_1792.class_1793().method_7894(class_1814.field_8907)));

    public static final Reg<class_1747> GUILD_BELL = block(ModBlocks.GUILD_BELL);

    public static final Reg<class_1747> GUILD_ARMORY = block(ModBlocks.GUILD_ARMORY);

    public static final Reg<class_1747> GUILD_LEDGER_STAND = block(ModBlocks.GUILD_LEDGER_STAND);

    public static final Reg<class_1747> SUPPLY_CRATE = block(ModBlocks.SUPPLY_CRATE);

    public static final Reg<class_1747> WAR_TABLE = block(ModBlocks.WAR_TABLE);

    /**
     * A plain item with default settings; no custom behaviour is attached here.
     */
    public static final Reg<class_1792> GUILD_LEDGER = AdventurersGuild.ITEMS.register("guild_ledger", () ->
            new class_1792(new class_1792.class_1793()));

    /**
     * The two hex numbers are the egg's base and spot colours; ModEntities.ADVENTURER.get() runs
     * right here, so that entity type must be registered first.
     */
    public static final Reg<class_1826> ADVENTURER_SPAWN_EGG = AdventurersGuild.ITEMS.register("adventurer_spawn_egg", () ->
            new class_1826(ModEntities.ADVENTURER.get(), 0x6B4A2B, 0xE8C070, new class_1792.class_1793()));

    /** Main creative tab, with icon and ordering. */
    public static final Reg<class_1761> TAB = AdventurersGuild.CREATIVE_TABS.register("main",
            () -> FabricItemGroup.builder()
                    .method_47321(class_2561.method_43471("itemGroup.adventurersguild"))
                    .method_47320(() -> ModItems.TAVERN_DEED.get().method_7854())
                    .method_47317((params, output) -> {
                        // Items appear in the tab in the order of these calls; the charter is not
                        // listed, so it does not appear in the tab.
                        output.method_45421(ModItems.TAVERN_DEED.get());
                        output.method_45421(ModItems.EXPEDITION_BOARD.get());
                        output.method_45421(ModItems.SPOILS_BARREL.get());
                        output.method_45421(ModItems.SPOILS_UPGRADE_IRON.get());
                        output.method_45421(ModItems.SPOILS_UPGRADE_GOLD.get());
                        output.method_45421(ModItems.SPOILS_UPGRADE_DIAMOND.get());
                        output.method_45421(ModItems.GOLD_HOARD.get());
                        output.method_45421(ModItems.GUILD_PORTAL.get());
                        output.method_45421(ModItems.SUPPLY_CRATE.get());
                        output.method_45421(ModItems.GUILD_ARMORY.get());
                        output.method_45421(ModItems.GUILD_BELL.get());
                        output.method_45421(ModItems.GUILD_LEDGER.get());
                        output.method_45421(ModItems.GUILD_LEDGER_STAND.get());
                        output.method_45421(ModItems.WAR_TABLE.get());
                        output.method_45421(ModItems.ADVENTURER_SPAWN_EGG.get());
                    })
                    .method_47324());

    /**
     * Wraps a registered block in a plain block item under the same path. Because Reg registers
     * eagerly, block.get() inside the supplier runs at once, so the block must already be in its
     * registry.
     */
    private static Reg<class_1747> block(Reg<? extends class_2248> block) {
        return AdventurersGuild.ITEMS.register(block.getId().method_12832(),
                () -> new class_1747(block.get(), new class_1792.class_1793()));
    }

    /** Forces class loading so registrations happen before the registries freeze. */
    public static void init() {}
}
