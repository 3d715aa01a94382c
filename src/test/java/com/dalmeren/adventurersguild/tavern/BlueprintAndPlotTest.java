/*
 * Tests the tavern's blueprint data read from structure-template NBT, plot placement for each
 * horizontal facing, and the wood swap. A hand-built 5×4×5 room tag holds a palette plus block
 * cells, each with a position and a palette index. It is read through the block registry and
 * checked for material counts, standing and indoor spots, fire spots, doors, beds and seats. A
 * copy with cells removed shows how an opening in the wall changes indoor detection. Placement
 * checks box sizes and where the template's corners land, and the swap checks that block
 * properties survive a change of wood.
 */
package com.dalmeren.adventurersguild.tavern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2465;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_7871;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Blueprints read from template NBT, plots placed from each facing, and the wood swap. */
class BlueprintAndPlotTest {

    private static class_2248 block(String id) {
        return class_7923.field_41175.method_10223(class_2960.method_60656(id));
    }

    private static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(class_2960.method_60656(id));
    }

    /**
     * Builds an NBT list of int tags, the form used here for the template size and for each cell's
     * position.
     */
    private static class_2499 ints(int... values) {
        class_2499 list = new class_2499();
        for (int v : values) list.add(class_2497.of(v));
        return list;
    }

    /** A palette entry: the block's id and the properties it sets. */
    private static class_2487 paletteEntry(String id, String... properties) {
        class_2487 entry = new class_2487();
        entry.method_10582("Name", "minecraft:" + id);
        class_2487 props = new class_2487();
        // Properties come as alternating key and value. An odd count throws
        // ArrayIndexOutOfBoundsException when it reads past the last key.
        for (int i = 0; i < properties.length; i += 2) props.method_10582(properties[i], properties[i + 1]);
        entry.method_10566("Properties", props);
        return entry;
    }

    /**
     * A 5x4x5 room: a spruce floor, two-high walls with a door on the east side, and inside a
     * campfire, a stair seat, a log bench and a bed.
     */
    private static class_2487 room() {
        // Palette indices are 0 planks, 1 lower door, 2 upper door, 3 campfire, 4 stairs, 5 log, 6
        // bed foot and 7 bed head. Each cell names one of these by its fourth number.
        List<class_2487> palette = List.of(
                paletteEntry("spruce_planks"),
                paletteEntry("spruce_door", "facing", "east", "half", "lower"),
                paletteEntry("spruce_door", "facing", "east", "half", "upper"),
                paletteEntry("campfire"),
                paletteEntry("spruce_stairs", "facing", "north", "half", "bottom", "shape", "straight"),
                paletteEntry("spruce_log", "axis", "z"),
                paletteEntry("red_bed", "facing", "north", "part", "foot"),
                paletteEntry("red_bed", "facing", "north", "part", "head"));
        List<int[]> cells = new ArrayList<>();
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                // Every x, z gets a floor plank at y 0, making 25 cells.
                cells.add(new int[]{x, 0, z, 0});
                boolean edge = x == 0 || x == 4 || z == 0 || z == 4;
                // Edge cells get planks at y 1 and 2, except x 4, z 2, which is left for the door.
                // Sixteen edge cells less that one gives 15 per layer, and 25 + 15 + 15 = 55.
                if (edge && !(x == 4 && z == 2)) {
                    cells.add(new int[]{x, 1, z, 0});
                    cells.add(new int[]{x, 2, z, 0});
                }
            }
        }
        // The two door halves come first, then the furnishings. The campfire sits at the centre
        // (2,1,2), the stairs at (1,1,1) and the log at (1,1,3). The bed foot is at (3,1,3) and
        // the bed head at (3,1,2).
        cells.add(new int[]{4, 1, 2, 1});
        cells.add(new int[]{4, 2, 2, 2});
        cells.add(new int[]{2, 1, 2, 3});
        cells.add(new int[]{1, 1, 1, 4});
        cells.add(new int[]{1, 1, 3, 5});
        cells.add(new int[]{3, 1, 3, 6});
        cells.add(new int[]{3, 1, 2, 7});

        class_2487 tag = new class_2487();
        // The top-level keys are size, palette and blocks, and each block entry holds pos and
        // state.
        tag.method_10566("size", ints(5, 4, 5));
        class_2499 paletteTag = new class_2499();
        paletteTag.addAll(palette);
        tag.method_10566("palette", paletteTag);
        class_2499 blocks = new class_2499();
        for (int[] cell : cells) {
            class_2487 entry = new class_2487();
            entry.method_10566("pos", ints(cell[0], cell[1], cell[2]));
            entry.method_10569("state", cell[3]);
            blocks.add(entry);
        }
        tag.method_10566("blocks", blocks);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static BlueprintData read(class_2487 tag) {
        // The block registry is handed to fromTag through an unchecked cast to the lookup type it
        // takes.
        return BlueprintData.fromTag(tag, (class_7871<class_2248>) class_7923.field_41175.method_46771());
    }

    @Test
    void aBlueprintReadsItsCellsCostsAndFurnishings() {
        BlueprintData data = read(room());

        assertEquals(5, data.size().method_10263());
        assertEquals(4, data.layers());
        // 25 floor + 15 + 15 wall planks; a door and a bed are paid once, by one of their halves.
        Map<class_1792, Integer> needs = data.requirements();
        assertEquals(55, needs.get(item("spruce_planks")));
        assertEquals(1, needs.get(item("spruce_door")));
        assertEquals(1, needs.get(item("red_bed")));
        assertEquals(1, needs.get(item("campfire")));
        // Most needed first.
        assertEquals(item("spruce_planks"), needs.keySet().iterator().next());

        // The four free floor cells inside are stand spots, and all of them are indoors.
        List<class_2338> spots = List.of(new class_2338(1, 1, 2), new class_2338(2, 1, 1),
                new class_2338(3, 1, 1), new class_2338(2, 1, 3));
        // The interior at y 1 is nine cells, x and z from 1 to 3. The campfire, stairs, log and
        // both bed halves fill five of them, leaving these four.
        assertEquals(4, data.standSpots().size());
        assertTrue(data.standSpots().containsAll(spots));
        assertTrue(data.indoorSpots().containsAll(spots));
        assertEquals(4, data.fireSpots().size());

        // Only the lower door half is listed, and only the bed's foot cell.
        assertEquals(List.of(new class_2338(4, 1, 2)), data.doors());
        assertEquals(List.of(new class_2338(3, 1, 3)), data.beds());

        // The stair seat faces away from its back; the log bench faces the fire.
        assertEquals(2, data.seats().size());
        BlueprintData.Seat stair = data.seats().stream()
                .filter(s -> s.local().equals(new class_2338(1, 1, 1))).findFirst().orElseThrow();
        // The stair was placed facing north. Its seat takes the facing asserted here and sits half
        // a block high.
        assertEquals(class_2350.field_11035, stair.facing());
        assertEquals(0.5, stair.height());
        BlueprintData.Seat bench = data.seats().stream()
                .filter(s -> s.local().equals(new class_2338(1, 1, 3))).findFirst().orElseThrow();
        assertEquals(class_2350.field_11034, bench.facing());
    }

    @Test
    void aGapInTheWallLetsTheOutsideIn() {
        class_2487 tag = room();
        // Take the door, the bed behind it and the stair seat out: nothing closes the room off.
        tag.method_10554("blocks", 10).removeIf(cell -> cell instanceof class_2487 c
                && List.of(1, 4, 6, 7).contains(c.method_10550("state")));
        // Removing states 1, 4, 6 and 7 drops the lower door, the stairs and both bed halves. The
        // upper door half at y 2 stays, leaving an open cell at (4, 1, 2).
        BlueprintData data = read(tag);
        // With the wall open no free cell counts as indoors, and the upper door half alone yields
        // no door.
        assertTrue(data.indoorSpots().isEmpty());
        assertTrue(data.doors().isEmpty());
    }

    @Test
    void plotsFromEveryFacingRunOutFromTheClickedBlock() {
        class_2338 clicked = new class_2338(100, 64, -40);
        for (class_2350 facing : List.of(class_2350.field_11043, class_2350.field_11034,
                class_2350.field_11035, class_2350.field_11039)) {
            // TIER_2 is placed from the same clicked block for each facing, so the box's x and z
            // sizes swap with the facing's axis.
            PlotPlacement.Placement p = PlotPlacement.place(TavernBlueprint.TIER_2, clicked, facing);
            class_3341 box = p.box();
            // 21 blocks along the facing, 25 across, 10 high, starting at the clicked height.
            boolean alongX = facing.method_10166() == class_2350.class_2351.field_11048;
            assertEquals(21, alongX ? box.method_35414() : box.method_14663(), facing.toString());
            assertEquals(25, alongX ? box.method_14663() : box.method_35414(), facing.toString());
            assertEquals(10, box.method_14660());
            assertEquals(64, box.method_35416());
            // The box starts one block past the click along the facing and ends 21 blocks out. The
            // clicked block and the 22nd block are both outside it.
            assertFalse(box.method_14662(clicked));
            assertTrue(box.method_14662(clicked.method_10079(facing, 1)));
            assertTrue(box.method_14662(clicked.method_10079(facing, 21)));
            assertFalse(box.method_14662(clicked.method_10079(facing, 22)));
            // The template's corners land inside the box and its front looks back at the player.
            assertTrue(box.method_14662(BlueprintData.toWorld(new class_2338(0, 0, 0), p.origin(), p.rotation())));
            assertTrue(box.method_14662(BlueprintData.toWorld(new class_2338(20, 9, 24), p.origin(), p.rotation())));
            // The rotation turns the direction passed in into the opposite of the facing.
            assertEquals(facing.method_10153(), p.rotation().method_10503(class_2350.field_11034));
            assertEquals(clicked.method_10084(), p.cratePos());
        }
    }

    @Test
    void theWholeTavernPlotHoldsEveryTier() {
        class_2338 clicked = new class_2338(0, 70, 0);
        // The whole-tavern plot keeps the core tier's origin, so every tier shares one anchor.
        PlotPlacement.Placement whole = PlotPlacement.placeTavern(clicked, class_2350.field_11034);
        PlotPlacement.Placement core = PlotPlacement.place(TavernBlueprint.CORE, clicked, class_2350.field_11034);
        assertEquals(core.origin(), whole.origin());
        // Tiers 6 to 8 are 50 wide: the union is wider than the core tier's 21.
        assertEquals(50, whole.box().method_35414());
        // 39 across and 21 high are the union's other two extents.
        assertEquals(39, whole.box().method_14663());
        assertEquals(21, whole.box().method_14660());
    }

    @Test
    void theWoodSwapKeepsPropertiesAndLeavesOtherBlocksAlone() {
        // Each block carries a property set to a non-default value, so the check sees whether it
        // survives the swap.
        class_2680 stairs = block("spruce_stairs").method_9564()
                .method_11657(class_2510.field_11571, class_2350.field_11034);
        class_2680 log = block("stripped_spruce_log").method_9564()
                .method_11657(class_2465.field_11459, class_2350.class_2351.field_11048);
        // Every wood in WOODS must yield its own stairs and stripped log. Crimson and warped yield
        // stems instead of logs.
        for (String wood : WoodPalette.WOODS) {
            class_2680 swapped = WoodPalette.swap(stairs, wood);
            assertEquals(wood + "_stairs", class_7923.field_41175.method_10221(swapped.method_26204()).method_12832());
            assertEquals(class_2350.field_11034, swapped.method_11654(class_2510.field_11571));

            class_2680 swappedLog = WoodPalette.swap(log, wood);
            boolean fungus = wood.equals("crimson") || wood.equals("warped");
            assertEquals("stripped_" + wood + (fungus ? "_stem" : "_log"),
                    class_7923.field_41175.method_10221(swappedLog.method_26204()).method_12832());
            assertEquals(class_2350.class_2351.field_11048, swappedLog.method_11654(class_2465.field_11459));
        }
        class_2680 stone = block("stone_bricks").method_9564();
        // A block that isn't made of wood comes back as the very same instance.
        assertSame(stone, WoodPalette.swap(stone, "oak"));
        // woodOf reads the wood name from an item, including a stripped log and a wood whose name
        // has two words.
        assertEquals("birch", WoodPalette.woodOf(item("stripped_birch_log")));
        assertEquals("dark_oak", WoodPalette.woodOf(item("dark_oak_planks")));
    }
}
