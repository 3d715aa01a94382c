package net.minecraft;

/**
 * Stand-in for Minecraft's TextRenderer (class_327): measures and wraps text. The stand-in's font is
 * monospaced: every character is 6 pixels wide.
 */

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Stand-in-only: the width of every character. */
    public static final int CHAR_WIDTH = 6;

    /** getWidth */
    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** getWidth */
    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest start of the text that fits. */
    public String method_27523(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    /**
     * wrapLines: the text broken into lines that fit the width, at spaces where possible and at
     * line breaks always. Formatting is not carried over.
     */
    public List<class_5481> method_1728(class_5348 text, int width) {
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    cut = perLine;
                }
                lines.add(line(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(line(rest));
        }
        return lines;
    }

    private static class_5481 line(String text) {
        return class_2561.method_43470(text).method_30937();
    }
}
