package net.minecraft;

/** Stand-in for Minecraft's Identifier (class_2960): a namespaced id such as {@code minecraft:stone}. */
public final class class_2960 implements Comparable<class_2960> {
    /** The namespace an id without one gets. */
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of: builds an id, throwing when either part has characters ids may not use. */
    public static class_2960 method_60655(String namespace, String path) {
        class_2960 id = tryOf(namespace, path);
        if (id == null) {
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return id;
    }

    /** of: parses {@code namespace:path} (namespace {@code minecraft} when left out), throwing on bad ids. */
    public static class_2960 method_60654(String id) {
        class_2960 parsed = method_12829(id);
        if (parsed == null) {
            throw new IllegalArgumentException("Invalid identifier: " + id);
        }
        return parsed;
    }

    /** ofVanilla */
    public static class_2960 method_60656(String path) {
        return method_60655(DEFAULT_NAMESPACE, path);
    }

    /** tryParse: the parsed id, or null when the text is not a valid id. */
    public static class_2960 method_12829(String id) {
        if (id == null) {
            return null;
        }
        int colon = id.indexOf(':');
        if (colon < 0) {
            return tryOf(DEFAULT_NAMESPACE, id);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon);
        return tryOf(namespace, id.substring(colon + 1));
    }

    /** The id, or null when a part is not valid. */
    public static class_2960 tryOf(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            return null;
        }
        return new class_2960(namespace, path);
    }

    private static boolean valid(String part, boolean allowSlash) {
        if (part == null) {
            return false;
        }
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.'
                    || (allowSlash && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    /** getNamespace */
    public String method_12836() {
        return namespace;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(class_2960 other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
