package net.minecraft;

/** Stand-in for Minecraft's BlockMirror (class_2415): no mirror, or a mirror across x or z. */
public enum class_2415 implements class_3542 {
    /** NONE */
    field_11302("none"),
    /** LEFT_RIGHT: flips z (north and south swap). */
    field_11300("left_right"),
    /** FRONT_BACK: flips x (east and west swap). */
    field_11301("front_back");

    private final String name;

    class_2415(String name) {
        this.name = name;
    }

    @Override
    public String method_15434() {
        return name;
    }

    /** apply: {@code direction} seen in this mirror. */
    public class_2350 apply(class_2350 direction) {
        if (this == field_11300 && direction.method_10166() == class_2350.class_2351.field_11051
                || this == field_11301 && direction.method_10166() == class_2350.class_2351.field_11048) {
            return direction.method_10153();
        }
        return direction;
    }
}
