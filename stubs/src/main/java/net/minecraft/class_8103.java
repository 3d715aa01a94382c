package net.minecraft;

/** Stand-in for Minecraft's DamageTypeTags (class_8103): tags of damage types that change how damage is taken. */

public final class class_8103 {
    private class_8103() {
    }

    /** BYPASSES_INVULNERABILITY: hurts even invulnerable entities (the void, /kill). */
    public static final class_6862<class_8110> field_42242 = of("bypasses_invulnerability");
    /** Stand-in-only: BYPASSES_ARMOR. */
    public static final class_6862<class_8110> BYPASSES_ARMOR = of("bypasses_armor");
    /** Stand-in-only: IS_PROJECTILE. */
    public static final class_6862<class_8110> IS_PROJECTILE = of("is_projectile");

    private static class_6862<class_8110> of(String id) {
        return class_6862.method_40092(class_7924.field_42534, class_2960.method_60656(id));
    }
}
