package net.minecraft;

/** Stand-in for Minecraft's WorldAccess (class_1936): a world with ticks, sounds, randomness and a server. */

import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public interface class_1936 extends class_4538, class_1924, class_1945 {

    /** scheduleBlockTick: the block's scheduledTick runs after the delay, if the block is still there. */
    void method_39279(class_2338 pos, class_2248 block, int delay);

    /** playSound */
    void method_8396(@Nullable class_1657 except, class_2338 pos, class_3414 sound, class_3419 category,
                     float volume, float pitch);

    /** getLocalDifficulty */
    class_1266 method_8404(class_2338 pos);

    /** getRandom */
    class_5819 method_8409();

    /** syncWorldEvent */
    void method_8444(@Nullable class_1657 player, int eventId, class_2338 pos, int data);

    /** getServer */
    @Nullable
    MinecraftServer method_8503();
}
