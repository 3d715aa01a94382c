package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_8136;
import net.minecraft.class_909;
import net.minecraft.class_970;

/** Renders adventurers with the player model, an armor layer and a per-class or vanilla player skin. */
public class AdventurerRenderer extends class_909<AdventurerEntity, class_591<AdventurerEntity>> {

    private static final String[] SKINS = {
            "steve", "alex", "ari", "efe", "kai", "makena", "noor", "sunny", "zuri"
    };

    private static final class_2960[] TEXTURES = new class_2960[SKINS.length];
    /**
     * Indexed by AdventurerClass ordinal. Null means the class has not been looked up yet;
     * NO_CLASS_TEXTURE means it was looked up and the pack has no skin for it.
     */
    private static final class_2960[] RESOLVED = new class_2960[AdventurerClass.values().length];

    /** Cached for a class whose own skin texture was looked up and not found. */
    private static final class_2960 NO_CLASS_TEXTURE = class_2960.method_60655("adventurersguild", "none");

    static {
        for (int i = 0; i < SKINS.length; i++) {
            TEXTURES[i] = class_2960.method_60656("textures/entity/player/wide/" + SKINS[i] + ".png");
        }
    }

    public AdventurerRenderer(class_5617.class_5618 context) {
        super(context, new class_591<>(context.method_32167(class_5602.field_27577), false), 0.5F);
        this.method_4046(new class_970<>(this,
                new class_8136<>(context.method_32167(class_5602.field_27579)),
                new class_8136<>(context.method_32167(class_5602.field_27580)),
                context.method_48481()));
    }

    /** Drops the per-class texture cache. */
    static void clearSkinCache() {
        // After this, each class looks its texture up again on its next render.
        Arrays.fill(RESOLVED, null);
    }

    @Override
    public class_2960 method_3931(AdventurerEntity adventurer) {
        AdventurerClass adventurerClass = adventurer.adventurerClass();
        // A pack may override the class skin like any normal texture; without one, fall back to the
        // adventurer's vanilla player skin.
        int classIndex = adventurerClass.ordinal();
        if (RESOLVED[classIndex] == null) {
            class_2960 classTexture = class_2960.method_60655(
                    "adventurersguild",
                    "textures/entity/adventurer/classes/" + adventurerClass.name().toLowerCase(Locale.ROOT) + ".png");
            // The resource lookup runs once per class until the cache is cleared. The sentinel
            // stops a missing skin from being looked up again every frame.
            RESOLVED[classIndex] = class_310.method_1551().method_1478()
                    .method_14486(classTexture).isPresent() ? classTexture : NO_CLASS_TEXTURE;
        }
        // This is a reference comparison against the sentinel instance, not a value comparison.
        if (RESOLVED[classIndex] != NO_CLASS_TEXTURE) {
            return RESOLVED[classIndex];
        }
        // floorMod keeps negative skin values in range. For example, skin -1 with 9 textures picks
        // index 8 ("zuri") rather than throwing.
        int skin = Math.floorMod(adventurer.skin(), TEXTURES.length);
        return TEXTURES[skin];
    }
}
