package net.minecraft;

/** Stand-in for Minecraft's DamageSources (class_8109): makes the damage sources of a world. */

import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class class_8109 {
    /** Stand-in-only: MOB_ATTACK. */
    public static final class_8110 MOB_ATTACK = type("mob_attack");
    /** Stand-in-only: PLAYER_ATTACK. */
    public static final class_8110 PLAYER_ATTACK = type("player_attack");
    /** Stand-in-only: ARROW. */
    public static final class_8110 ARROW = type("arrow", class_8103.IS_PROJECTILE);

    @SafeVarargs
    private static class_8110 type(String id, class_6862<class_8110>... tags) {
        return new class_8110(class_2960.method_60656(id), Set.of(tags));
    }

    public class_8109() {
    }

    /** playerAttack */
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282(PLAYER_ATTACK, attacker, attacker);
    }

    /** mobAttack */
    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282(MOB_ATTACK, attacker, attacker);
    }

    /** Stand-in-only: arrow, shot by the attacker (if any). */
    public class_1282 arrow(class_1297 arrow, @Nullable class_1297 attacker) {
        return new class_1282(ARROW, arrow, attacker);
    }
}
