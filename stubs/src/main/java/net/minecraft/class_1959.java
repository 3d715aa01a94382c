package net.minecraft;

/** Stand-in for Minecraft's Biome (class_1959): a biome's climate; plains (temperature 0.8) unless set. */
public class class_1959 {

    /** Temperatures below this are cold enough for snow. */
    private static final float FREEZING = 0.15F;

    private final float temperature;

    public class_1959(float temperature) {
        this.temperature = temperature;
    }

    /** isCold: snow falls here; it gets colder with height above y 80. */
    public boolean method_33599(class_2338 pos) {
        float cooling = Math.max(0, pos.method_10264() - 80) * 0.05F / 30.0F;
        return temperature - cooling < FREEZING;
    }
}
