package net.minecraft;

/**
 * Stand-in for Minecraft's MapColor (class_3620): the colour a block shows on maps. A map pixel
 * is a byte: the colour's id times four plus a brightness.
 */
public final class class_3620 {
    private static final class_3620[] COLORS = new class_3620[64];

    /** The colour of nothing (stand-in-only name). */
    public static final class_3620 CLEAR = new class_3620(0, 0);
    /** PALE_GREEN */
    public static final class_3620 field_15999 = new class_3620(1, 0x7FB238);
    /** PALE_YELLOW */
    public static final class_3620 field_15986 = new class_3620(2, 0xF7E9A3);
    /** Stand-in-only colours for the vanilla blocks. */
    public static final class_3620 BRIGHT_RED = new class_3620(4, 0xFF0000);
    public static final class_3620 IRON_GRAY = new class_3620(6, 0xA7A7A7);
    /** DARK_GREEN */
    public static final class_3620 field_16004 = new class_3620(7, 0x007C00);
    /** WHITE */
    public static final class_3620 field_16022 = new class_3620(8, 0xFFFFFF);
    public static final class_3620 LIGHT_BLUE_GRAY = new class_3620(9, 0xA4A8B8);
    public static final class_3620 DIRT_BROWN = new class_3620(10, 0x976D4D);
    /** STONE_GRAY */
    public static final class_3620 field_16023 = new class_3620(11, 0x707070);
    /** WATER_BLUE */
    public static final class_3620 field_16019 = new class_3620(12, 0x4040FF);
    /** OAK_TAN */
    public static final class_3620 field_15996 = new class_3620(13, 0x8F7748);
    public static final class_3620 OFF_WHITE = new class_3620(14, 0xFFFCF5);
    public static final class_3620 ORANGE = new class_3620(15, 0xD87F33);
    /** YELLOW */
    public static final class_3620 field_16010 = new class_3620(18, 0xE5E533);
    public static final class_3620 GRAY = new class_3620(21, 0x4C4C4C);
    /** PURPLE */
    public static final class_3620 field_16014 = new class_3620(24, 0x7F3FB2);
    public static final class_3620 BROWN = new class_3620(26, 0x664C33);
    /** GREEN */
    public static final class_3620 field_15995 = new class_3620(27, 0x667F33);
    public static final class_3620 BLACK = new class_3620(29, 0x191919);
    /** GOLD */
    public static final class_3620 field_15994 = new class_3620(30, 0xFAEE4D);
    public static final class_3620 DIAMOND_BLUE = new class_3620(31, 0x5CDBD5);
    public static final class_3620 SPRUCE_BROWN = new class_3620(34, 0x815631);
    /** DARK_RED */
    public static final class_3620 field_16012 = new class_3620(35, 0x700200);
    /** TERRACOTTA_ORANGE */
    public static final class_3620 field_15981 = new class_3620(37, 0x9F5224);
    public static final class_3620 DARK_CRIMSON = new class_3620(55, 0x5C191D);
    public static final class_3620 DEEPSLATE_GRAY = new class_3620(59, 0x646464);

    /** The colour's index (0 to 63) (stand-in-only: id). */
    public final int id;
    /** The colour as 0xRRGGBB (stand-in-only: color). */
    public final int color;

    private class_3620(int id, int color) {
        this.id = id;
        this.color = color;
        COLORS[id] = this;
    }

    /** The colour with index {@code id}, or CLEAR for an unused one (stand-in-only: get). */
    public static class_3620 get(int id) {
        class_3620 color = id >= 0 && id < COLORS.length ? COLORS[id] : null;
        return color == null ? CLEAR : color;
    }

    /** getRenderColor: the pixel colour, as 0xAABBGGRR, of a map colour byte. */
    public static int method_38480(int colorByte) {
        return get(colorByte >> 2).getRenderColor(class_6594.get(colorByte & 3));
    }

    /** getRenderColor: this colour shaded, as 0xAABBGGRR (the native image order); 0 for CLEAR. */
    public int getRenderColor(class_6594 brightness) {
        if (this == CLEAR) {
            return 0;
        }
        int red = (color >> 16 & 0xFF) * brightness.brightness / 255;
        int green = (color >> 8 & 0xFF) * brightness.brightness / 255;
        int blue = (color & 0xFF) * brightness.brightness / 255;
        return 0xFF000000 | blue << 16 | green << 8 | red;
    }

    /** getRenderColorByte: the map byte for this colour at {@code brightness}. */
    public byte method_38481(class_6594 brightness) {
        return (byte) (id << 2 | brightness.id & 3);
    }

    /** Stand-in for MapColor.Brightness (class_3620.class_6594): the four shades of a map colour. */
    public enum class_6594 {
        /** LOW */
        field_34759(0, 180),
        /** NORMAL */
        field_34760(1, 220),
        /** HIGH */
        field_34761(2, 255),
        /** LOWEST */
        field_34762(3, 135);

        /** The shade's index in a map byte (stand-in-only). */
        public final int id;
        /** The factor out of 255 the colour is scaled by (stand-in-only). */
        public final int brightness;

        class_6594(int id, int brightness) {
            this.id = id;
            this.brightness = brightness;
        }

        /** The shade with index {@code id} (stand-in-only: get). */
        public static class_6594 get(int id) {
            return values()[id & 3];
        }
    }
}
