package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Stand-in for Minecraft's JsonHelper (class_3518): typed reads from JSON objects, with defaults or errors. */
public final class class_3518 {
    private class_3518() {}

    private static JsonElement require(JsonObject json, String key, String expected) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        }
        return element;
    }

    /** getString: throws when missing or not a string. */
    public static String method_15265(JsonObject json, String key) {
        JsonElement element = require(json, key, "a string");
        if (!element.isJsonPrimitive()) {
            throw new JsonSyntaxException("Expected " + key + " to be a string, was " + element);
        }
        return element.getAsString();
    }

    /** getString: {@code defaultValue} when missing. */
    public static String method_15253(JsonObject json, String key, String defaultValue) {
        return json.has(key) && !json.get(key).isJsonNull() ? method_15265(json, key) : defaultValue;
    }

    /** getBoolean: {@code defaultValue} when missing; throws when not a boolean. */
    public static boolean method_15258(JsonObject json, String key, boolean defaultValue) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return defaultValue;
        }
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Boolean, was " + element);
        }
        return element.getAsBoolean();
    }

    /** getInt: {@code defaultValue} when missing; throws when not a number. */
    public static int method_15282(JsonObject json, String key, int defaultValue) {
        if (!json.has(key) || json.get(key).isJsonNull()) {
            return defaultValue;
        }
        JsonElement element = json.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + element);
        }
        return element.getAsInt();
    }

    /** getArray: throws when missing or not an array. */
    public static JsonArray method_15261(JsonObject json, String key) {
        JsonElement element = require(json, key, "a JsonArray");
        if (!element.isJsonArray()) {
            throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + element);
        }
        return element.getAsJsonArray();
    }

    /** getArray: {@code defaultValue} when missing. */
    public static JsonArray method_15292(JsonObject json, String key, JsonArray defaultValue) {
        return json.has(key) && !json.get(key).isJsonNull() ? method_15261(json, key) : defaultValue;
    }
}
