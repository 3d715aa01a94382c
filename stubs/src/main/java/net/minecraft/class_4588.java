package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer (class_4588): takes vertices one attribute at a time. */
public interface class_4588 {

    /** vertex: starts a vertex at a position. */
    class_4588 method_22912(float x, float y, float z);

    /** color */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture */
    class_4588 method_22913(float u, float v);

    /** overlay */
    class_4588 method_60796(int u, int v);

    /** light */
    class_4588 method_22921(int u, int v);

    /** normal */
    class_4588 method_22914(float x, float y, float z);

    /** vertex: a whole vertex at once, the color packed as ARGB. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
        method_22912(x, y, z);
        method_1336(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, color >>> 24);
        method_22913(u, v);
        method_60796(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
        method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
        method_22914(normalX, normalY, normalZ);
    }
}
