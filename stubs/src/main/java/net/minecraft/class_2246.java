/*
 * Builds a subset of the vanilla blocks in static initialisers, where most are instances of one
 * generic block class whose state properties, outline and collision come from its settings and
 * shape functions, and the rest use a subclass that adds a block entity, an optional server ticker
 * and container behaviour. Family helpers for stone kinds and woods build a base block first and
 * derive stairs, slabs, walls, fences and the like from copies of its settings. Public fields that
 * look blocks up by id must come after the initialiser that builds them, or the lookup throws.
 */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks, registered in
 * {@code class_7923.field_41175} under their real ids with their real state properties. It holds
 * the blocks the mod names, every block of the ten wood families the mod swaps between, and the
 * common blocks a building uses (stone and brick kinds, glass, lights, beds, workstations,
 * containers, wool and carpets, plants, fluids...). Every block is built first and registered at
 * the end of the static initialiser.
 */
public final class class_2246 {
    /** Every block, by id path, in the order they are registered. */
    private static final Map<String, class_2248> BLOCKS = new LinkedHashMap<>();

    /** The sixteen dye colours, in the game's order. */
    private static final List<String> COLORS = List.of("white", "orange", "magenta", "light_blue", "yellow",
            "lime", "pink", "gray", "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    private class_2246() {}

    // ---- air, fluids, ground --------------------------------------------------------------

    /** AIR */
    public static final class_2248 field_10124 = add("air", new Generic(settings(class_3620.CLEAR, class_2498.INTENTIONALLY_EMPTY).air()));
    static {
        add("cave_air", new Generic(settings(class_3620.CLEAR, class_2498.INTENTIONALLY_EMPTY).air()));
        add("void_air", new Generic(settings(class_3620.CLEAR, class_2498.INTENTIONALLY_EMPTY).air()));
    }
    /** Water (stand-in-only name). */
    public static final class_2248 WATER = add("water", new Generic(fluid(class_3620.field_16019)));
    /** STONE */
    public static final class_2248 field_10340 = plain("stone", class_3620.field_16023, class_2498.field_11544, 1.5F);
    /** GRASS_BLOCK */
    public static final class_2248 field_10219 = add("grass_block", new Generic(settings(class_3620.field_15999, class_2498.GRASS)
            .method_9632(0.6F).property(class_2741.SNOWY, false)));
    /** DIRT */
    public static final class_2248 field_10566 = plain("dirt", class_3620.DIRT_BROWN, class_2498.GRAVEL, 0.5F);
    /** DIRT_PATH */
    public static final class_2248 field_10194 = add("dirt_path", new Generic(settings(class_3620.DIRT_BROWN, class_2498.GRASS)
            .method_9632(0.65F).shape(box(0, 0, 0, 16, 15, 16))));
    /** MOSSY_COBBLESTONE */
    public static final class_2248 field_9989 = plain("mossy_cobblestone", class_3620.field_16023, class_2498.field_11544, 2.0F);
    /** Cobweb (stand-in-only name): no collision, and it never blocks movement. */
    public static final class_2248 COBWEB = add("cobweb", new Generic(settings(class_3620.field_16022, class_2498.field_11544)
            .method_9632(4.0F).noCollision().solid(true)));
    /** Hay bale (stand-in-only name). */
    public static final class_2248 HAY_BLOCK = add("hay_block", new class_2465(settings(class_3620.field_16010, class_2498.GRASS)
            .method_9632(0.5F)));
    static {
        plain("coarse_dirt", class_3620.DIRT_BROWN, class_2498.GRAVEL, 0.5F);
        plain("rooted_dirt", class_3620.DIRT_BROWN, class_2498.GRAVEL, 0.5F);
        add("podzol", new Generic(settings(class_3620.SPRUCE_BROWN, class_2498.GRAVEL).method_9632(0.5F)
                .property(class_2741.SNOWY, false)));
        add("mycelium", new Generic(settings(class_3620.field_16014, class_2498.GRASS).method_9632(0.6F)
                .property(class_2741.SNOWY, false)));
        add("farmland", new Generic(settings(class_3620.DIRT_BROWN, class_2498.GRAVEL).method_9632(0.6F)
                .shape(box(0, 0, 0, 16, 15, 16)).property(class_2741.MOISTURE, 0)));
        plain("mud", class_3620.GRAY, class_2498.GRAVEL, 0.5F);
        plain("clay", class_3620.LIGHT_BLUE_GRAY, class_2498.GRAVEL, 0.6F);
        plain("gravel", class_3620.field_16023, class_2498.GRAVEL, 0.6F);
        plain("sand", class_3620.field_15986, class_2498.SAND, 0.5F);
        plain("red_sand", class_3620.ORANGE, class_2498.SAND, 0.5F);
        plain("bedrock", class_3620.field_16023, class_2498.field_11544, -1.0F);
        plain("obsidian", class_3620.BLACK, class_2498.field_11544, 50.0F);
        plain("crying_obsidian", class_3620.BLACK, class_2498.field_11544, 50.0F);
        plain("snow_block", class_3620.field_16022, class_2498.SNOW, 0.2F);
        add("snow", new Generic(settings(class_3620.field_16022, class_2498.SNOW).method_9632(0.1F).replaceable()
                .property(class_2741.LAYERS, 1),
                state -> box(0, 0, 0, 16, state.method_11654(class_2741.LAYERS) * 2, 16),
                state -> box(0, 0, 0, 16, (state.method_11654(class_2741.LAYERS) - 1) * 2, 16)));
        plain("ice", class_3620.LIGHT_BLUE_GRAY, class_2498.GLASS, 0.5F);
        plain("packed_ice", class_3620.LIGHT_BLUE_GRAY, class_2498.GLASS, 0.5F);
        add("fire", new Generic(settings(class_3620.BRIGHT_RED, class_2498.WOOL).noCollision().replaceable()
                .noItem().dropsNothing().shape(class_259.method_1073()).method_9631(state -> 15)));
    }

    // ---- plants ----------------------------------------------------------------------------

    static {
        add("short_grass", new Generic(plant(class_3620.field_15999).replaceable()));
        add("fern", new Generic(plant(class_3620.field_15999).replaceable()));
        add("dead_bush", new Generic(plant(class_3620.field_15986).replaceable()));
        add("seagrass", new Generic(plant(class_3620.field_16019).replaceable()));
        add("vine", new Generic(plant(class_3620.field_15999).replaceable()
                .property(class_2741.UP, false).property(class_2741.NORTH, false).property(class_2741.EAST, false)
                .property(class_2741.SOUTH, false).property(class_2741.WEST, false)));
        for (String tall : List.of("tall_grass", "large_fern")) {
            add(tall, new Generic(plant(class_3620.field_15999).replaceable()
                    .property(class_2741.field_12533, class_2756.field_12607)));
        }
        for (String tall : List.of("sunflower", "lilac", "rose_bush", "peony")) {
            add(tall, new Generic(plant(class_3620.field_15999).property(class_2741.field_12533, class_2756.field_12607)));
        }
        for (String flower : List.of("dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip",
                "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley",
                "brown_mushroom", "red_mushroom")) {
            add(flower, new Generic(plant(class_3620.field_15999).shape(box(5, 0, 5, 11, 10, 11))));
        }
        add("sweet_berry_bush", new Generic(plant(class_3620.field_16004).noItem().property(class_2741.AGE_3, 0)));
        for (String crop : List.of("wheat", "carrots", "potatoes")) {
            add(crop, new Generic(plant(class_3620.field_15999).noItem().property(class_2741.AGE_7, 0)));
        }
        add("beetroots", new Generic(plant(class_3620.field_15999).noItem().property(class_2741.AGE_3, 0)));
        plain("pumpkin", class_3620.ORANGE, class_2498.field_11547, 1.0F);
        plain("melon", class_3620.field_16004, class_2498.field_11547, 1.0F);
        add("carved_pumpkin", new Generic(settings(class_3620.ORANGE, class_2498.field_11547).method_9632(1.0F)
                .property(class_2741.field_12481, class_2350.field_11043)));
        add("jack_o_lantern", new Generic(settings(class_3620.ORANGE, class_2498.field_11547).method_9632(1.0F)
                .method_9631(state -> 15).property(class_2741.field_12481, class_2350.field_11043)));
        plain("moss_block", class_3620.field_15995, class_2498.GRASS, 0.1F);
        add("moss_carpet", new Generic(settings(class_3620.field_15995, class_2498.GRASS).method_9632(0.1F)
                .shape(box(0, 0, 0, 16, 1, 16))));
        add("lily_pad", new Generic(plant(class_3620.field_16004).shape(box(1, 0, 1, 15, 1.5, 15))));
    }

    // ---- stone kinds: blocks, stairs, slabs, walls -------------------------------------------

    static {
        stoneKind("stone", "stone", true, true, false);
        stoneKind("cobblestone", "cobblestone", true, true, true);
        stoneKind("mossy_cobblestone", "mossy_cobblestone", true, true, true);
        stoneKind("stone_bricks", "stone_brick", true, true, true);
        stoneKind("mossy_stone_bricks", "mossy_stone_brick", true, true, true);
        plain("cracked_stone_bricks", class_3620.field_16023, class_2498.field_11544, 1.5F);
        plain("chiseled_stone_bricks", class_3620.field_16023, class_2498.field_11544, 1.5F);
        stoneKind("smooth_stone", "smooth_stone", false, true, false);
        stoneKind("bricks", "brick", true, true, true);
        for (String rock : List.of("andesite", "granite", "diorite")) {
            stoneKind(rock, rock, true, true, true);
            stoneKind("polished_" + rock, "polished_" + rock, true, true, false);
        }
        stoneKind("sandstone", "sandstone", true, true, true);
        stoneKind("smooth_sandstone", "smooth_sandstone", true, true, false);
        stoneKind("cut_sandstone", "cut_sandstone", false, true, false);
        plain("chiseled_sandstone", class_3620.field_15986, class_2498.field_11544, 0.8F);
        add("deepslate", new class_2465(settings(class_3620.DEEPSLATE_GRAY, class_2498.DEEPSLATE).method_9629(3.0F, 6.0F)));
        stoneKind("cobbled_deepslate", "cobbled_deepslate", true, true, true);
        stoneKind("polished_deepslate", "polished_deepslate", true, true, true);
        stoneKind("deepslate_bricks", "deepslate_brick", true, true, true);
        stoneKind("deepslate_tiles", "deepslate_tile", true, true, true);
        stoneKind("mud_bricks", "mud_brick", true, true, true);
        stoneKind("nether_bricks", "nether_brick", true, true, true);
        stoneKind("quartz_block", "quartz", true, true, false);
        plain("terracotta", class_3620.ORANGE, class_2498.field_11544, 1.25F);
        for (String metal : List.of("gold_block", "iron_block", "emerald_block", "diamond_block", "copper_block")) {
            plain(metal, class_3620.IRON_GRAY, class_2498.field_11533, 5.0F);
        }
        // No luminance is set for these, so glowstone and the sea lantern give no light here,
        // while in the game both give light level 15.
        for (String ore : List.of("coal_block", "redstone_block", "lapis_block", "glowstone", "sea_lantern")) {
            plain(ore, class_3620.field_16023, class_2498.GLASS, 1.0F);
        }
    }

    /** SMOOTH_STONE_SLAB */
    public static final class_2248 field_10136 = get("smooth_stone_slab");

    // ---- the wood families ---------------------------------------------------------------------

    static {
        for (String wood : List.of("dark_oak", "oak", "spruce", "birch", "jungle", "acacia", "mangrove", "cherry",
                "crimson", "warped")) {
            woodFamily(wood);
        }
    }

    /** OAK_PLANKS */
    public static final class_2248 field_10161 = get("oak_planks");
    /** OAK_LOG */
    public static final class_2248 field_10431 = get("oak_log");
    /** OAK_STAIRS */
    public static final class_2248 field_10563 = get("oak_stairs");

    // ---- colours: wool, carpets, beds, glass, terracotta, concrete -----------------------------

    static {
        add("glass", new Generic(settings(class_3620.CLEAR, class_2498.GLASS).method_9632(0.3F).method_22488()));
        add("glass_pane", new Generic(pane(class_3620.CLEAR, class_2498.GLASS, 0.3F), paneShape(), null));
        for (String color : COLORS) {
            plain(color + "_wool", class_3620.field_16022, class_2498.WOOL, 0.8F);
            add(color + "_carpet", new Generic(settings(class_3620.field_16022, class_2498.WOOL).method_9632(0.1F)
                    .shape(box(0, 0, 0, 16, 1, 16))));
            add(color + "_bed", new class_2244(color, settings(class_3620.field_16022, class_2498.field_11547)
                    .method_9632(0.2F).method_22488()));
            add(color + "_stained_glass", new Generic(settings(class_3620.field_16022, class_2498.GLASS)
                    .method_9632(0.3F).method_22488()));
            add(color + "_stained_glass_pane", new Generic(pane(class_3620.field_16022, class_2498.GLASS, 0.3F),
                    paneShape(), null));
            plain(color + "_terracotta", class_3620.ORANGE, class_2498.field_11544, 1.25F);
            plain(color + "_concrete", class_3620.field_16022, class_2498.field_11544, 1.8F);
        }
    }

    /** GLASS */
    public static final class_2248 field_10033 = get("glass");
    /** RED_BED */
    public static final class_2248 field_10069 = get("red_bed");

    // ---- lights -------------------------------------------------------------------------------

    static {
        for (String kind : List.of("", "soul_")) {
            int light = kind.isEmpty() ? 15 : 10;
            add(kind + "lantern", new Generic(settings(class_3620.IRON_GRAY, class_2498.LANTERN).method_9632(3.5F)
                    .method_22488().method_9631(state -> light)
                    .property(class_2741.HANGING, false).property(class_2741.field_12508, false),
                    state -> state.method_11654(class_2741.HANGING) ? box(5, 1, 5, 11, 8, 11) : box(5, 0, 5, 11, 7, 11),
                    null));
            // With the lantern levels above, torches give 14 and soul torches 9 here; 14 matches
            // the game's torch, but the game's soul torch and soul wall torch give 10.
            class_2248 torch = add(kind + "torch", new Generic(settings(class_3620.CLEAR, class_2498.field_11547)
                    .noCollision().method_9631(state -> light - 1).shape(box(6, 0, 6, 10, 10, 10))));
            add(kind + "wall_torch", new Generic(settings(class_3620.CLEAR, class_2498.field_11547).noCollision()
                    .method_9631(state -> light - 1).itemOf(torch).property(class_2741.field_12481, class_2350.field_11043),
                    againstWall(5, 3, 13), null));
            add(kind + "campfire", new class_3922(settings(class_3620.SPRUCE_BROWN, class_2498.field_11547).method_9632(2.0F).method_22488()
                            .method_9631(state -> state.method_11654(class_2741.field_12548) ? light : 0)));
        }
    }

    // ---- containers and workstations ------------------------------------------------------------

    /** CHEST */
    public static final class_2248 field_10034 = add("chest", new WithEntity(settings(class_3620.field_15996, class_2498.field_11547)
            .method_9632(2.5F).renderType(class_2464.ENTITYBLOCK_ANIMATED)
            .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.CHEST_TYPE, class_2741.ChestType.SINGLE)
            .property(class_2741.field_12508, false).shape(box(1, 0, 1, 15, 14, 15)),
            class_2595::new, true));
    static {
        add("trapped_chest", new WithEntity(settings(class_3620.field_15996, class_2498.field_11547)
                .method_9632(2.5F).renderType(class_2464.ENTITYBLOCK_ANIMATED)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.CHEST_TYPE, class_2741.ChestType.SINGLE)
                .property(class_2741.field_12508, false).shape(box(1, 0, 1, 15, 14, 15)),
                class_2595::new, true));
    }
    /** BARREL */
    public static final class_2248 field_16328 = add("barrel", new WithEntity(settings(class_3620.field_15996, class_2498.field_11547)
            .method_9632(2.5F).property(class_2741.FACING, class_2350.field_11043).property(class_2741.field_12537, false),
            class_3719::new, true));
    /** HOPPER */
    public static final class_2248 field_10312 = add("hopper", new WithEntity(settings(class_3620.field_16023, class_2498.field_11533)
            .method_9629(3.0F, 4.8F).method_22488()
            .property(class_2741.ENABLED, true).property(class_2741.HOPPER_FACING, class_2350.field_11033)
            .shape(class_259.method_17786(box(0, 10, 0, 16, 16, 16), box(4, 4, 4, 12, 10, 12), box(6, 0, 6, 10, 4, 10))),
            class_2614::new, true, () -> class_2591.HOPPER,
            (world, pos, state, blockEntity) -> class_2614.serverTick(world, pos, state, (class_2614) blockEntity)));
    /** FURNACE */
    public static final class_2248 field_10181 = furnace("furnace", () -> class_2591.FURNACE);
    /** SMOKER */
    public static final class_2248 field_16334 = furnace("smoker", () -> class_2591.SMOKER);
    /** BLAST_FURNACE */
    public static final class_2248 field_16333 = furnace("blast_furnace", () -> class_2591.BLAST_FURNACE);
    /** BREWING_STAND */
    public static final class_2248 field_10333 = add("brewing_stand", new WithEntity(settings(class_3620.IRON_GRAY, class_2498.field_11533)
            .method_9632(0.5F).method_22488().method_9631(state -> 1)
            .property(class_2741.HAS_BOTTLE_0, false).property(class_2741.HAS_BOTTLE_1, false).property(class_2741.HAS_BOTTLE_2, false)
            .shape(class_259.method_1084(box(1, 0, 1, 15, 2, 15), box(7, 0, 7, 9, 14, 9))),
            (pos, state) -> class_2591.BREWING_STAND.instantiate(pos, state), true));
    /** LECTERN */
    public static final class_2248 field_16330 = add("lectern", new WithEntity(settings(class_3620.field_15996, class_2498.field_11547)
            .method_9632(2.5F).property(class_2741.field_12481, class_2350.field_11043)
            .property(class_2741.field_12484, false).property(class_2741.HAS_BOOK, false)
            .shape(class_259.method_17786(box(0, 0, 0, 16, 2, 16), box(4, 2, 4, 12, 14, 12), box(0, 12, 0, 16, 16, 16))),
            (pos, state) -> class_2591.LECTERN.instantiate(pos, state), false));
    /** ENCHANTING_TABLE */
    public static final class_2248 field_10485 = add("enchanting_table", new class_2331(settings(class_3620.BRIGHT_RED, class_2498.field_11544)
            .method_9629(5.0F, 1200.0F).method_9631(state -> 7)));
    /** BOOKSHELF */
    public static final class_2248 field_10504 = plain("bookshelf", class_3620.field_15996, class_2498.field_11547, 1.5F);
    /** CHISELED_BOOKSHELF */
    public static final class_2248 field_40276 = add("chiseled_bookshelf", new Generic(settings(class_3620.field_15996, class_2498.field_11547)
            .method_9632(1.5F).property(class_2741.field_12481, class_2350.field_11043)
            .property(class_2741.SLOT_0_OCCUPIED, false).property(class_2741.SLOT_1_OCCUPIED, false)
            .property(class_2741.SLOT_2_OCCUPIED, false).property(class_2741.SLOT_3_OCCUPIED, false)
            .property(class_2741.SLOT_4_OCCUPIED, false).property(class_2741.SLOT_5_OCCUPIED, false)));
    /** CRAFTING_TABLE */
    public static final class_2248 field_9980 = plain("crafting_table", class_3620.field_15996, class_2498.field_11547, 2.5F);
    /** CARTOGRAPHY_TABLE */
    public static final class_2248 field_16336 = plain("cartography_table", class_3620.field_15996, class_2498.field_11547, 2.5F);
    /** STONECUTTER */
    public static final class_2248 field_16335 = add("stonecutter", new Generic(settings(class_3620.field_16023, class_2498.field_11544)
            .method_9632(3.5F).property(class_2741.field_12481, class_2350.field_11043).shape(box(0, 0, 0, 16, 9, 16))));
    /** LOOM */
    public static final class_2248 field_10083 = add("loom", new Generic(settings(class_3620.field_15996, class_2498.field_11547)
            .method_9632(2.5F).property(class_2741.field_12481, class_2350.field_11043)));
    /** CAULDRON */
    public static final class_2248 field_10593 = add("cauldron", new Generic(settings(class_3620.field_16023, class_2498.field_11544)
            .method_9632(2.0F).method_22488()));
    /** WATER_CAULDRON */
    public static final class_2248 field_27097 = add("water_cauldron", new Generic(settings(class_3620.field_16023, class_2498.field_11544)
            .method_9632(2.0F).method_22488().itemOf(field_10593).property(class_2741.LEVEL_3, 1)));
    /** LAVA_CAULDRON */
    public static final class_2248 field_27098 = add("lava_cauldron", new Generic(settings(class_3620.field_16023, class_2498.field_11544)
            .method_9632(2.0F).method_22488().itemOf(field_10593).method_9631(state -> 15)));
    /** POWDER_SNOW_CAULDRON */
    public static final class_2248 field_27878 = add("powder_snow_cauldron", new Generic(settings(class_3620.field_16023, class_2498.field_11544)
            .method_9632(2.0F).method_22488().itemOf(field_10593).property(class_2741.LEVEL_3, 1)));
    static {
        plain("fletching_table", class_3620.field_15996, class_2498.field_11547, 2.5F);
        plain("smithing_table", class_3620.field_15996, class_2498.field_11547, 2.5F);
        add("grindstone", new Generic(settings(class_3620.IRON_GRAY, class_2498.field_11544).method_9629(2.0F, 6.0F)
                .property(class_2741.BLOCK_FACE, class_2741.BlockFace.WALL).property(class_2741.field_12481, class_2350.field_11043)
                .shape(box(2, 0, 2, 14, 16, 14))));
        for (String anvil : List.of("anvil", "chipped_anvil", "damaged_anvil")) {
            add(anvil, new Generic(settings(class_3620.IRON_GRAY, class_2498.ANVIL).method_9629(5.0F, 1200.0F)
                    .property(class_2741.field_12481, class_2350.field_11043).shape(box(0, 0, 0, 16, 16, 16))));
        }
        add("composter", new Generic(settings(class_3620.field_15996, class_2498.field_11547).method_9632(0.6F)
                .property(class_2741.LEVEL_8, 0)));
        add("beacon", new WithEntity(settings(class_3620.DIAMOND_BLUE, class_2498.GLASS).method_9632(3.0F)
                .method_22488().method_9631(state -> 15),
                class_2580::new, false, () -> class_2591.BEACON,
                (world, pos, state, blockEntity) -> class_2580.method_16896(world, pos, state, (class_2580) blockEntity)));
        add("cake", new Generic(settings(class_3620.CLEAR, class_2498.WOOL).method_9632(0.5F).property(class_2741.BITES, 0),
                state -> box(1 + state.method_11654(class_2741.BITES) * 2, 0, 1, 15, 8, 15), null));
        add("ladder", new Generic(settings(class_3620.CLEAR, class_2498.LADDER).method_9632(0.4F).method_22488()
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.field_12508, false),
                againstWall(3, 0, 16), null));
        add("iron_bars", new Generic(pane(class_3620.CLEAR, class_2498.field_11533, 5.0F), paneShape(), null));
        add("chain", new Generic(settings(class_3620.CLEAR, class_2498.CHAIN).method_9629(5.0F, 6.0F).method_22488()
                .property(class_2741.AXIS, class_2350.class_2351.field_11052).property(class_2741.field_12508, false),
                state -> switch (state.method_11654(class_2741.AXIS)) {
                    case field_11048 -> box(0, 6.5, 6.5, 16, 9.5, 9.5);
                    case field_11051 -> box(6.5, 6.5, 0, 9.5, 9.5, 16);
                    case field_11052 -> box(6.5, 0, 6.5, 9.5, 16, 9.5);
                }, null));
        class_2248 pot = add("flower_pot", new Generic(settings(class_3620.CLEAR, class_2498.field_11544)
                .method_22488().shape(box(5, 0, 5, 11, 6, 11))));
        for (String plant : List.of("poppy", "dandelion", "fern", "oak_sapling", "spruce_sapling", "birch_sapling",
                "cactus", "dead_bush", "red_mushroom", "brown_mushroom", "cornflower", "blue_orchid", "azalea_bush")) {
            add("potted_" + plant, new Generic(settings(class_3620.CLEAR, class_2498.field_11544)
                    .method_22488().itemOf(pot).shape(box(5, 0, 5, 11, 6, 11))));
        }
    }

    // ---- heads ----------------------------------------------------------------------------------

    /** PLAYER_HEAD */
    public static final class_2248 field_10432 = head("player_head");
    /** PLAYER_WALL_HEAD */
    public static final class_2248 field_10208 = wallHead("player_wall_head", field_10432);
    static {
        for (String[] kind : new String[][] {{"skeleton_skull", "skeleton_wall_skull"},
                {"wither_skeleton_skull", "wither_skeleton_wall_skull"}, {"zombie_head", "zombie_wall_head"},
                {"creeper_head", "creeper_wall_head"}, {"dragon_head", "dragon_wall_head"},
                {"piglin_head", "piglin_wall_head"}}) {
            wallHead(kind[1], head(kind[0]));
        }
        plain("sponge", class_3620.field_16010, class_2498.GRASS, 0.6F);
        plain("wet_sponge", class_3620.field_16010, class_2498.GRASS, 0.6F);
        plain("sculk", class_3620.BLACK, class_2498.field_11544, 0.2F);
        // Shroomlight is built here without luminance and so gives no light, whereas in the game
        // it gives light level 15.
        for (String kind : List.of("netherrack", "soul_sand", "soul_soil", "shroomlight", "packed_mud", "tinted_glass")) {
            plain(kind, class_3620.BROWN, class_2498.field_11544, 0.5F);
        }
        for (String color : COLORS) {
            candle(color + "_candle");
        }
        candle("candle");
    }

    // ---- registration ---------------------------------------------------------------------------

    static {
        for (Map.Entry<String, class_2248> block : BLOCKS.entrySet()) {
            class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(block.getKey()), block.getValue());
        }
    }

    // ---- builders -------------------------------------------------------------------------------

    private static class_2248 add(String id, class_2248 block) {
        if (BLOCKS.put(id, block) != null) {
            throw new IllegalStateException("Two blocks with id " + id);
        }
        return block;
    }

    private static class_2248 get(String id) {
        class_2248 block = BLOCKS.get(id);
        if (block == null) {
            throw new IllegalStateException("No block " + id);
        }
        return block;
    }

    private static class_4970.class_2251 settings(class_3620 color, class_2498 sounds) {
        return class_4970.class_2251.method_9637().method_31710(color).method_9626(sounds);
    }

    private static class_2248 plain(String id, class_3620 color, class_2498 sounds, float strength) {
        return add(id, new Generic(settings(color, sounds).method_9632(strength)));
    }

    private static class_265 box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return class_2248.method_9541(minX, minY, minZ, maxX, maxY, maxZ);
    }

    private static class_4970.class_2251 fluid(class_3620 color) {
        return settings(color, class_2498.INTENTIONALLY_EMPTY).noCollision().replaceable().noItem().dropsNothing()
                .method_9632(100.0F).shape(class_259.method_1073()).renderType(class_2464.INVISIBLE)
                .property(class_2741.LEVEL_15, 0);
    }

    private static class_4970.class_2251 plant(class_3620 color) {
        return settings(color, class_2498.GRASS).noCollision().method_22488().shape(box(2, 0, 2, 14, 13, 14));
    }

    private static class_4970.class_2251 pane(class_3620 color, class_2498 sounds, float strength) {
        return settings(color, sounds).method_9632(strength).method_22488()
                .property(class_2741.NORTH, false).property(class_2741.EAST, false).property(class_2741.SOUTH, false)
                .property(class_2741.WEST, false).property(class_2741.field_12508, false);
    }

    /** A candle: one to four candles in the block, lit or not. */
    private static class_2248 candle(String id) {
        return add(id, new Generic(settings(class_3620.OFF_WHITE, class_2498.WOOL).method_9632(0.1F).method_22488()
                .method_9631(state -> state.method_11654(class_2741.field_12548) ? 3 * state.method_11654(class_2741.CANDLES) : 0)
                .property(class_2741.CANDLES, 1).property(class_2741.field_12548, false).property(class_2741.field_12508, false)
                .shape(box(5, 0, 5, 11, 6, 11))));
    }

    /** A standing mob or player head, turned in sixteenths. */
    private static class_2248 head(String id) {
        return add(id, new WithEntity(settings(class_3620.CLEAR, class_2498.field_11544).method_9632(1.0F)
                .renderType(class_2464.ENTITYBLOCK_ANIMATED)
                .property(class_2741.field_12484, false).property(class_2741.ROTATION, 0).shape(box(4, 0, 4, 12, 8, 12)),
                (pos, state) -> class_2591.SKULL.instantiate(pos, state), false));
    }

    /** A head hung on a wall, giving the item of {@code standing}. */
    private static class_2248 wallHead(String id, class_2248 standing) {
        return add(id, new WithEntity(settings(class_3620.CLEAR, class_2498.field_11544).method_9632(1.0F)
                .renderType(class_2464.ENTITYBLOCK_ANIMATED).itemOf(standing)
                .property(class_2741.field_12484, false).property(class_2741.field_12481, class_2350.field_11043),
                (pos, state) -> class_2591.SKULL.instantiate(pos, state), false, null, null, againstWall(8, 4, 12)));
    }

    private static class_2248 furnace(String id, Supplier<class_2591<?>> type) {
        return add(id, new WithEntity(settings(class_3620.field_16023, class_2498.field_11544).method_9632(3.5F)
                .method_9631(state -> state.method_11654(class_2741.field_12548) ? 13 : 0)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.field_12548, false),
                (pos, state) -> type.get().instantiate(pos, state), true));
    }

    /**
     * A stone kind: the block {@code base} (made here unless already there) and, as asked, its
     * {@code prefix}_stairs, _slab and _wall.
     */
    private static void stoneKind(String base, String prefix, boolean stairs, boolean slab, boolean wall) {
        class_3620 color = base.contains("sand") ? class_3620.field_15986 : base.contains("deepslate")
                ? class_3620.DEEPSLATE_GRAY : class_3620.field_16023;
        class_2498 sounds = base.contains("deepslate") ? class_2498.DEEPSLATE : class_2498.field_11544;
        class_2248 block = BLOCKS.containsKey(base) ? BLOCKS.get(base) : plain(base, color, sounds, 1.5F);
        if (stairs) {
            add(prefix + "_stairs", new class_2510(block.method_9564(), class_4970.class_2251.copy(block)));
        }
        if (slab) {
            add(prefix + "_slab", new class_2482(class_4970.class_2251.copy(block)));
        }
        if (wall) {
            add(prefix + "_wall", new Generic(class_4970.class_2251.copy(block)
                    .property(class_2741.UP, true).property(class_2741.NORTH_WALL_SHAPE, class_2741.WallShape.NONE)
                    .property(class_2741.EAST_WALL_SHAPE, class_2741.WallShape.NONE)
                    .property(class_2741.SOUTH_WALL_SHAPE, class_2741.WallShape.NONE)
                    .property(class_2741.WEST_WALL_SHAPE, class_2741.WallShape.NONE)
                    .property(class_2741.field_12508, false),
                    connectedShape(4, 3, 16, 14), connectedShape(4, 3, 24, 24)));
        }
    }

    /**
     * One wood family: planks, logs (stems for the fungi), wood (hyphae), their stripped kinds,
     * stairs, slab, fence, fence gate, door, trapdoor, pressure plate, button, the four signs,
     * and for trees leaves and a sapling.
     */
    private static void woodFamily(String wood) {
        boolean fungus = wood.equals("crimson") || wood.equals("warped");
        String log = fungus ? "_stem" : "_log";
        String bark = fungus ? "_hyphae" : "_wood";
        class_2498 sounds = fungus ? class_2498.NETHER_WOOD : wood.equals("cherry") ? class_2498.CHERRY_WOOD
                : class_2498.field_11547;
        class_3620 color = fungus ? class_3620.DARK_CRIMSON : class_3620.field_15996;
        class_2248 planks = add(wood + "_planks", new Generic(settings(color, sounds).method_9629(2.0F, 3.0F)));
        add(wood + log, new class_2465(settings(color, sounds).method_9632(2.0F)));
        add("stripped_" + wood + log, new class_2465(settings(color, sounds).method_9632(2.0F)));
        add(wood + bark, new class_2465(settings(color, sounds).method_9632(2.0F)));
        add("stripped_" + wood + bark, new class_2465(settings(color, sounds).method_9632(2.0F)));
        add(wood + "_stairs", new class_2510(planks.method_9564(), class_4970.class_2251.copy(planks)));
        add(wood + "_slab", new class_2482(class_4970.class_2251.copy(planks)));
        add(wood + "_fence", new Generic(class_4970.class_2251.copy(planks)
                .property(class_2741.NORTH, false).property(class_2741.EAST, false).property(class_2741.SOUTH, false)
                .property(class_2741.WEST, false).property(class_2741.field_12508, false),
                connectedShape(2, 1, 16, 15), connectedShape(2, 1, 24, 24)));
        add(wood + "_fence_gate", new Generic(class_4970.class_2251.copy(planks)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.IN_WALL, false)
                .property(class_2741.field_12537, false).property(class_2741.field_12484, false),
                state -> state.method_11654(class_2741.field_12481).method_10166() == class_2350.class_2351.field_11048
                        ? box(6, 0, 0, 10, 16, 16) : box(0, 0, 6, 16, 16, 10),
                state -> state.method_11654(class_2741.field_12537) ? class_259.method_1073()
                        : state.method_11654(class_2741.field_12481).method_10166() == class_2350.class_2351.field_11048
                        ? box(6, 0, 0, 10, 24, 16) : box(0, 0, 6, 16, 24, 10)));
        add(wood + "_door", new class_2323(true, class_4970.class_2251.copy(planks).method_9632(3.0F).method_22488()));
        add(wood + "_trapdoor", new Generic(class_4970.class_2251.copy(planks).method_9632(3.0F).method_22488()
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.BLOCK_HALF, class_2760.field_12617)
                .property(class_2741.field_12537, false).property(class_2741.field_12484, false)
                .property(class_2741.field_12508, false),
                class_2246::trapdoorShape, null));
        add(wood + "_pressure_plate", new Generic(class_4970.class_2251.copy(planks).noCollision().method_9632(0.5F)
                .property(class_2741.field_12484, false).shape(box(1, 0, 1, 15, 1, 15))));
        add(wood + "_button", new Generic(class_4970.class_2251.copy(planks).noCollision().method_9632(0.5F)
                .property(class_2741.BLOCK_FACE, class_2741.BlockFace.WALL)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.field_12484, false)
                .shape(box(5, 6, 5, 11, 10, 11))));
        class_2248 sign = add(wood + "_sign", new WithEntity(class_4970.class_2251.copy(planks).noCollision()
                .method_9632(1.0F).renderType(class_2464.ENTITYBLOCK_ANIMATED)
                .property(class_2741.ROTATION, 0).property(class_2741.field_12508, false).shape(box(4, 0, 4, 12, 16, 12)),
                (pos, state) -> class_2591.SIGN.instantiate(pos, state), false));
        add(wood + "_wall_sign", new WithEntity(class_4970.class_2251.copy(planks).noCollision()
                .method_9632(1.0F).renderType(class_2464.ENTITYBLOCK_ANIMATED).itemOf(sign)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.field_12508, false),
                (pos, state) -> class_2591.SIGN.instantiate(pos, state), false, null, null, againstWall(2, 4.5, 12.5)));
        class_2248 hanging = add(wood + "_hanging_sign", new WithEntity(class_4970.class_2251.copy(planks).noCollision()
                .method_9632(1.0F).renderType(class_2464.ENTITYBLOCK_ANIMATED).method_9626(class_2498.HANGING_SIGN)
                .property(class_2741.ATTACHED, false).property(class_2741.ROTATION, 0).property(class_2741.field_12508, false)
                .shape(box(3, 0, 3, 13, 16, 13)),
                (pos, state) -> class_2591.HANGING_SIGN.instantiate(pos, state), false));
        add(wood + "_wall_hanging_sign", new WithEntity(class_4970.class_2251.copy(planks).noCollision()
                .method_9632(1.0F).renderType(class_2464.ENTITYBLOCK_ANIMATED).method_9626(class_2498.HANGING_SIGN)
                .itemOf(hanging)
                .property(class_2741.field_12481, class_2350.field_11043).property(class_2741.field_12508, false)
                .shape(box(0, 14, 6, 16, 16, 10)),
                (pos, state) -> class_2591.HANGING_SIGN.instantiate(pos, state), false));
        if (!fungus) {
            add(wood + "_leaves", new Generic(settings(class_3620.field_16004, class_2498.GRASS).method_9632(0.2F)
                    .method_22488().property(class_2741.DISTANCE_1_7, 7).property(class_2741.PERSISTENT, false)
                    .property(class_2741.field_12508, false)));
            if (!wood.equals("mangrove")) {
                add(wood + "_sapling", new Generic(plant(class_3620.field_15999)
                        .property(class_2758.method_11867("stage", 0, 1), 0)));
            }
        }
    }

    /** A trapdoor: a thin slab low or high in the block, or against the wall behind it when open. */
    private static class_265 trapdoorShape(class_2680 state) {
        if (state.method_11654(class_2741.field_12537)) {
            return againstWall(3, 0, 16).apply(state);
        }
        return state.method_11654(class_2741.BLOCK_HALF) == class_2760.TOP ? box(0, 13, 0, 16, 16, 16) : box(0, 0, 0, 16, 3, 16);
    }

    /**
     * A thin box against the wall a wall-hung block hangs from: the side opposite its facing,
     * {@code thickness} sixteenths deep, from {@code minY} to {@code maxY}.
     */
    private static Function<class_2680, class_265> againstWall(double thickness, double minY, double maxY) {
        return state -> switch (state.method_11654(class_2741.field_12481)) {
            case field_11035 -> box(0, minY, 0, 16, maxY, thickness);
            case field_11039 -> box(16 - thickness, minY, 0, 16, maxY, 16);
            case field_11034 -> box(0, minY, 0, thickness, maxY, 16);
            default -> box(0, minY, 16 - thickness, 16, maxY, 16);
        };
    }

    private static Function<class_2680, class_265> paneShape() {
        return connectedShape(1, 1, 16, 16);
    }

    /**
     * A post in the middle, {@code postHalf} sixteenths each way and {@code height} tall, and an
     * arm {@code armHalf} each way and {@code armHeight} tall toward every connected side.
     */
    private static Function<class_2680, class_265> connectedShape(double postHalf, double armHalf, double height,
                                                                double armHeight) {
        return state -> {
            class_265 shape = box(8 - postHalf, 0, 8 - postHalf, 8 + postHalf, height, 8 + postHalf);
            for (class_2350 side : class_2350.class_2353.field_11062) {
                if (!connects(state, side)) {
                    continue;
                }
                class_265 arm = switch (side) {
                    case field_11043 -> box(8 - armHalf, 0, 0, 8 + armHalf, armHeight, 8);
                    case field_11035 -> box(8 - armHalf, 0, 8, 8 + armHalf, armHeight, 16);
                    case field_11039 -> box(0, 0, 8 - armHalf, 8, armHeight, 8 + armHalf);
                    default -> box(8, 0, 8 - armHalf, 16, armHeight, 8 + armHalf);
                };
                shape = class_259.method_1084(shape, arm);
            }
            return shape;
        };
    }

    /** Whether a fence, pane or wall state reaches toward {@code side}. */
    private static boolean connects(class_2680 state, class_2350 side) {
        for (class_2769<?> property : state.method_28501()) {
            if (property.method_11899().equals(side.method_15434())) {
                Object value = state.method_11654(property);
                return Boolean.TRUE.equals(value) || value instanceof class_2741.WallShape shape && shape != class_2741.WallShape.NONE;
            }
        }
        return false;
    }

    /**
     * A vanilla block without a stand-in class of its own: its state properties come from its
     * settings, its shapes from the given functions, and a player places it facing the usual way
     * for its properties.
     */
    private static class Generic extends class_2248 {
        @Nullable
        private final Function<class_2680, class_265> outline;
        @Nullable
        private final Function<class_2680, class_265> collision;

        Generic(class_4970.class_2251 settings) {
            this(settings, null, null);
        }

        Generic(class_4970.class_2251 settings, @Nullable Function<class_2680, class_265> outline,
                @Nullable Function<class_2680, class_265> collision) {
            super(settings);
            this.outline = outline;
            this.collision = collision;
        }

        @Override
        protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return outline != null ? outline.apply(state) : super.method_9530(state, world, pos, context);
        }

        @Override
        protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            if (collision == null || !settings.collidable) {
                return super.method_9549(state, world, pos, context);
            }
            return collision.apply(state);
        }

        /**
         * Faces the player (toward them for a horizontal facing, a hopper away from the clicked
         * face), lies along the clicked face's axis, turns a sign to the player, and fills with
         * the water it replaces.
         */
        @Override
        public class_2680 method_9605(class_1750 context) {
            // Placement here never returns null and checks for no support, so a wall torch or
            // ladder goes down even with no wall behind it, which the game refuses. Wall-hung
            // blocks take their facing from the player's look, not from the clicked face.
            // BLOCK_FACE stays WALL, so buttons and grindstones never sit on a floor or ceiling.
            // Trapdoors always take the bottom half, chests stay SINGLE, and fences, panes and
            // walls start unconnected, whereas the game sets each of these from the click position
            // and the neighbouring blocks.
            class_2680 state = method_9564();
            class_2350 side = context.method_8038();
            if (state.method_28498(class_2741.field_12481)) {
                state = state.method_11657(class_2741.field_12481, context.method_8042().method_10153());
            }
            if (state.method_28498(class_2741.FACING)) {
                state = state.method_11657(class_2741.FACING, context.method_8042().method_10153());
            }
            if (state.method_28498(class_2741.HOPPER_FACING)) {
                class_2350 away = side.method_10153();
                state = state.method_11657(class_2741.HOPPER_FACING,
                        away.method_10166() == class_2350.class_2351.field_11052 ? class_2350.field_11033 : away);
            }
            if (state.method_28498(class_2741.AXIS)) {
                state = state.method_11657(class_2741.AXIS, side.method_10166());
            }
            if (state.method_28498(class_2741.ROTATION)) {
                int turn = (int) Math.floor((context.getPlayerYaw() + 180.0F) * 16.0F / 360.0F + 0.5) & 15;
                state = state.method_11657(class_2741.ROTATION, turn);
            }
            if (state.method_28498(class_2741.field_12508)) {
                // Any water block counts here, whatever its LEVEL_15 value, whereas the game
                // waterlogs a block only when it is placed into a still water source.
                state = state.method_11657(class_2741.field_12508,
                        context.method_8045().method_8320(context.method_8037()).method_27852(WATER));
            }
            return state;
        }
    }

    /**
     * A vanilla block with a block entity: made by {@code factory}, ticked by {@code ticker} on
     * the server when asked for {@code tickingType}. A container opens for the player using it
     * and spills its contents when the block goes.
     */
    private static class WithEntity extends Generic implements class_2343 {
        private final BiFunction<class_2338, class_2680, class_2586> factory;
        private final boolean container;
        @Nullable
        private final Supplier<class_2591<?>> tickingType;
        @Nullable
        private final class_5558<class_2586> ticker;

        WithEntity(class_4970.class_2251 settings, BiFunction<class_2338, class_2680, class_2586> factory, boolean container) {
            this(settings, factory, container, null, null);
        }

        WithEntity(class_4970.class_2251 settings, BiFunction<class_2338, class_2680, class_2586> factory, boolean container,
                   @Nullable Supplier<class_2591<?>> tickingType, @Nullable class_5558<class_2586> ticker) {
            this(settings, factory, container, tickingType, ticker, null);
        }

        WithEntity(class_4970.class_2251 settings, BiFunction<class_2338, class_2680, class_2586> factory, boolean container,
                   @Nullable Supplier<class_2591<?>> tickingType, @Nullable class_5558<class_2586> ticker,
                   @Nullable Function<class_2680, class_265> outline) {
            super(settings, outline, null);
            this.factory = factory;
            this.container = container;
            this.tickingType = tickingType;
            this.ticker = ticker;
        }

        @Override
        public class_2586 method_10123(class_2338 pos, class_2680 state) {
            return factory.apply(pos, state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
            // Only blocks built with a ticker ever tick, and only on the server. The furnace,
            // smoker, blast furnace and brewing stand are built without one and so never tick
            // here, though the game ticks all four on the server. The beacon's ticker is also
            // skipped on the client, where the game runs it as well.
            if (ticker == null || world.field_9236 || type != tickingType.get()) {
                return null;
            }
            return (class_5558<T>) ticker;
        }

        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                          class_3965 hit) {
            if (!container) {
                return super.method_55766(state, world, pos, player, hit);
            }
            // A container opens whenever its block entity is a screen-handler factory, so a chest
            // here opens even with a solid block or a sitting cat over its lid, which the game
            // refuses.
            if (!world.field_9236 && world.method_8321(pos) instanceof class_3908 menu) {
                player.method_17355(menu);
            }
            return class_1269.method_29236(world.field_9236);
        }

        @Override
        protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
            if (container) {
                class_1264.method_54291(state, newState, world, pos);
            }
            super.method_9536(state, world, pos, newState, moved);
        }
    }
}
