package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for Minecraft's TranslatableTextContent (class_2588): a translation key with arguments. Translations
 * come from every {@code assets/<ns>/lang/en_us.json} on the classpath; a missing vanilla block, item or entity
 * name is made from its id ({@code item.minecraft.diamond_sword} gives "Diamond Sword"); any other missing key
 * reads as the fallback, or else as the key itself.
 */
public class class_2588 implements class_7417 {
    /** No arguments. */
    public static final Object[] NO_ARGS = new Object[0];

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Pattern LANG_FILE = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");
    private static final Pattern VANILLA_NAME = Pattern.compile(
            "(?:block|item|entity|biome|enchantment|effect)\\.minecraft\\.(?:[a-z0-9_]+\\.)*([a-z0-9_]+)");
    private static Map<String, String> translations;

    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** getKey */
    public String method_11022() {
        return key;
    }

    /** getArgs */
    public Object[] method_11023() {
        return args;
    }

    @Override
    public String asString() {
        String pattern = hasTranslation(key) ? translate(key) : fallback != null ? fallback : translate(key);
        return format(pattern);
    }

    /** The pattern with {@code %s}, {@code %1$s} and {@code %%} filled in; unknown arguments stay as they are. */
    private String format(String pattern) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = ARG.matcher(pattern);
        int next = 0;
        int end = 0;
        while (matcher.find()) {
            out.append(pattern, end, matcher.start());
            end = matcher.end();
            if ("%".equals(matcher.group(2))) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            out.append(index >= 0 && index < args.length ? argString(args[index]) : matcher.group());
        }
        return out.append(pattern.substring(end)).toString();
    }

    private static String argString(Object arg) {
        return arg instanceof class_5348 text ? text.getString() : String.valueOf(arg);
    }

    /** The translation of {@code key}: the loaded one, a name made from a vanilla id, or the key itself. */
    public static String translate(String key) {
        String loaded = translations().get(key);
        if (loaded != null) {
            return loaded;
        }
        Matcher vanilla = VANILLA_NAME.matcher(key);
        // A vanilla key with no loaded line gets its id title-cased, which the game does not do
        // and which can differ from the game's text: block.minecraft.tnt gives "Tnt" here, where
        // the game shows "TNT".
        return vanilla.matches() ? nameFromId(vanilla.group(1)) : key;
    }

    /** Whether {@code key} has a translation, loaded or made from a vanilla id. */
    public static boolean hasTranslation(String key) {
        // Unlike the game's lookup, a key matching a vanilla id counts as translated even with no
        // loaded line, so asString then never uses the fallback for it.
        return translations().containsKey(key) || VANILLA_NAME.matcher(key).matches();
    }

    /** {@code diamond_sword} as "Diamond Sword". */
    private static String nameFromId(String path) {
        StringBuilder out = new StringBuilder();
        for (String word : path.split("_")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!out.isEmpty()) {
                out.append(' ');
            }
            out.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return out.toString();
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = loadTranslations();
        }
        return translations;
    }

    /** Every en_us.json of every namespace on the classpath, later namespaces (in name order) winning. */
    private static Map<String, String> loadTranslations() {
        // Unlike the game, which takes translations from the resource packs of its chosen
        // language, this stub always reads the en_us.json files found on the classpath, once, on
        // first use, and never reloads them.
        TreeSet<String> namespaces = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                findNamespaces(new File(entry), namespaces);
            }
        }
        try {
            Enumeration<URL> roots = class_2588.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    findNamespaces(new File(root.toURI()).getParentFile(), namespaces);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Couldn't list the classpath's assets", e);
        }
        Map<String, String> loaded = new HashMap<>();
        for (String namespace : namespaces) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            try {
                Enumeration<URL> files = class_2588.class.getClassLoader().getResources(path);
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream();
                            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                            loaded.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Couldn't read " + path, e);
            }
        }
        return loaded;
    }

    /** Adds the namespaces that have an en_us.json under a classpath folder or jar. */
    private static void findNamespaces(File root, TreeSet<String> namespaces) {
        if (root.isDirectory()) {
            File[] dirs = new File(root, "assets").listFiles(File::isDirectory);
            for (File dir : dirs == null ? new File[0] : dirs) {
                if (new File(dir, "lang/en_us.json").isFile()) {
                    namespaces.add(dir.getName());
                }
            }
        } else if (root.isFile() && root.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(root)) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    Matcher matcher = LANG_FILE.matcher(entries.nextElement().getName());
                    if (matcher.matches()) {
                        namespaces.add(matcher.group(1));
                    }
                }
            } catch (IOException e) {
                // Not a readable jar: it holds no translations.
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 other && key.equals(other.key) && Objects.equals(fallback, other.fallback)
                && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, fallback, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
