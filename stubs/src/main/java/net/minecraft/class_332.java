package net.minecraft;

/**
 * Stand-in for Minecraft's DrawContext (class_332): draws GUI shapes, text, items and textures.
 * Nothing is drawn in the stand-in; the text calls return where the text would end.
 */

import java.util.List;

public class class_332 {

    /** fill: a filled rectangle from (x1, y1) to (x2, y2), color ARGB. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawBorder: a one-pixel outline. */
    public void method_49601(int x, int y, int width, int height, int color) {
    }

    /** drawTexture: a region of a texture, scaled into the rectangle. */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
    }

    /** drawItem */
    public void method_51427(class_1799 stack, int x, int y) {
    }

    /** drawTextWithShadow: returns the x where the text ends. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return x + textRenderer.method_1727(text);
    }

    /** drawTextWithShadow: returns the x where the text ends. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return x + textRenderer.method_27525(text);
    }

    /** drawTextWithShadow: returns the x where the text ends. */
    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return x + textRenderer.method_1727(text.asString());
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
    }

    /** drawCenteredTextWithShadow */
    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) {
    }

    /** drawOrderedTooltip: a tooltip of the given lines at the mouse. */
    public void method_51447(class_327 textRenderer, List<? extends class_5481> lines, int x, int y) {
    }
}
