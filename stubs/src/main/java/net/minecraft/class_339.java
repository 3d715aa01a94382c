package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget (class_339): a widget with a place, a message and a tooltip. */

import org.jetbrains.annotations.Nullable;

public abstract class class_339 implements class_4068, class_364 {
    /** active: takes clicks. */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;

    private final class_2561 message;
    private @Nullable class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.message = message;
    }

    /** setTooltip */
    public void method_47400(@Nullable class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    /** Drawing is plain: nothing is drawn. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** Stand-in-only: the widget's label. */
    public class_2561 message() {
        return message;
    }
}
