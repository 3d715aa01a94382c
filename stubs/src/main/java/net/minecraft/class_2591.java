package net.minecraft;

/**
 * Stand-in for Minecraft's BlockEntityType (class_2591): makes the block entities of a set of
 * blocks. The vanilla types the stand-in's blocks use are registered under their real ids in
 * {@link class_7923#field_41181}; those without a class of their own make a plain block entity that
 * keeps no data.
 */

import java.util.Set;

import com.mojang.datafixers.types.Type;
import org.jetbrains.annotations.Nullable;

public class class_2591<T extends class_2586> {

    /** CHEST: 27 slots. */
    public static final class_2591<class_2595> CHEST = vanilla("chest", class_2595::new);
    /** BARREL: 27 slots. */
    public static final class_2591<class_3719> BARREL = vanilla("barrel", class_3719::new);
    /** HOPPER: 5 slots, pulling from above and pushing where it faces. */
    public static final class_2591<class_2614> HOPPER = vanilla("hopper", class_2614::new);
    /** BEACON */
    public static final class_2591<class_2580> BEACON = vanilla("beacon", class_2580::new);
    /** FURNACE */
    public static final class_2591<class_2586> FURNACE = plain("furnace");
    /** SMOKER */
    public static final class_2591<class_2586> SMOKER = plain("smoker");
    /** BLAST_FURNACE */
    public static final class_2591<class_2586> BLAST_FURNACE = plain("blast_furnace");
    /** BREWING_STAND */
    public static final class_2591<class_2586> BREWING_STAND = plain("brewing_stand");
    /** LECTERN */
    public static final class_2591<class_2586> LECTERN = plain("lectern");
    /** CAMPFIRE */
    public static final class_2591<class_2586> CAMPFIRE = plain("campfire");
    /** BED */
    public static final class_2591<class_2586> BED = plain("bed");
    /** ENCHANTING_TABLE */
    public static final class_2591<class_2586> ENCHANTING_TABLE = plain("enchanting_table");
    /** SKULL */
    public static final class_2591<class_2586> SKULL = plain("skull");
    /** SIGN */
    public static final class_2591<class_2586> SIGN = plain("sign");
    /** HANGING_SIGN */
    public static final class_2591<class_2586> HANGING_SIGN = plain("hanging_sign");

    private final Factory<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(Factory<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    /** A vanilla type, registered under {@code minecraft:<name>}; its blocks name it themselves. */
    private static <T extends class_2586> class_2591<T> vanilla(String name, class_5559<T> factory) {
        return register(name, new class_2591<>((type, pos, state) -> factory.create(pos, state), Set.of()));
    }

    /** A vanilla type whose block entities keep no data. */
    private static class_2591<class_2586> plain(String name) {
        return register(name, new class_2591<>(Plain::new, Set.of()));
    }

    private static <T extends class_2586> class_2591<T> register(String name, class_2591<T> type) {
        return class_2378.method_10230(class_7923.field_41181, class_2960.method_60656(name), type);
    }

    /** A new block entity of this type at {@code pos}. */
    public T instantiate(class_2338 pos, class_2680 state) {
        return factory.create(this, pos, state);
    }

    /** The registered id of {@code type}, or null. */
    @Nullable
    public static class_2960 idOf(class_2591<?> type) {
        return class_7923.field_41181.method_10221(type);
    }

    @Override
    public String toString() {
        class_2960 id = idOf(this);
        return "BlockEntityType[" + (id == null ? "unregistered" : id) + "]";
    }

    /** Makes a block entity, knowing the type asking. */
    @FunctionalInterface
    private interface Factory<T extends class_2586> {
        T create(class_2591<?> type, class_2338 pos, class_2680 state);
    }

    /** The block entity of the vanilla types that have no class here: it keeps nothing. */
    private static final class Plain extends class_2586 {
        Plain(class_2591<?> type, class_2338 pos, class_2680 state) {
            super(type, pos, state);
        }
    }

    /** Stand-in for BlockEntityType.BlockEntityFactory (class_5559): makes a block entity at a position. */
    @FunctionalInterface
    public interface class_5559<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    /** Stand-in for BlockEntityType.Builder (class_2592): a factory and its blocks. */
    public static final class class_2592<T extends class_2586> {

        private final class_5559<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(class_5559<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        /** create */
        public static <T extends class_2586> class_2592<T> method_20528(class_5559<? extends T> factory,
                                                                       class_2248... blocks) {
            return new class_2592<>(factory, Set.of(blocks));
        }

        /** build: the data-fixer type is not used here. */
        public class_2591<T> method_11034(@Nullable Type<?> type) {
            class_5559<? extends T> made = factory;
            return new class_2591<>((owner, pos, state) -> made.create(pos, state), blocks);
        }
    }
}
