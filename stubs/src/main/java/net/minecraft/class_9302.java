package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's WrittenBookContentComponent (class_9302): a signed book's title, author and pages. */
public record class_9302(class_9262<String> title, String author, int generation, List<class_9262<class_2561>> pages,
        boolean resolved) {
    public class_9302 {
        pages = List.copyOf(pages);
    }
}
