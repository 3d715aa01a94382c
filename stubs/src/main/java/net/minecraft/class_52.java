package net.minecraft;

/**
 * Stand-in for Minecraft's LootTable (class_52): read from {@code data/<ns>/loot_table/<path>.json}
 * and rolled for block drops. Understands pools with rolls; item, alternatives, group, sequence and
 * empty entries; the functions set_count, copy_state, copy_components (the block entity's custom
 * name) and explosion_decay; the conditions block_state_property, survives_explosion, match_tool
 * (never true here: no tool is given), inverted, any_of and all_of.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class class_52 {
    private static final Logger LOGGER = LoggerFactory.getLogger("LootTable");

    /** EMPTY: the table of a missing id; it drops nothing. */
    public static final class_52 field_948 = new class_52(List.of(), List.of());

    private final List<Pool> pools;
    private final List<LootFunction> functions;

    private class_52(List<Pool> pools, List<LootFunction> functions) {
        this.pools = pools;
        this.functions = functions;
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
            pools.add(new Pool(number(object.get("rolls"), 1), conditions(object), entries, functions(object)));
        }
        return new class_52(List.copyOf(pools), functions(json));
    }

    /**
     * Stand-in-only (generateLoot): rolls the table with these parameters. Stacks larger than
     * their item allows come out split.
     */
    public List<class_1799> generateLoot(class_8567.class_8568 params) {
        class_8567 context = params.build();
        List<class_1799> drops = new ArrayList<>();
        Consumer<class_1799> out = stack -> {
            for (LootFunction function : functions) {
                stack = function.apply(stack, context);
            }
            split(stack, drops);
        };
        for (Pool pool : pools) {
            pool.roll(context, out);
        }
        return drops;
    }

    private static void split(class_1799 stack, List<class_1799> drops) {
        int left = stack.method_7947();
        int max = Math.max(1, stack.method_7914());
        while (left > 0 && !stack.method_7960()) {
            int count = Math.min(left, max);
            drops.add(stack.method_46651(count));
            left -= count;
        }
    }

    /** One pool: rolled {@code rolls} times, each roll picking one entry by weight. */
    private record Pool(Number rolls, List<Condition> conditions, List<Entry> entries, List<LootFunction> functions) {
        void roll(class_8567 context, Consumer<class_1799> out) {
            if (!all(conditions, context)) {
                return;
            }
            class_5819 random = context.world().method_8409();
            int times = Math.round(rolls.next(random));
            for (int i = 0; i < times; i++) {
                List<Leaf> choices = new ArrayList<>();
                for (Entry entry : entries) {
                    entry.expand(context, choices::add);
                }
                int total = choices.stream().mapToInt(Leaf::weight).sum();
                if (total <= 0) {
                    continue;
                }
                int pick = random.method_43048(total);
                for (Leaf leaf : choices) {
                    pick -= leaf.weight();
                    if (pick < 0) {
                        leaf.generate(context, stack -> {
                            for (LootFunction function : functions) {
                                stack = function.apply(stack, context);
                            }
                            out.accept(stack);
                        });
                        break;
                    }
                }
            }
        }
    }

    /** A pool entry: gives the choices it stands for, if its conditions pass. */
    private interface Entry {
        /** @return whether it gave any choice */
        boolean expand(class_8567 context, Consumer<Leaf> choices);
    }

    /** An item (or nothing, when {@code item} is null), with a weight and its own functions. */
    private record Leaf(@Nullable class_1792 item, int weight, List<Condition> conditions, List<LootFunction> functions)
            implements Entry {
        @Override
        public boolean expand(class_8567 context, Consumer<Leaf> choices) {
            if (!all(conditions, context)) {
                return false;
            }
            choices.accept(this);
            return true;
        }

        void generate(class_8567 context, Consumer<class_1799> out) {
            if (item == null) {
                return;
            }
            class_1799 stack = new class_1799(item, 1);
            for (LootFunction function : functions) {
                stack = function.apply(stack, context);
            }
            if (!stack.method_7960()) {
                out.accept(stack);
            }
        }
    }

    /**
     * Children taken together: alternatives gives the first child that gives a choice, group gives
     * every child, sequence gives children until one gives none.
     */
    private record Composite(String type, List<Condition> conditions, List<Entry> children) implements Entry {
        @Override
        public boolean expand(class_8567 context, Consumer<Leaf> choices) {
            if (!all(conditions, context)) {
                return false;
            }
            boolean gave = false;
            for (Entry child : children) {
                boolean childGave = child.expand(context, choices);
                gave |= childGave;
                if (childGave && type.equals("alternatives") || !childGave && type.equals("sequence")) {
                    break;
                }
            }
            return gave;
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

    /** A number provider: a constant, or uniform / binomial. */
    @FunctionalInterface
    private interface Number {
        float next(class_5819 random);
    }

    private static Entry entry(JsonObject json) {
        String type = type(json);
        List<Condition> conditions = conditions(json);
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        switch (type) {
            case "item" -> {
                class_2960 id = class_2960.method_60654(json.get("name").getAsString());
                class_1792 item = class_7923.field_41178.method_10223(id);
                if (item == class_1802.field_8162) {
                    LOGGER.warn("Loot entry names unknown item {}", id);
                }
                return new Leaf(item, weight, conditions, functions(json));
            }
            case "alternatives", "group", "sequence" -> {
                List<Entry> children = new ArrayList<>();
                for (JsonElement child : array(json, "children")) {
                    children.add(entry(child.getAsJsonObject()));
                }
                return new Composite(type, conditions, children);
            }
            case "empty" -> {
                return new Leaf(null, weight, conditions, List.of());
            }
            default -> {
                LOGGER.warn("Loot entry type {} isn't supported by the stand-in; it gives nothing", type);
                return new Leaf(null, weight, conditions, List.of());
            }
        }
    }

    private static List<LootFunction> functions(JsonObject json) {
        List<LootFunction> functions = new ArrayList<>();
        for (JsonElement element : array(json, "functions")) {
            JsonObject function = element.getAsJsonObject();
            LootFunction parsed = function(function);
            List<Condition> conditions = conditions(function);
            functions.add((stack, context) -> all(conditions, context) ? parsed.apply(stack, context) : stack);
        }
        return List.copyOf(functions);
    }

    private static LootFunction function(JsonObject json) {
        String type = json.has("function") ? strip(json.get("function").getAsString()) : "";
        switch (type) {
            case "set_count" -> {
                Number count = number(json.get("count"), 1);
                boolean add = json.has("add") && json.get("add").getAsBoolean();
                return (stack, context) -> {
                    int value = Math.round(count.next(context.world().method_8409()));
                    stack.method_7939(Math.max(0, add ? stack.method_7947() + value : value));
                    return stack;
                };
            }
            case "copy_state" -> {
                List<String> names = new ArrayList<>();
                for (JsonElement name : array(json, "properties")) {
                    names.add(name.getAsString());
                }
                return (stack, context) -> copyState(stack, context.get(class_181.BLOCK_STATE), names);
            }
            case "copy_components" -> {
                List<String> include = new ArrayList<>();
                for (JsonElement id : array(json, "include")) {
                    include.add(class_2960.method_60654(id.getAsString()).toString());
                }
                return (stack, context) -> copyComponents(stack, context.get(class_181.field_1228), include);
            }
            case "explosion_decay" -> {
                // Nothing explodes in the stand-in.
                return (stack, context) -> stack;
            }
            default -> {
                LOGGER.warn("Loot function {} isn't supported by the stand-in; it changes nothing", type);
                return (stack, context) -> stack;
            }
        }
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

    /** Copies the block entity's components that are included; the stand-in's have a custom name only. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_1799 copyComponents(class_1799 stack, @Nullable class_2586 blockEntity, List<String> include) {
        if (include.contains("minecraft:custom_name") && blockEntity instanceof class_1275 named && named.method_16914()) {
            class_9331 customName = class_9331.byId("minecraft:custom_name");
            if (customName != null) {
                stack.method_57379(customName, named.method_5797());
            }
        }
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
        String type = json.has("condition") ? strip(json.get("condition").getAsString()) : "";
        switch (type) {
            case "survives_explosion" -> {
                return context -> true;
            }
            case "match_tool" -> {
                return context -> false;
            }
            case "inverted" -> {
                Condition term = condition(json.getAsJsonObject("term"));
                return context -> !term.test(context);
            }
            case "any_of", "alternative", "all_of" -> {
                List<Condition> terms = new ArrayList<>();
                for (JsonElement term : array(json, "terms")) {
                    terms.add(condition(term.getAsJsonObject()));
                }
                return type.equals("all_of")
                        ? context -> all(terms, context)
                        : context -> terms.stream().anyMatch(term -> term.test(context));
            }
            case "block_state_property" -> {
                class_2960 block = class_2960.method_60654(json.get("block").getAsString());
                JsonObject wanted = json.has("properties") ? json.getAsJsonObject("properties") : new JsonObject();
                return context -> blockStateMatches(context.get(class_181.BLOCK_STATE), block, wanted);
            }
            default -> {
                LOGGER.warn("Loot condition {} isn't supported by the stand-in; it always passes", type);
                return context -> true;
            }
        }
    }

    /** The state is of the block and has every wanted property value (exact, or a {min, max} range). */
    private static boolean blockStateMatches(@Nullable class_2680 state, class_2960 block, JsonObject wanted) {
        if (state == null || !block.equals(class_7923.field_41175.method_10221(state.method_26204()))) {
            return false;
        }
        for (Map.Entry<String, JsonElement> want : wanted.entrySet()) {
            class_2769<?> property = state.method_28501().stream()
                    .filter(p -> p.method_11899().equals(want.getKey())).findFirst().orElse(null);
            if (property == null) {
                return false;
            }
            String value = valueName(state, property);
            if (want.getValue().isJsonObject()) {
                JsonObject range = want.getValue().getAsJsonObject();
                int number;
                try {
                    number = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    return false;
                }
                if (range.has("min") && number < range.get("min").getAsInt()
                        || range.has("max") && number > range.get("max").getAsInt()) {
                    return false;
                }
            } else if (!want.getValue().getAsString().equals(value)) {
                return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(class_2680 state, class_2769<T> property) {
        return property.method_11901(state.method_11654(property));
    }

    private static Number number(@Nullable JsonElement json, float fallback) {
        if (json == null) {
            return random -> fallback;
        }
        if (json.isJsonPrimitive()) {
            float value = json.getAsFloat();
            return random -> value;
        }
        JsonObject object = json.getAsJsonObject();
        String type = object.has("type") ? strip(object.get("type").getAsString()) : "uniform";
        switch (type) {
            case "constant" -> {
                float value = object.get("value").getAsFloat();
                return random -> value;
            }
            case "uniform" -> {
                Number min = number(object.get("min"), 0);
                Number max = number(object.get("max"), 0);
                return random -> {
                    float low = min.next(random);
                    return low + random.method_43057() * (max.next(random) - low);
                };
            }
            case "binomial" -> {
                Number n = number(object.get("n"), 0);
                Number p = number(object.get("p"), 0);
                return random -> {
                    int tries = Math.round(n.next(random));
                    float chance = p.next(random);
                    int hits = 0;
                    for (int i = 0; i < tries; i++) {
                        if (random.method_43057() < chance) {
                            hits++;
                        }
                    }
                    return hits;
                };
            }
            default -> {
                LOGGER.warn("Number provider {} isn't supported by the stand-in; it gives {}", type, fallback);
                return random -> fallback;
            }
        }
    }

    private static boolean all(List<Condition> conditions, class_8567 context) {
        for (Condition condition : conditions) {
            if (!condition.test(context)) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }

    private static String type(JsonObject json) {
        return json.has("type") ? strip(json.get("type").getAsString()) : "";
    }

    private static String strip(String id) {
        return id.startsWith("minecraft:") ? id.substring("minecraft:".length()) : id;
    }
}
