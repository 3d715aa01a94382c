/*
 * Declares every block of the mod as a static Reg field, each registered through
 * AdventurersGuild.BLOCKS under a string id. Each registration passes a supplier lambda that
 * builds the block from a chained class_4970.class_2251 settings object, so no block object exists
 * when a field is assigned; one is created only when that supplier is called. All registrations
 * run inside this class's static initializer, which is why init() has to be called for any of them
 * to happen, and they run in the order the fields are declared.
 */
package com.dalmeren.adventurersguild.registry;

import com.dalmeren.adventurersguild.AdventurersGuild;
import com.dalmeren.adventurersguild.expedition.ExpeditionBoardBlock;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.expedition.SupplyCrateBlock;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlock;
import com.dalmeren.adventurersguild.tavern.GoldHoardBlock;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlock;
import com.dalmeren.adventurersguild.tavern.GuildBellBlock;
import com.dalmeren.adventurersguild.tavern.GuildLedgerStandBlock;
import com.dalmeren.adventurersguild.tavern.GuildPortalBlock;
import com.dalmeren.adventurersguild.tavern.WarTableBlock;

import net.minecraft.class_2498;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;

/** All of the mod's block registrations. */
public final class ModBlocks {
    /**
     * The private constructor keeps this holder from being instantiated, since it only carries
     * static fields.
     */
    private ModBlocks() {}

    /**
     * The crate uses the two-value method_9629 form, pairing a low first value with a huge second
     * one. Along with SUPPLY_CRATE, it is one of only two entries that leave out method_22488. It
     * shares method_50012(class_3619.field_15972) with GUILD_PORTAL.
     */
    public static final Reg<ConstructionCrateBlock> CONSTRUCTION_CRATE = AdventurersGuild.BLOCKS.register(
            "construction_crate",
            () -> new ConstructionCrateBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9629(2.0f, 3_600_000.0f) // practically blast-proof
                            .method_50012(class_3619.field_15972)
                            .method_9626(class_2498.field_11547)));

    /**
     * At 1.0f, the board's single method_9632 value is the lowest of the blocks that use that
     * one-value form.
     */
    public static final Reg<ExpeditionBoardBlock> EXPEDITION_BOARD = AdventurersGuild.BLOCKS.register(
            "expedition_board",
            () -> new ExpeditionBoardBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(1.0f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    /**
     * The spoils barrel's settings match GUILD_ARMORY and WAR_TABLE field for field, so any change
     * meant for all three has to be made in each entry.
     */
    public static final Reg<SpoilsBarrelBlock> SPOILS_BARREL = AdventurersGuild.BLOCKS.register(
            "spoils_barrel",
            () -> new SpoilsBarrelBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(2.5f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    public static final Reg<GuildBellBlock> GUILD_BELL = AdventurersGuild.BLOCKS.register(
            "guild_bell",
            () -> new GuildBellBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(2.0f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    /**
     * The gold hoard is the only entry that uses class_3620.field_15994 and class_2498.field_11533
     * instead of the field_15996 and field_11547 shared by most of the other blocks.
     */
    public static final Reg<GoldHoardBlock> GOLD_HOARD = AdventurersGuild.BLOCKS.register(
            "gold_hoard",
            () -> new GoldHoardBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15994)
                            .method_9632(1.5f)
                            .method_9626(class_2498.field_11533)
                            .method_22488()));

    /**
     * The portal passes GuildPortalBlock::light to method_9631, so the value comes from that
     * method for each block state rather than from a constant. Like the crate, it uses the
     * two-value method_9629 form, here with 5.0f and 1200.0f, and it also takes
     * method_50012(class_3619.field_15972).
     */
    public static final Reg<GuildPortalBlock> GUILD_PORTAL = AdventurersGuild.BLOCKS.register(
            "guild_portal",
            () -> new GuildPortalBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_16014)
                            .method_9629(5.0f, 1200.0f)
                            .method_9626(class_2498.field_11544)
                            .method_22488()
                            .method_9631(GuildPortalBlock::light)
                            .method_50012(class_3619.field_15972)));

    public static final Reg<GuildArmoryBlock> GUILD_ARMORY = AdventurersGuild.BLOCKS.register(
            "guild_armory",
            () -> new GuildArmoryBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(2.5f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    public static final Reg<GuildLedgerStandBlock> GUILD_LEDGER_STAND = AdventurersGuild.BLOCKS.register(
            "guild_ledger_stand",
            () -> new GuildLedgerStandBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(1.5f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    public static final Reg<WarTableBlock> WAR_TABLE = AdventurersGuild.BLOCKS.register(
            "war_table",
            () -> new WarTableBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(2.5f)
                            .method_9626(class_2498.field_11547)
                            .method_22488()));

    /**
     * The registry id "expedition_supply_crate" differs from the field name SUPPLY_CRATE, so any
     * lookup by id must use the longer string.
     */
    public static final Reg<SupplyCrateBlock> SUPPLY_CRATE = AdventurersGuild.BLOCKS.register(
            "expedition_supply_crate",
            () -> new SupplyCrateBlock(
                    class_4970.class_2251.method_9637()
                            .method_31710(class_3620.field_15996)
                            .method_9632(2.5f)
                            .method_9626(class_2498.field_11547)));

    /**
     * The empty body is deliberate: calling init() makes the JVM initialize the class, which runs
     * all ten registrations above. Later calls do nothing more, because a class is initialized
     * only once.
     */
    public static void init() { /* forces class init */ }
}
