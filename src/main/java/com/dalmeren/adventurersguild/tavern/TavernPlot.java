/*
 * Holds one claimed plot and converts it to and from a compound tag. save and load use the same
 * seven keys, and the static helpers keep the box array layout and the rotation lookup in one
 * place for both directions.
 */
package com.dalmeren.adventurersguild.tavern;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_3341;

/** One claimed tavern plot. */
public record TavernPlot(
        UUID id,
        UUID owner,
        class_3341 box,
        class_2338 origin,
        class_2470 rotation,
        class_2338 cratePos,
        int tier) {

    /**
     * Positions are stored as packed longs and the rotation by its string name, so load must
     * unpack them with the matching methods.
     */
    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_25927("id", id);
        tag.method_25927("owner", owner);
        tag.method_10539("box", writeBox(box));
        tag.method_10544("origin", origin.method_10063());
        tag.method_10582("rotation", rotation.method_15434());
        tag.method_10544("crate", cratePos.method_10063());
        tag.method_10569("tier", tier);
        return tag;
    }

    public static TavernPlot load(class_2487 tag) {
        return new TavernPlot(
                tag.method_25926("id"),
                tag.method_25926("owner"),
                readBox(tag.method_10561("box")),
                class_2338.method_10092(tag.method_10537("origin")),
                rotationByName(tag.method_10558("rotation")),
                class_2338.method_10092(tag.method_10537("crate")),
                tag.method_10550("tier")
        );
    }

    /**
     * The six box values go into the array in a fixed order, and readBox passes them to the
     * constructor by index in that same order. Changing one method without the other scrambles
     * saved boxes.
     */
    static int[] writeBox(class_3341 b) {
        return new int[]{b.method_35415(), b.method_35416(), b.method_35417(), b.method_35418(),
                b.method_35419(), b.method_35420()};
    }

    static class_3341 readBox(int[] b) {
        return new class_3341(b[0], b[1], b[2], b[3], b[4], b[5]);
    }

    /**
     * An unmatched name falls back to field_11467 instead of failing, so a bad saved rotation
     * still loads.
     */
    static class_2470 rotationByName(String name) {
        for (class_2470 r : class_2470.values()) {
            if (r.method_15434().equals(name)) return r;
        }
        return class_2470.field_11467;
    }
}
