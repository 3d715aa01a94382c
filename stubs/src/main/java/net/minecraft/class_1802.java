/*
 * Unlike Minecraft's Items, which gives each vanilla item its own field and many of them a
 * dedicated item class, this registers a chosen set of items. Most of them are reachable only
 * through the item registry. Several are plain items or plain block items where Minecraft uses a
 * class of its own.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Items (class_1802): the vanilla items, registered in the item registry
 * ({@code class_7923.field_41178}) under their real ids when this class loads, with their real stack
 * sizes, durability, food values and attack and armor values. Only the items the mod names are fields;
 * other common items are registered without one, and every vanilla block that has an item of its own
 * gets a block item of the same id.
 */
public final class class_1802 {
    private class_1802() {
    }

    private static final class_2960 ATTACK_DAMAGE_ID = class_2960.method_60656("base_attack_damage");
    private static final class_2960 ATTACK_SPEED_ID = class_2960.method_60656("base_attack_speed");

    static {
        // The blocks must be registered before their items.
        class_7923.loadVanillaContent();
    }

    /** AIR */
    public static final class_1792 field_8162 = block("air");

    // -- blocks the mod names --

    /** COBBLESTONE */
    public static final class_1792 field_20412 = block("cobblestone");
    /** DIRT */
    public static final class_1792 field_8831 = block("dirt");
    /** DIRT_PATH */
    public static final class_1792 field_8519 = block("dirt_path");
    /** OAK_LOG */
    public static final class_1792 field_8583 = block("oak_log");
    /** SPRUCE_LOG */
    public static final class_1792 field_8684 = block("spruce_log");
    /** SPRUCE_PLANKS */
    public static final class_1792 field_8113 = block("spruce_planks");
    /** BIRCH_PLANKS */
    public static final class_1792 field_8191 = block("birch_planks");
    /** CHERRY_PLANKS */
    public static final class_1792 field_42687 = block("cherry_planks");
    /** STONE_BRICKS */
    public static final class_1792 field_20395 = block("stone_bricks");
    /** GLASS */
    public static final class_1792 field_8280 = block("glass");
    /** OBSIDIAN */
    public static final class_1792 field_8281 = block("obsidian");
    /** WHITE_WOOL */
    public static final class_1792 field_19044 = block("white_wool");
    /** GOLD_BLOCK */
    public static final class_1792 field_8494 = block("gold_block");
    /** IRON_BLOCK */
    public static final class_1792 field_8773 = block("iron_block");
    /** TORCH */
    public static final class_1792 field_8810 = block("torch");
    /** SPRUCE_DOOR */
    public static final class_1792 field_8165 = block("spruce_door");
    /** BIRCH_DOOR */
    public static final class_1792 field_8438 = block("birch_door");
    /** RED_BED */
    public static final class_1792 field_8789 = block("red_bed", settings().method_7889(1));
    /** CAKE */
    public static final class_1792 field_17534 = block("cake", settings().method_7889(1));
    /** PLAYER_HEAD */
    public static final class_1792 field_8575 = block("player_head", settings().method_7894(class_1814.field_8907));

    // -- materials --

    /** COAL */
    public static final class_1792 field_8713 = item("coal");
    /** IRON_INGOT */
    public static final class_1792 field_8620 = item("iron_ingot");
    /** GOLD_INGOT */
    public static final class_1792 field_8695 = item("gold_ingot");
    /** GOLD_NUGGET */
    public static final class_1792 field_8397 = item("gold_nugget");
    /** DIAMOND */
    public static final class_1792 field_8477 = item("diamond");
    /** EMERALD */
    public static final class_1792 field_8687 = item("emerald");
    /** LAPIS_LAZULI */
    public static final class_1792 field_8759 = item("lapis_lazuli");
    /** REDSTONE */
    public static final class_1792 field_8725 = item("redstone");
    /** STRING */
    public static final class_1792 field_8276 = item("string");
    /** LEATHER */
    public static final class_1792 field_8745 = item("leather");
    /** WHEAT */
    public static final class_1792 field_8861 = item("wheat");
    /** PAPER */
    public static final class_1792 field_8407 = item("paper");
    /** BOOK */
    public static final class_1792 field_8529 = item("book");
    /** ARROW */
    public static final class_1792 field_8107 = item("arrow");

    // -- food --

    /** BREAD */
    public static final class_1792 field_8229 = food("bread", 5, 0.6F);
    /** COOKED_BEEF */
    public static final class_1792 field_8176 = food("cooked_beef", 8, 0.8F);
    /** COOKED_PORKCHOP */
    public static final class_1792 field_8261 = food("cooked_porkchop", 8, 0.8F);

    // -- maps and books --

    /** FILLED_MAP */
    public static final class_1792 field_8204 = register("filled_map", new class_1806(settings()));
    /** WRITTEN_BOOK */
    public static final class_1792 field_8360 = item("written_book", settings().method_7889(16)
            .method_57349(class_9334.field_49641, true));

    // -- weapons --

    /** STONE_SWORD */
    public static final class_1792 field_8528 = register("stone_sword", new class_1829(weapon(131, 4, -2.4F)));
    /** IRON_SWORD */
    public static final class_1792 field_8371 = register("iron_sword", new class_1829(weapon(250, 5, -2.4F)));
    /** DIAMOND_SWORD */
    public static final class_1792 field_8802 = register("diamond_sword", new class_1829(weapon(1561, 6, -2.4F)));
    /** NETHERITE_SWORD */
    public static final class_1792 field_22022 = register("netherite_sword",
            new class_1829(weapon(2031, 7, -2.4F).method_24359()));
    /** STONE_AXE */
    public static final class_1792 field_8062 = register("stone_axe", new class_1743(weapon(131, 8, -3.2F)));
    /** IRON_AXE */
    public static final class_1792 field_8475 = register("iron_axe", new class_1743(weapon(250, 8, -3.1F)));
    /** DIAMOND_AXE */
    public static final class_1792 field_8556 = register("diamond_axe", new class_1743(weapon(1561, 8, -3.0F)));
    /** NETHERITE_AXE */
    public static final class_1792 field_22025 = register("netherite_axe",
            new class_1743(weapon(2031, 9, -3.0F).method_24359()));
    /** TRIDENT */
    public static final class_1792 field_8547 = register("trident",
            new class_1835(weapon(250, 8, -2.9F).method_7894(class_1814.field_8904)));
    /** MACE */
    public static final class_1792 field_49814 = register("mace",
            new class_9362(weapon(500, 5, -3.4F).method_7894(class_1814.field_8904)));
    /** BOW */
    public static final class_1792 field_8102 = register("bow", new class_1753(settings().maxDamage(384)));
    /** CROSSBOW */
    public static final class_1792 field_8399 = register("crossbow", new class_1764(settings().maxDamage(465)));
    /** SHIELD */
    public static final class_1792 field_8255 = item("shield", settings().maxDamage(336));

    // -- armor --

    /** IRON_HELMET */
    public static final class_1792 field_8743 = armor("iron_helmet", class_1304.field_6169, 15, 2, 0, 0);
    /** IRON_CHESTPLATE */
    public static final class_1792 field_8523 = armor("iron_chestplate", class_1304.field_6174, 15, 6, 0, 0);
    /** IRON_LEGGINGS */
    public static final class_1792 field_8396 = armor("iron_leggings", class_1304.field_6172, 15, 5, 0, 0);
    /** IRON_BOOTS */
    public static final class_1792 field_8660 = armor("iron_boots", class_1304.field_6166, 15, 2, 0, 0);
    /** DIAMOND_CHESTPLATE */
    public static final class_1792 field_8058 = armor("diamond_chestplate", class_1304.field_6174, 33, 8, 2, 0);
    /** NETHERITE_HELMET */
    public static final class_1792 field_22027 = armor("netherite_helmet", class_1304.field_6169, 37, 3, 3, 0.1F);

    static {
        registerUnnamedItems();
        registerBlockItems();
        // Block items the mod's data files and recipes name: kept even if their block is missing here.
        for (String path : new String[] {"oak_planks", "oak_slab", "chest", "barrel", "cartography_table",
                "packed_ice", "sculk", "sponge", "heavy_core", "nether_wart", "dragon_head"}) {
            if (!has(path)) {
                block(path);
            }
        }
    }

    // -- the rest of vanilla that loot, data files and configs may name --

    private static void registerUnnamedItems() {
        for (String path : new String[] {"stick", "charcoal", "raw_iron", "raw_gold", "raw_copper", "copper_ingot",
                "netherite_ingot", "netherite_scrap", "iron_nugget", "quartz", "amethyst_shard", "flint", "feather",
                "gunpowder", "bone", "bone_meal", "slime_ball", "blaze_rod", "blaze_powder", "ghast_tear",
                "rabbit_hide", "rabbit_foot", "map", "compass", "clock", "name_tag", "lead", "experience_bottle",
                "glowstone_dust", "prismarine_shard", "prismarine_crystals", "nautilus_shell", "echo_shard",
                "honeycomb", "spectral_arrow", "firework_rocket", "ink_sac", "glow_ink_sac", "sugar", "wheat_seeds",
                "melon_seeds", "pumpkin_seeds", "beetroot_seeds", "cocoa_beans", "clay_ball", "brick", "nether_brick",
                "ender_eye", "magma_cream", "phantom_membrane", "shulker_shell", "glass_bottle", "breeze_rod",
                "wind_charge", "turtle_scute", "armadillo_scute", "trial_key"}) {
            // These are plain items here, though Minecraft gives some of them, such as the compass
            // and the empty map, item classes of their own.
            item(path);
        }
        item("heart_of_the_sea", settings().method_7894(class_1814.field_8907));
        item("nether_star", settings().method_7894(class_1814.field_8907));
        item("ender_pearl", settings().method_7889(16));
        item("egg", settings().method_7889(16));
        item("snowball", settings().method_7889(16));
        item("bucket", settings().method_7889(16));
        item("armor_stand", settings().method_7889(16));
        for (String path : new String[] {"water_bucket", "lava_bucket", "milk_bucket", "saddle", "potion",
                "writable_book", "goat_horn"}) {
            // Minecraft gives buckets, potions, saddles, writable books and goat horns classes of
            // their own; here each is a plain item with a stack size of one.
            item(path, settings().method_7889(1));
        }
        item("totem_of_undying", settings().method_7889(1).method_7894(class_1814.field_8907));
        item("enchanted_book", settings().method_7889(1).method_7894(class_1814.field_8907));

        // Minecraft also gives both golden apples a rarity and eating effects; here they carry
        // only these nutrition and saturation values.
        food("apple", 4, 0.3F);
        food("golden_apple", 4, 1.2F);
        food("enchanted_golden_apple", 4, 1.2F);
        food("carrot", 3, 0.6F);
        food("golden_carrot", 6, 1.2F);
        food("potato", 1, 0.3F);
        food("baked_potato", 5, 0.6F);
        food("poisonous_potato", 2, 0.3F);
        food("beetroot", 1, 0.6F);
        food("melon_slice", 2, 0.3F);
        food("sweet_berries", 2, 0.1F);
        food("glow_berries", 2, 0.1F);
        food("cookie", 2, 0.1F);
        food("pumpkin_pie", 8, 0.3F);
        food("dried_kelp", 1, 0.3F);
        food("beef", 3, 0.3F);
        food("porkchop", 3, 0.3F);
        food("chicken", 2, 0.3F);
        food("cooked_chicken", 6, 0.6F);
        food("mutton", 2, 0.3F);
        food("cooked_mutton", 6, 0.8F);
        food("rabbit", 3, 0.3F);
        food("cooked_rabbit", 5, 0.6F);
        food("cod", 2, 0.1F);
        food("cooked_cod", 5, 0.6F);
        food("salmon", 2, 0.1F);
        food("cooked_salmon", 6, 0.8F);
        food("tropical_fish", 1, 0.1F);
        food("pufferfish", 1, 0.1F);
        food("rotten_flesh", 4, 0.1F);
        food("spider_eye", 2, 0.8F);
        food("chorus_fruit", 4, 0.3F);
        item("honey_bottle", settings().method_7889(16).food(class_4174.of(6, 0.1F)));
        for (String stew : new String[] {"mushroom_stew", "beetroot_soup", "suspicious_stew"}) {
            item(stew, settings().method_7889(1).food(class_4174.of(6, 0.6F)));
        }
        item("rabbit_stew", settings().method_7889(1).food(class_4174.of(10, 0.6F)));

        // Tools and weapons of every tier: durability, then the attack damage and speed of each kind.
        Object[][] tiers = {
                {"wooden", 59, 0, -3.2F, -3.0F}, {"stone", 131, 1, -3.2F, -2.0F}, {"iron", 250, 2, -3.1F, -1.0F},
                {"golden", 32, 0, -3.0F, -3.0F}, {"diamond", 1561, 3, -3.0F, 0.0F},
                {"netherite", 2031, 4, -3.0F, 0.0F}};
        float[] axeBase = {6.0F, 7.0F, 6.0F, 6.0F, 5.0F, 5.0F};
        for (int i = 0; i < tiers.length; i++) {
            String tier = (String) tiers[i][0];
            int durability = (Integer) tiers[i][1];
            int bonus = (Integer) tiers[i][2];
            float axeSpeed = (Float) tiers[i][3];
            float hoeSpeed = (Float) tiers[i][4];
            boolean fireproof = tier.equals("netherite");
            if (!has(tier + "_sword")) {
                register(tier + "_sword", new class_1829(tool(weapon(durability, 3 + bonus, -2.4F), fireproof)));
            }
            if (!has(tier + "_axe")) {
                register(tier + "_axe", new class_1743(tool(weapon(durability, axeBase[i] + bonus, axeSpeed), fireproof)));
            }
            // Pickaxes, shovels and hoes are plain items here, so unlike Minecraft's mining tool
            // items they carry no tool component with mining rules.
            item(tier + "_pickaxe", tool(weapon(durability, 1 + bonus, -2.8F), fireproof));
            item(tier + "_shovel", tool(weapon(durability, 1.5F + bonus, -3.0F), fireproof));
            item(tier + "_hoe", tool(weapon(durability, 0, hoeSpeed), fireproof));
        }

        // Armor of every material: durability multiplier, protection boots to helmet, toughness.
        Object[][] materials = {
                {"leather", 5, new int[] {1, 2, 3, 1}, 0.0F, 0.0F}, {"chainmail", 15, new int[] {1, 4, 5, 1}, 0.0F, 0.0F},
                {"iron", 15, new int[] {2, 5, 6, 2}, 0.0F, 0.0F}, {"golden", 7, new int[] {1, 3, 5, 2}, 0.0F, 0.0F},
                {"diamond", 33, new int[] {3, 6, 8, 3}, 2.0F, 0.0F},
                {"netherite", 37, new int[] {3, 6, 8, 3}, 3.0F, 0.1F}};
        String[] pieces = {"boots", "leggings", "chestplate", "helmet"};
        class_1304[] slots = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};
        for (Object[] material : materials) {
            for (int piece = 0; piece < 4; piece++) {
                String path = material[0] + "_" + pieces[piece];
                if (!has(path)) {
                    armor(path, slots[piece], (Integer) material[1], ((int[]) material[2])[piece],
                            (Float) material[3], (Float) material[4]);
                }
            }
        }
        armor("turtle_helmet", class_1304.field_6169, 25, 2, 0, 0);
    }

    /** A block item for every vanilla block that has an item of its own and none yet. */
    private static void registerBlockItems() {
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            if (!id.method_12836().equals("minecraft") || !block.hasOwnItem()
                    || class_7923.field_41178.containsId(id)) {
                continue;
            }
            String path = id.method_12832();
            class_1792.class_1793 settings = settings();
            if (path.endsWith("_sign") || path.endsWith("_banner")) {
                settings.method_7889(16);
            } else if (path.endsWith("_bed") || path.endsWith("shulker_box")) {
                settings.method_7889(1);
            }
            // Each block gets a plain block item, signs, beds and doors included, where Minecraft
            // gives those item classes of their own.
            class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, settings));
        }
    }

    // -- helpers --

    private static class_1792.class_1793 settings() {
        return new class_1792.class_1793();
    }

    private static boolean has(String path) {
        return class_7923.field_41178.containsId(class_2960.method_60656(path));
    }

    private static <T extends class_1792> T register(String path, T item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
    }

    private static class_1792 item(String path) {
        return item(path, settings());
    }

    private static class_1792 item(String path, class_1792.class_1793 settings) {
        return register(path, new class_1792(settings));
    }

    private static class_1792 food(String path, int nutrition, float saturationModifier) {
        return item(path, settings().food(class_4174.of(nutrition, saturationModifier)));
    }

    private static class_1792 block(String path) {
        return block(path, settings());
    }

    /** The block item of the vanilla block {@code path}; a plain item when no such block is registered. */
    private static class_1792 block(String path, class_1792.class_1793 settings) {
        class_2248 block = class_7923.field_41175.method_17966(class_2960.method_60656(path)).orElse(null);
        // A path whose block isn't registered here still gets an item, a plain one that places
        // nothing when used on a block; in Minecraft each of these is a block item.
        return register(path, block != null ? new class_1747(block, settings) : new class_1792(settings));
    }

    /**
     * Settings of a damageable melee weapon or tool: {@code damage} is added to the base attack damage
     * of 1, {@code speed} to the base attack speed of 4.
     */
    private static class_1792.class_1793 weapon(int durability, float damage, float speed) {
        class_9285 modifiers = class_9285.DEFAULT
                .with(class_5134.field_23721, new class_1322(ATTACK_DAMAGE_ID, damage, class_1322.class_1323.field_6328),
                        class_1304.field_6173)
                .with(class_5134.field_23723, new class_1322(ATTACK_SPEED_ID, speed, class_1322.class_1323.field_6328),
                        class_1304.field_6173);
        return settings().maxDamage(durability).attributeModifiers(modifiers);
    }

    private static class_1792.class_1793 tool(class_1792.class_1793 settings, boolean fireproof) {
        return fireproof ? settings.method_24359() : settings;
    }

    /** Armor whose durability is the material's multiplier times the slot's base (11, 16, 15, 13). */
    private static class_1792 armor(String path, class_1304 slot, int multiplier, int protection, float toughness,
            float knockbackResistance) {
        int base = switch (slot) {
            case field_6169 -> 11;
            case field_6174 -> 16;
            case field_6172 -> 15;
            default -> 13;
        };
        class_1792.class_1793 settings = settings().maxDamage(base * multiplier);
        if (path.startsWith("netherite")) {
            settings.method_24359();
        }
        return register(path, new class_1738(slot, protection, toughness, knockbackResistance, settings));
    }
}
