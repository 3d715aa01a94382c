package net.minecraft;

/**
 * Stand-in for Minecraft's ServerBossBar (class_3213): a boss bar the server shows to the players
 * added to it.
 */

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3213 extends class_1259 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3213(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(UUID.randomUUID(), name, color, style);
    }

    /** addPlayer: once each. */
    public void method_14088(class_3222 player) {
        if (!this.players.contains(player)) {
            this.players.add(player);
        }
    }

    /** clearPlayers */
    public void method_14094() {
        this.players.clear();
    }

    /** setVisible */
    public void method_14091(boolean visible) {
    }
}
