package net.minecraft;

/** Stand-in for Minecraft's LivingEntityRenderer (class_922): a living entity drawn with a model and feature layers. */

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T>
        implements class_3883<T, M> {
    private final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    /** addFeature */
    protected final boolean method_4046(class_3887<T, M> feature) {
        return features.add(feature);
    }

    /** Stand-in-only: the model. */
    public M model() {
        return model;
    }

    /** Stand-in-only: the feature layers, in the order added. */
    public List<class_3887<T, M>> features() {
        return Collections.unmodifiableList(features);
    }
}
