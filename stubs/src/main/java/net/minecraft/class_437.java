package net.minecraft;

/**
 * Stand-in for Minecraft's Screen (class_437): a full-window GUI holding child widgets. The client
 * initialises it with a window size when it is opened; drawing is plain.
 */

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** textRenderer */
    protected class_327 field_22793;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;

    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /**
     * Stand-in-only: opens the screen on a client with a window size (the host's init(client,
     * width, height)): sets the client, text renderer and size, drops any old widgets and calls
     * {@link #method_25426}.
     */
    public final void initScreen(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer();
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    /** init: adds the screen's widgets. */
    protected void method_25426() {
    }

    /** clearAndInit: drops every widget and adds them again. */
    protected final void method_41843() {
        children.clear();
        drawables.clear();
        method_25426();
    }

    /** addDrawableChild: a widget that is drawn and takes input. */
    protected <T extends class_364 & class_4068> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** tick: once per client tick while open. */
    public void method_25393() {
    }

    /** render: the background, then every drawable widget. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : drawables) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** renderBackground: dims the world behind the screen; nothing is drawn here. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** shouldPause: whether single-player pauses while the screen is open. */
    public boolean method_25421() {
        return true;
    }

    /** close: back to the game. */
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    /** removed: the screen was replaced or closed. */
    public void method_25432() {
    }

    /** Stand-in-only: the buttons among the children, in the order added. */
    public List<class_4185> buttons() {
        List<class_4185> buttons = new ArrayList<>();
        for (class_364 child : children) {
            if (child instanceof class_4185 button) {
                buttons.add(button);
            }
        }
        return buttons;
    }
}
