package net.minecraft;

/** Stand-in for Minecraft's LivingEntityRenderer (class_922): a living entity drawn with a model and feature layers. */

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T>
        implements class_3883<T, M> {
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
    }

    /** addFeature */
    protected final boolean method_4046(class_3887<T, M> feature) {
        return features.add(feature);
    }
}
