/*
 * Builds a 128 by 128 array of map colour bytes from biome data around a centre point. The first
 * pass of survey classifies one sample per pixel into a Kind through kindOf, with samples spaced
 * blocksPerPixel apart at a single height. A second pass shades each pixel from its Kind and,
 * using edge, outlines land pixels that border water. Both passes share the row-major kinds array,
 * so every neighbour must be classified before shading starts.
 */
package com.dalmeren.adventurersguild.tavern;

import net.minecraft.class_1959;
import net.minecraft.class_1972;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3620;
import net.minecraft.class_6880;
import net.minecraft.class_6908;

/**
 * Reads the world around a point and turns it into filled-map pixels.
 */
public final class WarTableSurvey {

    public static final int SIZE = 128;

    private WarTableSurvey() {}

    /** Blocks covered by a single pixel at a given map scale. */
    public static int blocksPerPixel(int scale) {
        // Each scale step doubles the span: scale 0 gives 1 block per pixel, and scale 3 gives 8.
        return 1 << scale;
    }

    /** Colours for a 128x128 patch of world centred on [centre], sampled by biome at sea level. */
    public static byte[] survey(class_3218 level, class_2338 centre, int scale) {
        int step = blocksPerPixel(scale);
        // Every sample uses this one height, so the map shows biomes at that level only.
        int y = level.method_8615();

        Kind[] kinds = new Kind[SIZE * SIZE];
        for (int pz = 0; pz < SIZE; pz++) {
            for (int px = 0; px < SIZE; px++) {
                // Pixels are laid out symmetrically around the centre and sampled at their middle.
                // With step 8, px 0 samples centre x minus 508 and px 127 samples centre x plus
                // 508, so the map spans centre minus 512 to centre plus 511. With step 1, step/2
                // is 0 and px 64 samples the centre block itself.
                class_2338 at = new class_2338(
                        centre.method_10263() + (px - SIZE / 2) * step + step / 2, y,
                        centre.method_10260() + (pz - SIZE / 2) * step + step / 2);
                // Index px + pz * SIZE stores rows by z; edge and the shading pass rely on the
                // same layout.
                kinds[px + pz * SIZE] = kindOf(level.method_23753(at), at);
            }
        }

        byte[] pixels = new byte[SIZE * SIZE];
        for (int pz = 0; pz < SIZE; pz++) {
            for (int px = 0; px < SIZE; px++) {
                Kind kind = kinds[px + pz * SIZE];
                class_3620.class_6594 brightness = kind.brightness;

                // Outline land along the coast.
                if (edge(kinds, px, pz, kind)) {
                    brightness = kind.water ? class_3620.class_6594.field_34761 : class_3620.class_6594.field_34762;
                }
                // method_38481 packs the kind's colour and the chosen shade into the single byte a
                // map pixel holds.
                pixels[px + pz * SIZE] = kind.colour.method_38481(brightness);
            }
        }
        return pixels;
    }

    /**
     * Returns true only for a land pixel that has a water pixel among its in-grid four neighbours.
     * The first neighbour whose water flag differs decides, and for a water pixel that answer is
     * false. Neighbours with the same flag are passed over.
     */
    private static boolean edge(Kind[] kinds, int px, int pz, Kind self) {
        for (int[] n : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int nx = px + n[0];
            int nz = pz + n[1];
            // Pixels on the grid border are compared only with neighbours inside the grid, so
            // nothing beyond the map counts as coast.
            if (nx < 0 || nz < 0 || nx >= SIZE || nz >= SIZE) continue;
            Kind other = kinds[nx + nz * SIZE];
            if (self.water != other.water) return !self.water;
        }
        return false;
    }

    /** Map colour and shade for each kind of biome. */
    enum Kind {
        /**
         * The three water kinds share one colour and differ only by shade.
         */
        DEEP_OCEAN(class_3620.field_16019, class_3620.class_6594.field_34759, true),
        OCEAN(class_3620.field_16019, class_3620.class_6594.field_34760, true),
        RIVER(class_3620.field_16019, class_3620.class_6594.field_34761, true),
        BEACH(class_3620.field_15986, class_3620.class_6594.field_34761, false),
        DESERT(class_3620.field_15986, class_3620.class_6594.field_34760, false),
        BADLANDS(class_3620.field_15981, class_3620.class_6594.field_34760, false),
        SNOW(class_3620.field_16022, class_3620.class_6594.field_34760, false),
        MOUNTAIN(class_3620.field_16023, class_3620.class_6594.field_34760, false),
        JUNGLE(class_3620.field_16004, class_3620.class_6594.field_34759, false),
        SAVANNA(class_3620.field_16010, class_3620.class_6594.field_34759, false),
        TAIGA(class_3620.field_15995, class_3620.class_6594.field_34759, false),
        FOREST(class_3620.field_16004, class_3620.class_6594.field_34760, false),
        SWAMP(class_3620.field_15995, class_3620.class_6594.field_34762, false),
        MUSHROOM(class_3620.field_16014, class_3620.class_6594.field_34760, false),
        NETHER(class_3620.field_16012, class_3620.class_6594.field_34760, false),
        END(class_3620.field_15986, class_3620.class_6594.field_34759, false),
        PLAINS(class_3620.field_15999, class_3620.class_6594.field_34760, false);

        final class_3620 colour;
        final class_3620.class_6594 brightness;
        final boolean water;

        Kind(class_3620 colour, class_3620.class_6594 brightness, boolean water) {
            this.colour = colour;
            this.brightness = brightness;
            this.water = water;
        }
    }

    /**
     * Checks run in order and the first match wins, so the water, dimension and beach kinds take
     * precedence over the later ones. A biome matching no check maps to PLAINS.
     */
    static Kind kindOf(class_6880<class_1959> biome, class_2338 pos) {
        if (biome.method_40220(class_6908.field_36508)) return Kind.DEEP_OCEAN;
        if (biome.method_40220(class_6908.field_36509)) return Kind.OCEAN;
        if (biome.method_40220(class_6908.field_36511)) return Kind.RIVER;
        if (biome.method_40220(class_6908.field_36518)) return Kind.NETHER;
        if (biome.method_40220(class_6908.field_37394)) return Kind.END;
        if (biome.method_40220(class_6908.field_36510)) return Kind.BEACH;
        if (biome.method_40220(class_6908.field_36513)) return Kind.BADLANDS;
        if (biome.method_40225(class_1972.field_9424)) return Kind.DESERT;
        if (biome.method_40225(class_1972.field_9462)) return Kind.MUSHROOM;
        if (biome.method_40225(class_1972.field_9471) || biome.method_40225(class_1972.field_38748)) return Kind.SWAMP;
        // This is the only check that depends on the sample position rather than the biome alone.
        // It sits before the mountain, jungle, savanna, taiga and forest tag checks, so a position
        // passing it reads as SNOW even in a biome those tags would match.
        if (biome.comp_349().method_33599(pos)) return Kind.SNOW;
        if (biome.method_40220(class_6908.field_36512)) return Kind.MOUNTAIN;
        if (biome.method_40220(class_6908.field_36516)) return Kind.JUNGLE;
        if (biome.method_40220(class_6908.field_37392)) return Kind.SAVANNA;
        if (biome.method_40220(class_6908.field_36515)) return Kind.TAIGA;
        if (biome.method_40220(class_6908.field_36517)) return Kind.FOREST;
        return Kind.PLAINS;
    }
}
