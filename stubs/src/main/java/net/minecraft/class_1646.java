package net.minecraft;

/**
 * Stand-in for Minecraft's VillagerEntity (class_1646): a villager. It has no trades, work or
 * schedule in the stand-in; it stands about looking at players.
 */

public class class_1646 extends class_1314 {
    public class_1646(class_1299<? extends class_1646> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5959() {
        this.field_6201.method_6277(8, new class_1361(this, class_1657.class, 8.0F));
        this.field_6201.method_6277(8, new class_1376(this));
    }
}
