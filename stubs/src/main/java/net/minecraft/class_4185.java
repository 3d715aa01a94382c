package net.minecraft;

/** Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button that runs its action when pressed. */

import org.jetbrains.annotations.Nullable;

public class class_4185 extends class_339 {
    private final class_4185.class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static class_4185.class_7840 method_46430(class_2561 message, class_4185.class_4241 onPress) {
        return new class_4185.class_7840(message, onPress);
    }

    /** onPress: runs the press action, whatever the button's state. */
    public void method_25306() {
        onPress.onPress(this);
    }

    /**
     * Stand-in-only: a click on the button, as the player makes it: runs the press action only when
     * the button is visible and active.
     *
     * @return whether the action ran
     */
    public boolean press() {
        if (!field_22764 || !field_22763) {
            return false;
        }
        method_25306();
        return true;
    }

    /** Stand-in for ButtonWidget.PressAction (class_4185.class_4241). */
    @FunctionalInterface
    public interface class_4241 {
        /** Stand-in-only name: the button was pressed. */
        void onPress(class_4185 button);
    }

    /** Stand-in for ButtonWidget.Builder (class_4185.class_7840). */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4185.class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        private @Nullable class_7919 tooltip;

        public class_7840(class_2561 message, class_4185.class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** tooltip */
        public class_4185.class_7840 method_46436(@Nullable class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress);
            button.method_47400(tooltip);
            return button;
        }
    }
}
