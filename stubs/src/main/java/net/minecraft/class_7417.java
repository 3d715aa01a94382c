package net.minecraft;

/** Stand-in for Minecraft's TextContent (class_7417): what a text node says, before its siblings. */
public interface class_7417 {
    /** The empty content. */
    class_7417 EMPTY = new Literal("");

    /** The content as a plain, translated string. */
    String asString();

    /** Stand-in for PlainTextContent.Literal: a fixed string. */
    record Literal(String string) implements class_7417 {
        @Override
        public String asString() {
            return string;
        }

        @Override
        public String toString() {
            return "literal{" + string + "}";
        }
    }
}
