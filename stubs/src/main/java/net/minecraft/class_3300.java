package net.minecraft;

/**
 * Stand-in for Minecraft's ResourceManager (class_3300): the files of one resource type. The
 * stand-in's manager reads them from the classpath: every directory and jar that has a
 * {@code data/} or {@code assets/} folder, the first one to hold a file winning.
 */

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

public interface class_3300 extends class_5912 {
    /**
     * Stand-in-only (findResources): the files under {@code <type dir>/<ns>/<folder>/}, in any
     * namespace and any depth, whose id ({@code ns:folder/...}) passes the filter, sorted by id.
     */
    Map<class_2960, URL> findResources(String folder, Predicate<class_2960> filter);

    /** Stand-in-only: the manager of one resource type over the classpath. */
    static class_3300 ofClasspath(class_3264 type) {
        return new Classpath(type);
    }

    /** A resource manager reading {@code data/} or {@code assets/} from the classpath roots. */
    final class Classpath implements class_3300 {
        private static List<Path> roots;
        private static final Map<Path, FileSystem> JARS = new LinkedHashMap<>();

        private final class_3264 type;

        private Classpath(class_3264 type) {
            this.type = type;
        }

        /**
         * Minecraft's getResource gives an Optional of a Resource, which carries its pack and its
         * metadata, while this stub gives only the file's URL and reads from classpath roots
         * instead of loaded resource packs.
         */
        @Override
        public Optional<URL> method_14486(class_2960 id) {
            for (Path root : roots()) {
                Path file = root.resolve(type.directory()).resolve(id.method_12836()).resolve(id.method_12832());
                if (Files.isRegularFile(file)) {
                    return Optional.of(toUrl(file));
                }
            }
            return Optional.empty();
        }

        /**
         * Minecraft's own findResources takes the same folder and identifier filter but maps each
         * id to a Resource from the loaded packs, not to a URL.
         */
        @Override
        public Map<class_2960, URL> findResources(String folder, Predicate<class_2960> filter) {
            Map<class_2960, URL> found = new TreeMap<>();
            for (Path root : roots()) {
                Path top = root.resolve(type.directory());
                if (!Files.isDirectory(top)) {
                    continue;
                }
                for (Path namespace : list(top)) {
                    Path base = namespace.resolve(folder);
                    if (!Files.isDirectory(base)) {
                        continue;
                    }
                    String ns = namespace.getFileName().toString().replace("/", "");
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = folder + "/" + base.relativize(file).toString().replace('\\', '/');
                            class_2960 id = class_2960.tryOf(ns, path);
                            if (id != null && filter.test(id)) {
                                found.putIfAbsent(id, toUrl(file));
                            }
                        });
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
            return found;
        }

        /**
         * Stand-in-only: the classpath's roots, found from the class loader (directories and jars
         * holding data/, assets/ or fabric.mod.json) and from java.class.path (with the Class-Path
         * of manifest-only jars, as test runners use).
         */
        public static synchronized List<Path> roots() {
            if (roots == null) {
                Set<Path> found = new LinkedHashSet<>();
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = class_3300.class.getClassLoader();
                }
                try {
                    for (String marker : List.of("data", "assets", "fabric.mod.json")) {
                        for (URL url : Collections.list(loader.getResources(marker))) {
                            addRoot(found, rootOf(url, marker));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                    if (!entry.isEmpty()) {
                        addEntry(found, Path.of(entry).toAbsolutePath(), true);
                    }
                }
                roots = List.copyOf(found);
            }
            return roots;
        }

        private static void addEntry(Set<Path> found, Path entry, boolean followManifest) {
            if (Files.isDirectory(entry)) {
                addRoot(found, entry);
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                addRoot(found, jarRoot(entry));
                if (followManifest) {
                    for (Path listed : manifestClassPath(entry)) {
                        addEntry(found, listed, false);
                    }
                }
            }
        }

        /** Keeps a root only if it has something this manager can serve. */
        private static void addRoot(Set<Path> found, Path root) {
            if (root != null && (Files.isDirectory(root.resolve("data")) || Files.isDirectory(root.resolve("assets")))) {
                found.add(root);
            }
        }

        private static Path rootOf(URL url, String marker) {
            try {
                if (url.getProtocol().equals("file")) {
                    Path path = Path.of(url.toURI());
                    return path.getParent();
                }
                if (url.getProtocol().equals("jar")) {
                    String spec = url.getPath();
                    String jar = spec.substring(0, spec.indexOf("!/"));
                    return jarRoot(Path.of(URI.create(jar)));
                }
            } catch (URISyntaxException | IllegalArgumentException e) {
                throw new IllegalStateException("Unreadable classpath entry " + url, e);
            }
            return null;
        }

        private static Path jarRoot(Path jar) {
            synchronized (JARS) {
                FileSystem fs = JARS.computeIfAbsent(jar.toAbsolutePath().normalize(), path -> {
                    try {
                        return FileSystems.newFileSystem(path);
                    } catch (IOException e) {
                        throw new UncheckedIOException("Couldn't open " + path, e);
                    }
                });
                return fs.getPath("/");
            }
        }

        private static List<Path> manifestClassPath(Path jar) {
            List<Path> listed = new ArrayList<>();
            try (JarFile file = new JarFile(jar.toFile())) {
                Manifest manifest = file.getManifest();
                String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                if (classPath != null) {
                    for (String part : classPath.trim().split("\\s+")) {
                        try {
                            listed.add(Path.of(jar.toUri().resolve(part)));
                        } catch (IllegalArgumentException e) {
                            listed.add(jar.resolveSibling(part));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return listed;
        }

        private static List<Path> list(Path dir) {
            try (Stream<Path> children = Files.list(dir)) {
                return children.filter(Files::isDirectory).sorted().toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static URL toUrl(Path file) {
            try {
                return file.toUri().toURL();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
