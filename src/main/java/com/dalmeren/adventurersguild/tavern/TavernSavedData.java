/*
 * Keeps the list of tavern plots for one level and persists it as saved data under a fixed name.
 * Callers fetch the instance with get and query it by box, position or crate position. They change
 * it only through add and remove, which flag it for saving.
 */
package com.dalmeren.adventurersguild.tavern;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_7225;

/** Every tavern plot in a level. */
public class TavernSavedData extends class_18 {

    private static final String NAME = "adventurersguild_taverns";

    private final List<TavernPlot> plots = new ArrayList<>();

    /**
     * Returns the stored instance for this level, creating an empty one or reading it from the
     * saved tag through load on first use.
     */
    public static TavernSavedData get(class_3218 level) {
        return level.method_17983().method_17924(
                new class_18.class_8645<>(TavernSavedData::new, TavernSavedData::load, null), NAME);
    }

    /**
     * Returns a copy, so callers cannot change the list without going through add and remove.
     */
    public List<TavernPlot> plots() {
        return List.copyOf(plots);
    }

    /** True if [box] intersects any existing plot. */
    public boolean overlapsAny(class_3341 box) {
        return plots.stream().anyMatch(p -> p.box().method_14657(box));
    }

    /**
     * If several plot boxes contained the position, the earliest added plot would be returned.
     */
    public Optional<TavernPlot> containing(class_2338 pos) {
        return plots.stream().filter(p -> p.box().method_14662(pos)).findFirst();
    }

    public Optional<TavernPlot> byCrate(class_2338 cratePos) {
        return plots.stream().filter(p -> p.cratePos().equals(cratePos)).findFirst();
    }

    public void add(TavernPlot plot) {
        plots.add(plot);
        method_80();
    }

    public void remove(TavernPlot plot) {
        // Record equality compares every component, so a plot is removed only if it equals the
        // stored one in id, box, tier and the rest. The save flag is set only when the list
        // actually changed.
        if (plots.remove(plot)) method_80();
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (TavernPlot plot : plots) list.add(plot.save());
        tag.method_10566("plots", list);
        return tag;
    }

    private static TavernSavedData load(class_2487 tag, class_7225.class_7874 registries) {
        TavernSavedData data = new TavernSavedData();
        // Type 10 is the NBT compound tag type, so only compound entries are read back as plots.
        class_2499 list = tag.method_10554("plots", 10);
        for (int i = 0; i < list.size(); i++) {
            data.plots.add(TavernPlot.load(list.method_10602(i)));
        }
        return data;
    }
}
