package net.minecraft;

/** Stand-in for Minecraft's LootContextParameters (class_181): the parameters block drops are rolled with. */

public final class class_181 {
    private class_181() {}

    /** BLOCK_ENTITY: the block entity of the broken block, if any. */
    public static final class_169<class_2586> field_1228 = new class_169<>(class_2960.method_60656("block_entity"));
    /** Stand-in-only (BLOCK_STATE): the state of the broken block. */
    public static final class_169<class_2680> BLOCK_STATE = new class_169<>(class_2960.method_60656("block_state"));
}
