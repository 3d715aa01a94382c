package net.minecraft;

/** Stand-in for Minecraft's BlockRotation (class_2470): quarter turns about the vertical axis. */
public enum class_2470 implements class_3542 {
    /** NONE */
    field_11467("none", 0),
    /** CLOCKWISE_90 */
    field_11463("clockwise_90", 1),
    /** CLOCKWISE_180 */
    field_11464("180", 2),
    /** COUNTERCLOCKWISE_90 */
    field_11465("counterclockwise_90", 3);

    private final String name;
    private final int quarterTurns;

    class_2470(String name, int quarterTurns) {
        this.name = name;
        this.quarterTurns = quarterTurns;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /** Clockwise quarter turns (seen from above): 0 to 3. */
    public int quarterTurns() {
        return quarterTurns;
    }

    /** rotate: {@code direction} turned by this rotation; up and down stay. */
    public class_2350 method_10503(class_2350 direction) {
        if (direction.method_10166() == class_2350.class_2351.field_11052) {
            return direction;
        }
        class_2350 turned = direction;
        for (int i = 0; i < quarterTurns; i++) {
            turned = turned.rotateYClockwise();
        }
        return turned;
    }
}
