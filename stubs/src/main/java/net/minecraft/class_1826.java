package net.minecraft;

/** Stand-in for Minecraft's SpawnEggItem (class_1826): an egg that spawns one kind of mob. */
public class class_1826 extends class_1792 {
    private final class_1299<? extends class_1308> type;

    public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor,
            class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }
}
