package net.minecraft;

/** Stand-in for Minecraft's EntityModelLayer (class_5601): names one baked model part, e.g. {@code minecraft:player#main}. */
public final class class_5601 {
    private final class_2960 id;
    private final String name;

    public class_5601(class_2960 id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Stand-in-only: the model's id. */
    public class_2960 id() {
        return id;
    }

    /** Stand-in-only: the layer within the model. */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return id + "#" + name;
    }
}
