package net.minecraft;

/** Stand-in for Minecraft's DamageSource (class_1282): one hit's kind of damage and who dealt it. */

import org.jetbrains.annotations.Nullable;

public class class_1282 {
    private final class_8110 type;
    @Nullable
    private final class_1297 attacker;

    public class_1282(class_8110 type, @Nullable class_1297 source, @Nullable class_1297 attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    /** Stand-in-only: getName, the damage type's path, e.g. "mob_attack". */
    public String name() {
        return this.type.id().method_12832();
    }

    /** isIn: whether the damage type is in the tag. */
    public boolean method_48789(class_6862<class_8110> tag) {
        return this.type.tags().contains(tag);
    }

    /** getAttacker: the entity credited with the damage, e.g. an arrow's shooter. */
    @Nullable
    public class_1297 method_5529() {
        return this.attacker;
    }

    @Override
    public String toString() {
        return "DamageSource (" + this.name() + ")";
    }
}
