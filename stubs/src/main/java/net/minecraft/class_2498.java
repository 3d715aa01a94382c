package net.minecraft;

/** Stand-in for Minecraft's BlockSoundGroup (class_2498): the sounds a kind of block makes (the place sound). */
public class class_2498 {
    /** WOOD */
    public static final class_2498 field_11547 = of("wood");
    /** STONE */
    public static final class_2498 field_11544 = of("stone");
    /** METAL */
    public static final class_2498 field_11533 = of("metal");
    /** Stand-in-only groups for the vanilla blocks. */
    public static final class_2498 GRASS = of("grass");
    public static final class_2498 GRAVEL = of("gravel");
    public static final class_2498 SAND = of("sand");
    public static final class_2498 GLASS = of("glass");
    public static final class_2498 WOOL = of("wool");
    public static final class_2498 LANTERN = of("lantern");
    public static final class_2498 LADDER = of("ladder");
    public static final class_2498 ANVIL = of("anvil");
    public static final class_2498 CHAIN = of("chain");
    public static final class_2498 NETHER_WOOD = of("nether_wood");
    public static final class_2498 CHERRY_WOOD = of("cherry_wood");
    public static final class_2498 HANGING_SIGN = of("hanging_sign");
    public static final class_2498 DEEPSLATE = of("deepslate");
    public static final class_2498 SNOW = of("snow");
    public static final class_2498 INTENTIONALLY_EMPTY = of("empty");

    private final class_3414 placeSound;

    public class_2498(class_3414 placeSound) {
        this.placeSound = placeSound;
    }

    /** The group of a kind of block; only its block.{@code kind}.place sound is kept. */
    private static class_2498 of(String kind) {
        return new class_2498(class_3414.method_47909(class_2960.method_60656("block." + kind + ".place"), 16.0F));
    }

    /** getPlaceSound */
    public class_3414 method_10598() {
        return placeSound;
    }
}
