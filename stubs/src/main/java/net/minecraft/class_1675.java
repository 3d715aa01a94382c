package net.minecraft;

/** Stand-in for Minecraft's ProjectileUtil (class_1675): helpers for shooting. */

public final class class_1675 {
    private class_1675() {
    }

    /**
     * createArrowProjectile: a new arrow at the shooter's eyes (a little below), owned by the
     * shooter, its damage scaled by the modifier; not yet spawned nor set moving.
     */
    public static class_1665 method_18813(class_1309 entity, class_1799 stack, float damageModifier, class_1799 bow) {
        class_1667 arrow = new class_1667(class_1299.ARROW, entity.method_37908());
        arrow.method_5814(entity.method_23317(), entity.method_23323(0.9) - 0.1, entity.method_23321());
        arrow.setOwner(entity);
        arrow.setDamage(arrow.damage() * damageModifier);
        return arrow;
    }
}
