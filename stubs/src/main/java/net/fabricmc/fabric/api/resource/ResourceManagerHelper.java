package net.fabricmc.fabric.api.resource;

/**
 * Stand-in for Fabric's ResourceManagerHelper: the reload listeners of one resource type. The
 * stand-in runs them when the host reloads that type (server data at server start).
 */

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;
import net.minecraft.class_4080;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final Map<class_2960, IdentifiableResourceReloadListener> listeners = new LinkedHashMap<>();

    private ResourceManagerHelper() {}

    /** The helper of a resource type. */
    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    /** Adds a listener; its id must not be taken. */
    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        if (listeners.putIfAbsent(listener.getFabricId(), listener) != null) {
            throw new IllegalArgumentException("A reload listener is already registered as " + listener.getFabricId());
        }
    }

    /** Stand-in-only: the registered listeners, each after the ones it depends on. */
    public synchronized List<IdentifiableResourceReloadListener> listeners() {
        List<IdentifiableResourceReloadListener> ordered = new ArrayList<>();
        Set<IdentifiableResourceReloadListener> visiting = new HashSet<>();
        for (IdentifiableResourceReloadListener listener : listeners.values()) {
            addAfterDependencies(listener, ordered, visiting);
        }
        return ordered;
    }

    private void addAfterDependencies(IdentifiableResourceReloadListener listener,
            List<IdentifiableResourceReloadListener> ordered, Set<IdentifiableResourceReloadListener> visiting) {
        // A listener met again while its own dependencies are being placed closes a cycle, which
        // is broken there.
        if (ordered.contains(listener) || !visiting.add(listener)) {
            return;
        }
        for (class_2960 dependency : listener.getFabricDependencies()) {
            IdentifiableResourceReloadListener before = listeners.get(dependency);
            if (before != null && before != listener) {
                addAfterDependencies(before, ordered, visiting);
            }
        }
        ordered.add(listener);
    }

    /**
     * Stand-in-only: runs every listener against a manager, in order. A listener is either a
     * one-step reloader (class_4013) or a prepare-then-apply one (class_4080).
     */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : listeners()) {
            if (listener instanceof class_4013 synchronous) {
                synchronous.method_14491(manager);
            } else if (listener instanceof class_4080<?> prepared) {
                prepared.reloadFrom(manager);
            } else {
                throw new IllegalStateException("Don't know how to reload " + listener.getFabricId());
            }
        }
    }
}
