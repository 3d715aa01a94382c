package net.minecraft;

/**
 * Stand-in for Minecraft's EntityAttributes (class_5134): the vanilla attributes, with their real
 * defaults and bounds, registered under their ids.
 */

public final class class_5134 {
    private class_5134() {
    }

    /** MAX_HEALTH */
    public static final class_6880<class_1320> field_23716 = of("max_health", 20.0, 1.0, 1024.0);
    /** FOLLOW_RANGE */
    public static final class_6880<class_1320> field_23717 = of("follow_range", 32.0, 0.0, 2048.0);
    /** Stand-in-only: KNOCKBACK_RESISTANCE. */
    public static final class_6880<class_1320> KNOCKBACK_RESISTANCE = of("knockback_resistance", 0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED */
    public static final class_6880<class_1320> field_23719 = of("movement_speed", 0.7, 0.0, 1024.0);
    /** ATTACK_DAMAGE */
    public static final class_6880<class_1320> field_23721 = of("attack_damage", 2.0, 0.0, 2048.0);
    /** Stand-in-only: ATTACK_KNOCKBACK. */
    public static final class_6880<class_1320> ATTACK_KNOCKBACK = of("attack_knockback", 0.0, 0.0, 5.0);
    /** ATTACK_SPEED */
    public static final class_6880<class_1320> field_23723 = of("attack_speed", 4.0, 0.0, 1024.0);
    /** ARMOR */
    public static final class_6880<class_1320> field_23724 = of("armor", 0.0, 0.0, 30.0);
    /** ARMOR_TOUGHNESS */
    public static final class_6880<class_1320> field_23725 = of("armor_toughness", 0.0, 0.0, 20.0);

    /**
     * Builds each attribute without marking any as tracked, unlike Minecraft, which marks some,
     * such as max health and movement speed, as tracked so they are sent to clients.
     */
    private static class_6880<class_1320> of(String name, double fallback, double min, double max) {
        return class_2378.registerReference(class_7923.field_41190, class_2960.method_60656("generic." + name),
                new class_1320("attribute.name.generic." + name, fallback, min, max));
    }
}
