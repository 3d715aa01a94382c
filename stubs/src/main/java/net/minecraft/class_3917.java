/*
 * Unlike Minecraft's class, this stub holds no screen factory, and toString gives ids such as
 * minecraft:generic_9x3.
 */
package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType (class_3917): the kind of a container screen. */

public final class class_3917<T extends class_1703> {
    /** GENERIC_9X3 */
    public static final class_3917<class_1707> field_17326 = new class_3917<>("generic_9x3");
    /** GENERIC_9X4 */
    public static final class_3917<class_1707> field_18666 = new class_3917<>("generic_9x4");
    /** GENERIC_9X5 */
    public static final class_3917<class_1707> field_18667 = new class_3917<>("generic_9x5");
    /** GENERIC_9X6 */
    public static final class_3917<class_1707> field_17327 = new class_3917<>("generic_9x6");

    private final String name;

    private class_3917(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
