package net.minecraft;

/**
 * Stand-in for Minecraft's Explosion (class_1927): the blast {@link class_1937#method_8437} makes.
 * Blasts break nothing and hurt no one here.
 */

import org.jetbrains.annotations.Nullable;

public class class_1927 {

    private final class_1937 world;
    @Nullable
    private final class_1297 entity;
    private final class_243 pos;
    private final float power;

    public class_1927(class_1937 world, @Nullable class_1297 entity, double x, double y, double z, float power) {
        this.world = world;
        this.entity = entity;
        this.pos = new class_243(x, y, z);
        this.power = power;
    }

    /** The world the blast went off in. */
    public class_1937 getWorld() {
        return world;
    }

    /** The entity that caused it, or null. */
    @Nullable
    public class_1297 getEntity() {
        return entity;
    }

    /** The centre of the blast. */
    public class_243 getPosition() {
        return pos;
    }

    /** Its power. */
    public float getPower() {
        return power;
    }
}
