package net.minecraft;

/** Stand-in for Minecraft's NamedScreenHandlerFactory (class_3908): something a player can open as a screen. */

import org.jetbrains.annotations.Nullable;

public interface class_3908 {
    /** getDisplayName: the screen's title. */
    class_2561 method_5476();

    /** Stand-in-only (createMenu): the screen handler for a player, or null if it can't open. */
    @Nullable
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
