package net.minecraft;

/** Stand-in for Minecraft's TextureManager (class_1060): the textures registered under ids. */

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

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

    /** Stand-in-only: the texture registered under the id, or null. */
    public @Nullable class_1044 texture(class_2960 id) {
        return textures.get(id);
    }

    /** Stand-in-only: every registered texture by id. */
    public Map<class_2960, class_1044> textures() {
        return Collections.unmodifiableMap(textures);
    }
}
