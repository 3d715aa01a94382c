package net.minecraft;

/** Stand-in for Minecraft's EntityModelLayers (class_5602): the vanilla model layers the mod draws with. */
public final class class_5602 {
    /** PLAYER */
    public static final class_5601 field_27577 = new class_5601(class_2960.method_60656("player"), "main");
    /** PLAYER_INNER_ARMOR */
    public static final class_5601 field_27579 = new class_5601(class_2960.method_60656("player"), "inner_armor");
    /** PLAYER_OUTER_ARMOR */
    public static final class_5601 field_27580 = new class_5601(class_2960.method_60656("player"), "outer_armor");

    private class_5602() {
    }
}
