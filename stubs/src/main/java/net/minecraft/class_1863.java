package net.minecraft;

/**
 * Stand-in for Minecraft's RecipeManager (class_1863): the recipes of the server data, by id, read from
 * {@code data/<ns>/recipe/<path>.json}. Nothing is crafted in the stand-in, so a recipe is kept as
 * its JSON.
 */

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_1863 {
    private final Map<class_2960, JsonObject> recipes;

    private class_1863(Map<class_2960, JsonObject> recipes) {
        this.recipes = recipes;
    }

    /** Stand-in-only: the recipes under {@code recipe/} of a data manager. */
    public static class_1863 load(class_3300 manager) {
        Map<class_2960, JsonObject> recipes = new LinkedHashMap<>();
        for (Map.Entry<class_2960, JsonElement> file : class_4309.load(manager, new Gson(), "recipe").entrySet()) {
            if (file.getValue().isJsonObject()) {
                recipes.put(file.getKey(), file.getValue().getAsJsonObject());
            }
        }
        return new class_1863(Collections.unmodifiableMap(recipes));
    }

    /** get: the recipe with this id. */
    public Optional<JsonObject> method_8130(class_2960 id) {
        return Optional.ofNullable(recipes.get(id));
    }

    /** Stand-in-only: the ids of every recipe. */
    public Set<class_2960> ids() {
        return recipes.keySet();
    }
}
