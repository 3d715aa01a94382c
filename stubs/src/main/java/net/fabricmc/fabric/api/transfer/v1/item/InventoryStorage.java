package net.fabricmc.fabric.api.transfer.v1.item;

/**
 * Stand-in for Fabric's InventoryStorage: an inventory seen as item storage. Changes are made to the
 * inventory at once and undone if the transaction is aborted; the inventory is marked dirty when the
 * outer transaction commits.
 */

import net.fabricmc.fabric.api.transfer.v1.storage.Storage;
import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;
import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_2350;

import org.jetbrains.annotations.Nullable;

public interface InventoryStorage extends Storage<ItemVariant> {
    /** The inventory's storage, as seen from a side (every side sees every slot here). */
    static InventoryStorage of(class_1263 inventory, @Nullable class_2350 direction) {
        return new Wrapper(inventory);
    }

    /** The storage over an inventory. */
    record Wrapper(class_1263 inventory) implements InventoryStorage {
        @Override
        public long extract(ItemVariant resource, long maxAmount, TransactionContext transaction) {
            if (resource.isBlank() || maxAmount <= 0) {
                return 0;
            }
            long left = maxAmount;
            for (int slot = 0; slot < inventory.method_5439() && left > 0; slot++) {
                class_1799 stack = inventory.method_5438(slot);
                if (stack.method_7960() || !resource.matches(stack)) {
                    continue;
                }
                int taken = (int) Math.min(left, stack.method_7947());
                remember(slot, transaction);
                inventory.method_5434(slot, taken);
                left -= taken;
            }
            return maxAmount - left;
        }

        /** Puts the slot back as it is now if the transaction is aborted. */
        private void remember(int slot, TransactionContext transaction) {
            transaction.addCloseCallback(new Undo(inventory, slot, inventory.method_5438(slot).method_7972()));
        }
    }

    /** A slot's contents before a change, restored on abort and handed to the parent on a nested commit. */
    record Undo(class_1263 inventory, int slot, class_1799 before) implements TransactionContext.CloseCallback {
        @Override
        public void onClose(TransactionContext transaction, TransactionContext.Result result) {
            if (result.wasAborted()) {
                inventory.method_5447(slot, before);
            } else if (transaction.nestingDepth() > 0) {
                transaction.getOpenTransaction(transaction.nestingDepth() - 1).addCloseCallback(this);
            } else {
                transaction.addOuterCloseCallback(outcome -> inventory.method_5431());
            }
        }
    }
}
