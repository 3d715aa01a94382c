package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's EnchantingTableBlock (class_2331): a table powered by the bookshelves
 * around it, two blocks out, with free space between.
 */
public class class_2331 extends class_2248 implements class_2343 {
    /** POWER_PROVIDER_OFFSETS: the 32 places a bookshelf may power the table from. */
    public static final List<class_2338> field_36535 = providerOffsets();

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 12.0, 16.0);

    public class_2331(class_4970.class_2251 settings) {
        super(settings);
    }

    /** The ring two blocks out from the table, on the table's level and the one above. */
    private static List<class_2338> providerOffsets() {
        List<class_2338> offsets = new ArrayList<>();
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = -2; z <= 2; z++) {
                    if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                        offsets.add(new class_2338(x, y, z));
                    }
                }
            }
        }
        return List.copyOf(offsets);
    }

    /**
     * canAccessPowerProvider: whether a bookshelf at {@code offset} from the table powers it: the
     * shelf is there and the block halfway between lets power through (air and the like).
     */
    public static boolean method_40445(class_1937 world, class_2338 tablePos, class_2338 offset) {
        return world.method_8320(tablePos.method_10081(offset)).method_27852(class_2246.field_10504)
                && world.method_8320(tablePos.method_10069(offset.method_10263() / 2, offset.method_10264(),
                offset.method_10260() / 2)).method_45474();
    }

    @Override
    protected MapCodec<? extends class_2331> method_53969() {
        return method_54094(class_2331::new);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return class_2591.ENCHANTING_TABLE.instantiate(pos, state);
    }
}
