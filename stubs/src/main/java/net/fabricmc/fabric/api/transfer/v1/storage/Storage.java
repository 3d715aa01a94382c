package net.fabricmc.fabric.api.transfer.v1.storage;

/** Stand-in for Fabric's Storage: something resources can be extracted from. */

import net.fabricmc.fabric.api.transfer.v1.transaction.TransactionContext;

public interface Storage<T> {
    /**
     * Extracts up to {@code maxAmount} of a resource.
     *
     * @return how much was extracted
     */
    long extract(T resource, long maxAmount, TransactionContext transaction);
}
