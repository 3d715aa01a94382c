package net.minecraft;

/** Stand-in for Minecraft's PlayerManager (class_3324): the players on the server, found in its worlds. */

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_3324 {
    private final MinecraftServer server;

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerList: every player in every world of the server. */
    public List<class_3222> method_14571() {
        List<class_3222> players = new ArrayList<>();
        for (class_3218 world : server.worlds()) {
            for (class_1657 player : world.method_18456()) {
                if (player instanceof class_3222 serverPlayer && !serverPlayer.method_31481()) {
                    players.add(serverPlayer);
                }
            }
        }
        return players;
    }

    /** getPlayer: the player with this UUID, or null. */
    public @Nullable class_3222 method_14602(UUID uuid) {
        for (class_3222 player : method_14571()) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
