package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's PillarBlock (class_2465): a log-like block lying along an axis. */
public class class_2465 extends class_2248 {
    /** AXIS */
    public static final class_2754<class_2350.class_2351> field_11459 = class_2741.AXIS;

    public class_2465(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9564().method_11657(field_11459, class_2350.class_2351.field_11052));
    }

    @Override
    protected MapCodec<? extends class_2465> method_53969() {
        return method_54094(class_2465::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11459);
    }

    /** Lies along the axis of the clicked face. */
    @Override
    public class_2680 method_9605(class_1750 context) {
        return method_9564().method_11657(field_11459, context.method_8038().method_10166());
    }
}
