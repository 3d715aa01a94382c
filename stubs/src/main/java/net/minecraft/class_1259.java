package net.minecraft;

/** Stand-in for Minecraft's BossBar (class_1259): a bar at the top of the screen, with a name and a colour. */

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid;
    protected class_2561 name;
    protected class_1260 color;

    protected class_1259(UUID uuid, class_2561 name, class_1260 color, class_1261 style) {
        this.uuid = uuid;
        this.name = name;
        this.color = color;
    }

    /** Stand-in-only: getName. */
    public class_2561 name() {
        return this.name;
    }

    /** setName */
    public void method_5413(class_2561 name) {
        this.name = name;
    }

    /** setPercent */
    public void method_5408(float percent) {
    }

    /** setColor */
    public void method_5416(class_1260 color) {
        this.color = color;
    }

    /** Stand-in for BossBar.Color (class_1260): the colours a bar comes in (those the mod uses). */
    public enum class_1260 {
        /** The colour of a won raid (green, by its use). */
        field_5782,
        /** The colour of a raid captain's bar (purple, by its use). */
        field_5783,
        /** The colour of a raid's wave bar (red, by its use). */
        field_5784
    }

    /** Stand-in for BossBar.Style (class_1261): how a bar is drawn (those the mod uses). */
    public enum class_1261 {
        /** A bar in segments (the raid's waves, by its use). */
        field_5791,
        /** A plain bar (a captain's health, by its use). */
        field_5795
    }
}
