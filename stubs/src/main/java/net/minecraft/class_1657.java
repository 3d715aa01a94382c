package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerEntity (class_1657): a player, with a name, an inventory (which
 * holds the gear in hand and worn), abilities set by the game mode, and item dropping.
 */

import java.util.List;
import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;

public abstract class class_1657 extends class_1309 {
    /** VEHICLE_ATTACHMENT_POS: a riding player is lowered this much onto the vehicle. */
    public static final class_243 field_47821 = new class_243(0.0, 0.6, 0.0);
    private static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final class_1661 inventory;
    private final class_1656 abilities = new class_1656();

    /** Stand-in-only: a player known by the given name. */
    protected class_1657(class_1937 world, String name) {
        super(class_1299.PLAYER, world);
        this.name = name;
        this.inventory = new class_1661(this);
    }

    /** Stand-in-only: createPlayerAttributes. */
    public static class_5132.class_5133 createPlayerAttributes() {
        return createLivingAttributes()
                .method_26868(class_5134.field_23721, 1.0)
                .method_26868(class_5134.field_23719, 0.1)
                .add(class_5134.field_23723);
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(this.name);
    }

    /** getInventory */
    public class_1661 method_31548() {
        return this.inventory;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return this.abilities;
    }

    /** isCreative */
    public boolean method_7337() {
        return this.abilities.creativeMode;
    }

    @Override
    public boolean canTakeDamage() {
        return !this.abilities.invulnerable && super.canTakeDamage();
    }

    @Override
    public boolean method_5679(class_1282 source) {
        return super.method_5679(source) || this.abilities.invulnerable && !source.method_48789(class_8103.field_42242);
    }

    @Override
    protected boolean removeWhenDead() {
        return false;
    }

    // -- Gear lives in the inventory: the selected hotbar slot, the armor list and the off hand

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return this.inventory.field_7547.get(this.inventory.selectedSlot);
        }
        if (slot == class_1304.field_6171) {
            return this.inventory.offHand.get(0);
        }
        return slot.isArmorSlot() ? this.inventory.armor.get(slot.getEntitySlotId()) : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            this.inventory.field_7547.set(this.inventory.selectedSlot, stack);
        } else if (slot == class_1304.field_6171) {
            this.inventory.offHand.set(0, stack);
        } else if (slot.isArmorSlot()) {
            this.inventory.armor.set(slot.getEntitySlotId(), stack);
        } else {
            super.method_5673(slot, stack);
        }
    }

    /** dropItem: throws the stack from eye height; null for an empty stack. */
    @Nullable
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23318() + EYE_HEIGHT - 0.3,
                this.method_23321(), stack);
        item.setPickupDelay(40);
        this.method_37908().method_8649(item);
        return item;
    }

    // -- Things only a server player does something with

    /** sendMessage: chat (or the action bar, with overlay); a server player keeps them. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    /** unlockRecipes: a server player records them. */
    public void method_7335(List<class_2960> recipes) {
    }

    /** openHandledScreen: a server player opens it. */
    public OptionalInt method_17355(@Nullable class_3908 factory) {
        return OptionalInt.empty();
    }
}
