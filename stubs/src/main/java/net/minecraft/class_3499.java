package net.minecraft;

/**
 * Stand-in for Minecraft's StructureTemplate (class_3499): a saved box of blocks, as a structure
 * {@code .nbt} file holds it ({@code size}, {@code palette} or {@code palettes}, {@code blocks} with
 * {@code pos}, {@code state} and {@code nbt}, {@code entities}). Palettes are kept as the NBT they were
 * read from and turned into block states only when placed.
 */

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class class_3499 {

    private class_2382 size = class_2382.field_11176;
    private final List<List<class_2487>> palettes = new ArrayList<>();
    private final List<Block> blocks = new ArrayList<>();
    private final List<class_2487> entities = new ArrayList<>();
    private int dataVersion = 3955;

    public class_3499() {
    }

    /** getSize */
    public class_2382 method_15160() {
        return size;
    }

    /** readNbt: replaces this template's contents with those in {@code nbt}. */
    public void readNbt(class_2487 nbt) {
        palettes.clear();
        blocks.clear();
        entities.clear();
        class_2499 sizeTag = nbt.method_10554("size", class_2520.INT_TYPE);
        size = sizeTag.size() == 3
                ? new class_2382(sizeTag.method_10600(0), sizeTag.method_10600(1), sizeTag.method_10600(2))
                : class_2382.field_11176;
        if (nbt.method_10573("palettes", class_2520.LIST_TYPE)) {
            class_2499 lists = nbt.method_10554("palettes", class_2520.LIST_TYPE);
            for (int i = 0; i < lists.size(); i++) palettes.add(compounds(lists.method_10603(i)));
        } else {
            palettes.add(compounds(nbt.method_10554("palette", class_2520.COMPOUND_TYPE)));
        }
        class_2499 blockTags = nbt.method_10554("blocks", class_2520.COMPOUND_TYPE);
        for (int i = 0; i < blockTags.size(); i++) {
            class_2487 cell = blockTags.method_10602(i);
            class_2499 pos = cell.method_10554("pos", class_2520.INT_TYPE);
            class_2487 blockNbt = cell.method_10573("nbt", class_2520.COMPOUND_TYPE) ? cell.method_10562("nbt") : null;
            blocks.add(new Block(new class_2338(pos.method_10600(0), pos.method_10600(1), pos.method_10600(2)),
                    cell.method_10550("state"), blockNbt));
        }
        entities.addAll(compounds(nbt.method_10554("entities", class_2520.COMPOUND_TYPE)));
        if (nbt.method_10545("DataVersion")) dataVersion = nbt.method_10550("DataVersion");
    }

    /** writeNbt: this template's contents into {@code nbt}, which is returned. */
    public class_2487 method_15175(class_2487 nbt) {
        nbt.method_10566("size", ints(size.method_10263(), size.method_10264(), size.method_10260()));
        if (palettes.size() > 1) {
            class_2499 lists = new class_2499();
            for (List<class_2487> palette : palettes) lists.add(list(palette));
            nbt.method_10566("palettes", lists);
        } else {
            nbt.method_10566("palette", list(palettes.isEmpty() ? List.of() : palettes.get(0)));
        }
        class_2499 blockTags = new class_2499();
        for (Block block : blocks) {
            class_2487 cell = new class_2487();
            cell.method_10566("pos", ints(block.pos().method_10263(), block.pos().method_10264(), block.pos().method_10260()));
            cell.method_10569("state", block.state());
            if (block.nbt() != null) cell.method_10566("nbt", block.nbt().method_10553());
            blockTags.add(cell);
        }
        nbt.method_10566("blocks", blockTags);
        nbt.method_10566("entities", list(entities));
        nbt.method_10569("DataVersion", dataVersion);
        return nbt;
    }

    /**
     * transformAround: {@code pos} mirrored, then turned by {@code rotation} about the vertical line
     * through {@code pivot} (clockwise seen from above, so north becomes east).
     */
    public static class_2338 method_15168(class_2338 pos, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        if (mirror == class_2415.field_11300) z = -z;
        if (mirror == class_2415.field_11301) x = -x;
        int dx = x - pivot.method_10263();
        int dz = z - pivot.method_10260();
        for (int turn = 0; turn < rotation.quarterTurns(); turn++) {
            int turned = -dz;
            dz = dx;
            dx = turned;
        }
        return new class_2338(pivot.method_10263() + dx, y, pivot.method_10260() + dz);
    }

    /** calculateBoundingBox: the box the template covers when placed at {@code pos} with {@code data}. */
    public class_3341 method_16187(class_3492 data, class_2338 pos) {
        class_2338 far = new class_2338(size.method_10263() - 1, size.method_10264() - 1, size.method_10260() - 1);
        class_2338 a = method_15168(class_2338.field_10980, data.getMirror(), data.getRotation(), data.getPosition());
        class_2338 b = method_15168(far, data.getMirror(), data.getRotation(), data.getPosition());
        return class_3341.method_34390(a.method_10081(pos), b.method_10081(pos));
    }

    /**
     * Places the template's blocks (first palette) at {@code pos}, turned and mirrored by {@code data},
     * with the given update flags; block entities load the blocks' saved NBT. Entities are not placed.
     */
    public void place(class_1937 world, class_2338 pos, class_3492 data, int flags) {
        if (palettes.isEmpty()) return;
        @SuppressWarnings("unchecked")
        class_7871<class_2248> lookup = (class_7871<class_2248>) (class_7871<?>) class_7923.field_41175.method_46771();
        List<class_2487> palette = palettes.get(0);
        List<class_2680> states = new ArrayList<>(palette.size());
        for (class_2487 entry : palette) states.add(class_2512.method_10681(lookup, entry));
        for (Block block : blocks) {
            class_2680 state = states.get(block.state()).method_26186(data.getRotation());
            class_2338 at = method_15168(block.pos(), data.getMirror(), data.getRotation(), data.getPosition()).method_10081(pos);
            world.method_8652(at, state, flags);
            if (block.nbt() != null && world.method_8321(at) instanceof class_2586 blockEntity) {
                class_2487 nbt = block.nbt().method_10553();
                nbt.method_10569("x", at.method_10263());
                nbt.method_10569("y", at.method_10264());
                nbt.method_10569("z", at.method_10260());
                blockEntity.method_58690(nbt, world.method_30349());
                blockEntity.method_5431();
            }
        }
    }

    private static List<class_2487> compounds(class_2499 list) {
        List<class_2487> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) out.add(list.method_10602(i).method_10553());
        return out;
    }

    private static class_2499 list(List<class_2487> compounds) {
        class_2499 list = new class_2499();
        for (class_2487 compound : compounds) list.add(compound.method_10553());
        return list;
    }

    private static class_2499 ints(int... values) {
        class_2499 list = new class_2499();
        for (int value : values) list.add(class_2497.of(value));
        return list;
    }

    /** One saved block: its position in the template, its palette index and its block-entity NBT. */
    private record Block(class_2338 pos, int state, @Nullable class_2487 nbt) {
    }
}
