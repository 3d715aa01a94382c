package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's Text (class_2561): a text node (content, style) with sibling texts after it. */
public interface class_2561 extends class_5348 {
    /** getContent */
    class_7417 method_10851();

    /** getSiblings */
    List<class_2561> method_10855();

    /** The formattings applied to this node (colours and styles, in the order given). */
    List<class_124> getFormattings();

    /** getString: the content and every sibling as one translated string. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(method_10851().asString());
        for (class_2561 sibling : method_10855()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /** copy: a new mutable text with the same content, style and siblings. */
    default class_5250 method_27661() {
        class_5250 copy = new class_5250(method_10851());
        for (class_124 formatting : getFormattings()) {
            copy.method_27692(formatting);
        }
        for (class_2561 sibling : method_10855()) {
            copy.method_10852(sibling);
        }
        return copy;
    }

    /** asOrderedText */
    default class_5481 method_30937() {
        String text = getString();
        return () -> text;
    }

    /** literal */
    static class_5250 method_43470(String string) {
        return new class_5250(new class_7417.Literal(string));
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250(class_7417.EMPTY);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key, null, class_2588.NO_ARGS));
    }

    /** translatable: {@code %s} and {@code %1$s} in the translation take the arguments. */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(new class_2588(key, null, args));
    }

    /** translatableWithFallback: {@code fallback} stands in when the key has no translation. */
    static class_5250 method_48321(String key, String fallback) {
        return new class_5250(new class_2588(key, fallback, class_2588.NO_ARGS));
    }

    /** translatableWithFallback */
    static class_5250 method_48322(String key, String fallback, Object... args) {
        return new class_5250(new class_2588(key, fallback, args));
    }
}
