/*
 * Defines the guild gameplay settings as one NeoForge config spec with sections for trips, tavern,
 * currency, rumors and contracts. The static block fills a single builder. Each push opens a
 * section and each pop closes it, so every key is its section path plus its own name, such as
 * trips.tripTime. Code such as the trip wear logic reads the public values with get(). The spec is
 * built only after the last section closes.
 */
package com.dalmeren.adventurersguild;

import net.minecraft.class_2960;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class GuildConfig {
    private GuildConfig() {
    }

    /**
     * This must be declared above the static block. Static initializers run in textual order, so
     * if it came later the block would see a null builder.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Expeditions, dungeons and raids.
    public static final ModConfigSpec.DoubleValue TRIP_TIME;
    public static final ModConfigSpec.DoubleValue ODDS_BONUS;
    public static final ModConfigSpec.DoubleValue LOOT;
    public static final ModConfigSpec.DoubleValue INJURIES;
    public static final ModConfigSpec.DoubleValue FOOD;
    public static final ModConfigSpec.IntValue DUNGEON_TIER;
    public static final ModConfigSpec.IntValue RAID_TIER;

    /**
     * The constant names are the text that the deaths setting accepts. Renaming one changes which
     * values in existing config files are valid.
     */
    public enum Deaths {NEVER, RAIDS, DUNGEONS_AND_RAIDS}

    public static final ModConfigSpec.EnumValue<Deaths> DEATHS;

    public static final ModConfigSpec.BooleanValue TRIP_WEAR_BREAKS;

    // The tavern.
    public static final ModConfigSpec.IntValue VISITOR_SECONDS;
    public static final ModConfigSpec.IntValue BUILD_TICKS;
    public static final ModConfigSpec.BooleanValue FRIENDLY_FIRE;

    // Money.
    public static final ModConfigSpec.ConfigValue<String> CURRENCY_ITEM;

    // Rumors.
    public static final ModConfigSpec.IntValue RUMOR_PRICE;
    public static final ModConfigSpec.IntValue RUMOR_SEARCH;

    // Contracts.
    public static final ModConfigSpec.IntValue CONTRACT_MINUTES;
    public static final ModConfigSpec.IntValue MAX_CONTRACTS;
    public static final ModConfigSpec.IntValue CONTRACT_DAYS;
    public static final ModConfigSpec.DoubleValue CONTRACT_PAY;
    public static final ModConfigSpec.DoubleValue RENOWN;

    public static final ModConfigSpec SPEC;

    static {
        // Each push opens a section and must be matched by a pop before the next one. Without the
        // pop, later keys would nest inside this section.
        BUILDER.comment("Expeditions, dungeons and raids").push("trips");

        TRIP_TIME = BUILDER
                .comment("How long trips take, as a multiple of each destination's own time (0.5 = half as long).")
                .defineInRange("tripTime", 1.0, 0.05, 20.0);

        ODDS_BONUS = BUILDER
                .comment("Added to every trip's chance of success (-0.5 to 0.5; 0.1 = 10 points easier).")
                .defineInRange("oddsBonus", 0.0, -0.5, 0.5);

        LOOT = BUILDER
                .comment("How much loot trips bring home, as a multiple.")
                .defineInRange("loot", 1.0, 0.1, 10.0);

        INJURIES = BUILDER
                .comment("How often adventurers come home hurt, as a multiple (0 = never).")
                .defineInRange("injuries", 1.0, 0.0, 5.0);

        FOOD = BUILDER
                .comment("How much food parties need packed, as a multiple (0 = none).")
                .defineInRange("food", 1.0, 0.0, 10.0);

        // Each tier is checked only against its own 1 to 8 range, and the two tiers are not
        // compared here. The defaults put dungeons one tier below raids.
        DUNGEON_TIER = BUILDER
                .comment("The tavern tier that unlocks dungeons.")
                .defineInRange("dungeonTier", 4, 1, 8);

        RAID_TIER = BUILDER
                .comment("The tavern tier that unlocks raids.")
                .defineInRange("raidTier", 5, 1, 8);

        DEATHS = BUILDER
                .comment("Which failed trips can cost adventurers their lives. NEVER: they come home badly hurt instead.",
                        "Someone always makes it home to tell the tale.")
                .defineEnum("deaths", Deaths.RAIDS);

        TRIP_WEAR_BREAKS = BUILDER
                .comment("Whether wear from trips can break gear. false: worn gear stops at 1 durability and the report says it needs repair.",
                        "Unbreaking slows trip wear and Mending repairs it from the experience the trip earned.",
                        "Members who fought beside you on a led raid or dungeon skip trip wear (their gear took real hits).")
                .define("tripWearBreaksGear", true);

        // pop returns the builder, so the tavern section can be opened in the same chain. Without
        // the pop, its keys would become trips.tavern.visitorSeconds.
        BUILDER.pop().comment("The tavern").push("tavern");

        VISITOR_SECONDS = BUILDER
                .comment("Seconds between travelers at a Tier 1 tavern (each tier after is a tenth quicker, down to half).")
                .defineInRange("visitorSeconds", 120, 10, 3600);

        BUILD_TICKS = BUILDER
                .comment("Ticks per block while the crate builds (20 ticks = 1 second).")
                .defineInRange("buildTicksPerBlock", 2, 1, 100);

        FRIENDLY_FIRE = BUILDER
                .comment("Whether players can hurt guild members, and members' swings and arrows can hurt players and each other.")
                .define("friendlyFire", false);

        BUILDER.pop().comment("Money").push("currency");

        // The check accepts only a String for which class_2960.method_12829 returns non-null. A
        // non-string or a value it rejects fails validation, unlike a plain define with no check.
        CURRENCY_ITEM = BUILDER
                .comment("The item rumors cost and contracts pay in (for packs with a currency mod), as an item id.",
                        "Loot tables that list emeralds are left alone.")
                .define("currencyItem", "minecraft:emerald", value -> value instanceof String id && class_2960.method_12829(id) != null);

        BUILDER.pop().comment("Rumors").push("rumors");

        RUMOR_PRICE = BUILDER
                .comment("How much currency (see currency.currencyItem) an adventurer asks for a rumor when they haven't heard one to share for free.")
                .defineInRange("price", 6, 0, 64);

        RUMOR_SEARCH = BUILDER
                .comment("How far rumors look for places, in chunks. Lower is faster on big modpacks, but finds fewer places.")
                .defineInRange("searchChunks", 100, 8, 200);

        BUILDER.pop().comment("Contracts from nearby villages, posted on the Expedition Board").push("contracts");

        CONTRACT_MINUTES = BUILDER
                .comment("Minutes between new contracts (while there's room for one).")
                .defineInRange("minutesBetween", 6, 1, 600);

        MAX_CONTRACTS = BUILDER
                .comment("How many contracts can be open at once (0 turns contracts off).")
                .defineInRange("maxOpen", 3, 0, 8);

        CONTRACT_DAYS = BUILDER
                .comment("Minecraft days before a contract runs out.")
                .defineInRange("daysToComplete", 3, 1, 30);

        CONTRACT_PAY = BUILDER
                .comment("How much currency (see currency.currencyItem) contracts pay, as a multiple.")
                .defineInRange("pay", 1.0, 0.1, 10.0);

        RENOWN = BUILDER
                .comment("How fast the guild earns renown (from contracts and successful trips), as a multiple.")
                .defineInRange("renownGain", 1.0, 0.0, 10.0);

        // This closes the contracts section, so no section is left open when the spec is built.
        BUILDER.pop();

        // Building comes last because only values defined before this call are part of SPEC.
        SPEC = BUILDER.build();
    }
}
