package net.minecraft;

/** Stand-in for Minecraft's SoundCategory (class_3419): the volume slider a sound belongs to. */

public enum class_3419 {
    /** BLOCKS */
    field_15245("block"),
    /** PLAYERS */
    field_15248("player"),
    /** HOSTILE */
    field_15251("hostile"),
    /** NEUTRAL */
    field_15254("neutral"),
    /** AMBIENT */
    field_15256("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    /** getName */
    public String getName() {
        return name;
    }
}
