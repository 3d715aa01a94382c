package net.fabricmc.fabric.api.transfer.v1.transaction;

/** Stand-in for Fabric's TransactionContext: an open transaction, as storages see it. */

public interface TransactionContext {
    /** Opens a transaction inside this one; it must be closed before this one. */
    /** 0 for an outer transaction, 1 for one nested in it, and so on. */
    int nestingDepth();

    /** The open transaction at a nesting depth, from 0 to {@link #nestingDepth()}. */
    Transaction getOpenTransaction(int nestingDepth);

    /** Called when this transaction closes: in order on a commit, newest first on an abort. */
    void addCloseCallback(CloseCallback closeCallback);

    /** Called once the outer transaction has closed. */
    void addOuterCloseCallback(OuterCloseCallback outerCloseCallback);

    @FunctionalInterface
    interface CloseCallback {
        void onClose(TransactionContext transaction, Result result);
    }

    @FunctionalInterface
    interface OuterCloseCallback {
        void afterOuterClose(Result result);
    }

    enum Result {
        ABORTED,
        COMMITTED;

        public boolean wasAborted() {
            return this == ABORTED;
        }
    }
}
