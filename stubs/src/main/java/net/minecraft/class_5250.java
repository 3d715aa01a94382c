package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Stand-in for Minecraft's MutableText (class_5250): a text whose siblings and style can still be added to. */
public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formattings = new ArrayList<>();

    public class_5250(class_7417 content) {
        this.content = content;
    }

    @Override
    public class_7417 method_10851() {
        return content;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public List<class_124> getFormattings() {
        return Collections.unmodifiableList(formattings);
    }

    /** append: adds {@code text} as the last sibling. */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** append: adds a literal sibling. */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** formatted: adds a colour or style (a colour replaces an earlier colour; reset clears all). */
    public class_5250 method_27692(class_124 formatting) {
        if (formatting == class_124.field_1070) {
            formattings.clear();
            return this;
        }
        if (formatting.isColor()) {
            formattings.removeIf(class_124::isColor);
        }
        if (!formattings.contains(formatting)) {
            formattings.add(formatting);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && content.equals(other.content) && siblings.equals(other.siblings)
                && formattings.equals(other.formattings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(content, siblings, formattings);
    }

    @Override
    public String toString() {
        return "text{" + content + (siblings.isEmpty() ? "" : ", siblings=" + siblings)
                + (formattings.isEmpty() ? "" : ", style=" + formattings) + "}";
    }
}
