package net.minecraft;

/**
 * Stand-in for Minecraft's LootTable (class_52): read from {@code data/<ns>/loot_table/<path>.json}
 * and rolled for block drops. Understands what the mod's tables use: pools with a number of rolls
 * and conditions, item entries with their functions, the function copy_state and the condition
 * block_state_property.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_52 {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootTable");

    /** EMPTY: the table of a missing id; it drops nothing. */
    public static final class_52 field_948 = new class_52(List.of());

    private final List<Pool> pools;

    private class_52(List<Pool> pools) {
        this.pools = pools;
    }

    /** Stand-in-only: a table from its JSON. */
    public static class_52 fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement pool : array(json, "pools")) {
            JsonObject object = pool.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entry : array(object, "entries")) {
                entries.add(entry(entry.getAsJsonObject()));
            }
            // Rolls is read as a plain integer, unlike Minecraft, where it may also be a number
            // provider object such as a uniform range; bonus_rolls is not read.
            pools.add(new Pool(object.get("rolls").getAsInt(), conditions(object), entries));
        }
        return new class_52(List.copyOf(pools));
    }

    /** Stand-in-only (generateLoot): rolls the table with these parameters. */
    public List<class_1799> generateLoot(class_8567.class_8568 params) {
        class_8567 context = params.build();
        List<class_1799> drops = new ArrayList<>();
        for (Pool pool : pools) {
            pool.roll(context, drops);
        }
        return drops;
    }

    /** One pool: if its conditions pass, rolled {@code rolls} times, each roll picking one entry. */
    private record Pool(int rolls, List<Condition> conditions, List<Entry> entries) {
        void roll(class_8567 context, List<class_1799> drops) {
            if (entries.isEmpty() || !conditions.stream().allMatch(condition -> condition.test(context))) {
                return;
            }
            class_5819 random = context.world().method_8409();
            for (int i = 0; i < rolls; i++) {
                // Each roll picks an entry with equal chance, unlike Minecraft, which weighs
                // entries by their weight and quality and skips entries whose own conditions fail;
                // entry conditions are not read here.
                entries.get(random.method_43048(entries.size())).generate(context, drops);
            }
        }
    }

    /** An item (or nothing, when {@code item} is null) with its functions. */
    private record Entry(@Nullable class_1792 item, List<LootFunction> functions) {
        void generate(class_8567 context, List<class_1799> drops) {
            if (item == null) {
                return;
            }
            class_1799 stack = new class_1799(item, 1);
            for (LootFunction function : functions) {
                stack = function.apply(stack, context);
            }
            drops.add(stack);
        }
    }

    @FunctionalInterface
    private interface Condition {
        boolean test(class_8567 context);
    }

    @FunctionalInterface
    private interface LootFunction {
        class_1799 apply(class_1799 stack, class_8567 context);
    }

    private static Entry entry(JsonObject json) {
        String type = strip(json.get("type").getAsString());
        if (!type.equals("item")) {
            LOGGER.warn("Loot entry type {} isn't supported by the stand-in; it gives nothing", type);
            return new Entry(null, List.of());
        }
        class_2960 id = class_2960.method_60654(json.get("name").getAsString());
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == class_1802.field_8162) {
            LOGGER.warn("Loot entry names unknown item {}", id);
        }
        List<LootFunction> functions = new ArrayList<>();
        for (JsonElement function : array(json, "functions")) {
            functions.add(function(function.getAsJsonObject()));
        }
        return new Entry(item, List.copyOf(functions));
    }

    private static LootFunction function(JsonObject json) {
        String type = strip(json.get("function").getAsString());
        if (!type.equals("copy_state")) {
            LOGGER.warn("Loot function {} isn't supported by the stand-in; it changes nothing", type);
            return (stack, context) -> stack;
        }
        List<String> names = new ArrayList<>();
        for (JsonElement name : array(json, "properties")) {
            names.add(name.getAsString());
        }
        // The function's block field and its conditions are not read, so properties are matched by
        // name on whatever block was broken, unlike Minecraft, which resolves them on the named
        // block.
        return (stack, context) -> copyState(stack, context.get(class_181.BLOCK_STATE), names);
    }

    /** Puts the named properties of the broken block's state on the stack's BLOCK_STATE component. */
    private static class_1799 copyState(class_1799 stack, @Nullable class_2680 state, List<String> names) {
        if (state == null) {
            return stack;
        }
        class_9275 before = stack.method_57824(class_9334.field_49623);
        Map<String, String> properties = new LinkedHashMap<>(before == null ? Map.of() : before.comp_2381());
        for (class_2769<?> property : state.method_28501()) {
            if (names.contains(property.method_11899())) {
                properties.put(property.method_11899(), valueName(state, property));
            }
        }
        stack.method_57379(class_9334.field_49623, new class_9275(properties));
        return stack;
    }

    private static List<Condition> conditions(JsonObject json) {
        List<Condition> conditions = new ArrayList<>();
        for (JsonElement element : array(json, "conditions")) {
            conditions.add(condition(element.getAsJsonObject()));
        }
        return List.copyOf(conditions);
    }

    private static Condition condition(JsonObject json) {
        String type = strip(json.get("condition").getAsString());
        if (!type.equals("block_state_property")) {
            LOGGER.warn("Loot condition {} isn't supported by the stand-in; it always passes", type);
            return context -> true;
        }
        class_2960 block = class_2960.method_60654(json.get("block").getAsString());
        JsonObject wanted = json.has("properties") ? json.getAsJsonObject("properties") : new JsonObject();
        return context -> blockStateMatches(context.get(class_181.BLOCK_STATE), block, wanted);
    }

    /** The state is of the block and has every wanted property value. */
    private static boolean blockStateMatches(@Nullable class_2680 state, class_2960 block, JsonObject wanted) {
        if (state == null || !block.equals(class_7923.field_41175.method_10221(state.method_26204()))) {
            return false;
        }
        for (Map.Entry<String, JsonElement> want : wanted.entrySet()) {
            class_2769<?> property = state.method_28501().stream()
                    .filter(p -> p.method_11899().equals(want.getKey())).findFirst().orElse(null);
            // Only exact string values match, unlike Minecraft, where a wanted value may also be a
            // min/max range object.
            if (property == null || !want.getValue().getAsString().equals(valueName(state, property))) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(class_2680 state, class_2769<T> property) {
        return property.method_11901(state.method_11654(property));
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static String strip(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
