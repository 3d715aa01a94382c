package net.minecraft;

/** Stand-in for Minecraft's ModifiableWorld (class_1945): a world that blocks and entities can be changed in. */
public interface class_1945 {

    /** setBlockState, with the update flags (1 neighbours, 2 listeners, 16 no shape updates, 32 no drops). */
    boolean method_8652(class_2338 pos, class_2680 state, int flags);

    /** breakBlock: replaces the block with air, dropping its items when asked. */
    boolean method_22352(class_2338 pos, boolean drop);

    /** spawnEntity */
    boolean method_8649(class_1297 entity);
}
