/*
 * Each saved type writes and reads its NBT through the two lambdas given to class_9331.create,
 * where Minecraft's component types use codecs; attribute modifiers are a transient type here and
 * never saved, unlike Minecraft, which saves them with the stack.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft's DataComponentTypes (class_9334): the kinds of data an item stack carries.
 * Each saved type writes its value under its id in a stack's {@code components} compound. Text is
 * saved as the string it reads as (this host speaks one language).
 */
public final class class_9334 {
    private class_9334() {
    }

    /** CUSTOM_DATA */
    public static final class_9331<class_9279> field_49628 = class_9331.create("custom_data",
            (nbt, key, value) -> nbt.method_10566(key, value.method_57461()),
            (nbt, key) -> class_9279.method_57456(nbt.method_10562(key)));

    /** ITEM_NAME */
    public static final class_9331<class_2561> field_50239 = class_9331.create("item_name",
            class_9334::writeText, class_9334::readText);

    /** LORE */
    public static final class_9331<class_9290> field_49632 = class_9331.create("lore",
            (nbt, key, value) -> nbt.method_10566(key, textList(value.lines())),
            (nbt, key) -> new class_9290(texts(nbt.method_10554(key, class_2520.STRING_TYPE))));

    /** WRITTEN_BOOK_CONTENT */
    public static final class_9331<class_9302> field_49606 = class_9331.create("written_book_content",
            (nbt, key, value) -> {
                class_2487 book = new class_2487();
                // Only the raw title is written and any filtered version is dropped, unlike
                // Minecraft, which saves both versions of each title and page.
                book.method_10582("title", value.title().raw());
                book.method_10582("author", value.author());
                book.method_10569("generation", value.generation());
                book.method_10566("pages", textList(value.pages().stream().map(class_9262::raw).toList()));
                book.method_10556("resolved", value.resolved());
                nbt.method_10566(key, book);
            },
            (nbt, key) -> {
                class_2487 book = nbt.method_10562(key);
                // The title and every page come back with no filtered version, so a book saved and
                // read again loses any filtered text it had.
                return new class_9302(class_9262.method_57137(book.method_10558("title")), book.method_10558("author"),
                        book.method_10550("generation"),
                        texts(book.method_10554("pages", class_2520.STRING_TYPE)).stream()
                                .map(class_9262::method_57137).toList(),
                        book.method_10577("resolved"));
            });

    /** BLOCK_STATE */
    public static final class_9331<class_9275> field_49623 = class_9331.create("block_state",
            (nbt, key, value) -> {
                class_2487 properties = new class_2487();
                value.comp_2381().forEach(properties::method_10582);
                nbt.method_10566(key, properties);
            },
            (nbt, key) -> {
                class_2487 properties = nbt.method_10562(key);
                Map<String, String> values = new LinkedHashMap<>();
                for (String name : properties.method_10541()) {
                    values.put(name, properties.method_10558(name));
                }
                return new class_9275(values);
            });

    /** MAP_DECORATIONS */
    public static final class_9331<class_22.DecorationsComponent> field_49647 = class_9331.create("map_decorations",
            (nbt, key, value) -> nbt.method_10566(key, value.toNbt()),
            (nbt, key) -> class_22.DecorationsComponent.fromNbt(nbt.method_10562(key)));

    /** FOOD */
    public static final class_9331<class_4174> field_50075 = class_9331.create("food",
            (nbt, key, value) -> {
                class_2487 food = new class_2487();
                food.method_10569("nutrition", value.comp_2491());
                food.putFloat("saturation", value.saturation());
                food.method_10556("can_always_eat", value.canAlwaysEat());
                food.putFloat("eat_seconds", value.eatSeconds());
                nbt.method_10566(key, food);
            },
            (nbt, key) -> {
                class_2487 food = nbt.method_10562(key);
                return new class_4174(food.method_10550("nutrition"), food.getFloat("saturation"),
                        food.method_10577("can_always_eat"), food.getFloat("eat_seconds"));
            });

    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = class_9331.create("enchantment_glint_override",
            class_2487::method_10556, class_2487::method_10577);

    /** The player-given name, shown instead of the item name. */
    public static final class_9331<class_2561> CUSTOM_NAME = class_9331.create("custom_name",
            class_9334::writeText, class_9334::readText);

    /** Largest count a stack of the item may have. */
    public static final class_9331<Integer> MAX_STACK_SIZE = class_9331.create("max_stack_size",
            class_2487::method_10569, class_2487::method_10550);

    /** Durability of a new item; present only on damageable items. */
    public static final class_9331<Integer> MAX_DAMAGE = class_9331.create("max_damage",
            class_2487::method_10569, class_2487::method_10550);

    /** Durability used up. */
    public static final class_9331<Integer> DAMAGE = class_9331.create("damage",
            class_2487::method_10569, class_2487::method_10550);

    /** Present on items that never take damage. */
    public static final class_9331<Boolean> UNBREAKABLE = class_9331.create("unbreakable",
            class_2487::method_10556, class_2487::method_10577);

    /** The enchantments and their levels. */
    public static final class_9331<class_9304> ENCHANTMENTS = class_9331.create("enchantments",
            (nbt, key, value) -> {
                class_2487 levels = new class_2487();
                for (Map.Entry<class_6880<class_1887>, Integer> entry : value.entries()) {
                    levels.method_10569(entry.getKey().comp_349().id().toString(), entry.getValue());
                }
                nbt.method_10566(key, levels);
            },
            (nbt, key) -> {
                // An enchantment id that class_1893.entryById does not know is skipped, and each
                // level goes through class_9304.with, so a level of zero or less is never added.
                class_2487 levels = nbt.method_10562(key);
                class_9304 result = class_9304.DEFAULT;
                for (String id : levels.method_10541()) {
                    class_6880<class_1887> entry = class_1893.entryById(id);
                    if (entry != null) {
                        result = result.with(entry, levels.method_10550(id));
                    }
                }
                return result;
            });

    /** The attribute modifiers the item gives (armor, toughness, attack damage and speed). */
    public static final class_9331<class_9285> ATTRIBUTE_MODIFIERS = class_9331.transientType("attribute_modifiers");

    /** How rare the item is, which colours its name. */
    public static final class_9331<class_1814> RARITY = class_9331.create("rarity",
            (nbt, key, value) -> nbt.method_10582(key, value.name()),
            (nbt, key) -> class_1814.valueOf(nbt.method_10558(key)));

    /** Extra experience levels an anvil charges. */
    public static final class_9331<Integer> REPAIR_COST = class_9331.create("repair_cost",
            class_2487::method_10569, class_2487::method_10550);

    /** Which map a filled map shows. */
    public static final class_9331<class_9209> MAP_ID = class_9331.create("map_id",
            (nbt, key, value) -> nbt.method_10569(key, value.id()),
            (nbt, key) -> new class_9209(nbt.method_10550(key)));

    /** Present on items that survive fire and lava. */
    public static final class_9331<Boolean> FIRE_RESISTANT = class_9331.create("fire_resistant",
            class_2487::method_10556, class_2487::method_10577);

    private static void writeText(class_2487 nbt, String key, class_2561 text) {
        nbt.method_10582(key, text.getString());
    }

    private static class_2561 readText(class_2487 nbt, String key) {
        return class_2561.method_43470(nbt.method_10558(key));
    }

    private static class_2499 textList(List<class_2561> lines) {
        class_2499 list = new class_2499();
        for (class_2561 line : lines) {
            list.add(class_2519.of(line.getString()));
        }
        return list;
    }

    private static List<class_2561> texts(class_2499 list) {
        List<class_2561> lines = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            lines.add(class_2561.method_43470(list.getString(i)));
        }
        return lines;
    }
}
