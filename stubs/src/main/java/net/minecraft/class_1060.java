package net.minecraft;

/** Stand-in for Minecraft's TextureManager (class_1060): the textures registered under ids. */

import java.util.LinkedHashMap;
import java.util.Map;


public class class_1060 {
    private final Map<class_2960, class_1044> textures = new LinkedHashMap<>();

    /** registerTexture: replaces any texture already under the id. */
    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** destroyTexture */
    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
