package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for Minecraft's ItemGroup (class_1761): a creative inventory tab with a name, an icon and
 * the stacks listed in it, collected on request.
 */
public final class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entryCollector;

    private class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
        this.displayName = displayName;
        this.icon = icon;
        this.entryCollector = entryCollector;
    }

    /** getDisplayName */
    public class_2561 displayName() {
        return displayName;
    }

    /** The stacks the tab lists, in order, as its entry collector gives them now. */
    public List<class_1799> entries() {
        List<class_1799> stacks = new ArrayList<>();
        entryCollector.accept(new DisplayContext(false, class_5455.global()), stacks::add);
        return stacks;
    }

    /** Stand-in for ItemGroup.DisplayContext: what the tab is shown for. */
    public record DisplayContext(boolean hasPermissions, class_7225.class_7874 lookup) {
    }

    /** Stand-in for ItemGroup.Entries (class_1761.class_7704): where a tab's entry collector lists stacks. */
    @FunctionalInterface
    public interface class_7704 {
        /** Lists one stack. */
        void add(class_1799 stack);

        /** add: lists one of {@code item}. */
        default void method_45421(class_1935 item) {
            add(new class_1799(item));
        }
    }

    /** Stand-in for ItemGroup.EntryCollector (class_1761.class_7914): fills a tab. */
    @FunctionalInterface
    public interface class_7914 {
        void accept(DisplayContext displayContext, class_7704 entries);
    }

    /** Stand-in for ItemGroup.Builder (class_1761.class_7913). */
    public static final class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entryCollector = (displayContext, entries) -> {
        };

        public class_7913() {
        }

        /** displayName */
        public class_7913 method_47321(class_2561 displayName) {
            this.displayName = displayName;
            return this;
        }

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entryCollector) {
            this.entryCollector = entryCollector;
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entryCollector);
        }
    }
}
