package net.fabricmc.fabric.api.transfer.v1.transaction;

/**
 * Stand-in for Fabric's Transaction: changes made through storages inside it are kept when it
 * commits and undone when it is aborted or closed without committing. One stack per thread.
 */

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<List<Transaction>> OPEN = ThreadLocal.withInitial(ArrayList::new);

    private final List<Transaction> stack;
    private final int depth;
    private final List<CloseCallback> closeCallbacks = new ArrayList<>();
    private final List<OuterCloseCallback> outerCloseCallbacks;
    private boolean closed;

    private Transaction(List<Transaction> stack, List<OuterCloseCallback> outerCloseCallbacks) {
        this.stack = stack;
        this.depth = stack.size();
        this.outerCloseCallbacks = outerCloseCallbacks;
        stack.add(this);
    }

    /** Opens an outer transaction; none may be open on this thread. */
    public static Transaction openOuter() {
        List<Transaction> stack = OPEN.get();
        if (!stack.isEmpty()) {
            throw new IllegalStateException("An outer transaction is already open on this thread");
        }
        return new Transaction(stack, new ArrayList<>());
    }

    /** Whether a transaction is open on this thread. */
    public static boolean isOpen() {
        return !OPEN.get().isEmpty();
    }

    @Override
    public int nestingDepth() {
        return depth;
    }

    @Override
    public Transaction getOpenTransaction(int nestingDepth) {
        if (nestingDepth < 0 || nestingDepth >= stack.size()) {
            throw new IndexOutOfBoundsException("No open transaction at depth " + nestingDepth);
        }
        return stack.get(nestingDepth);
    }

    @Override
    public void addCloseCallback(CloseCallback closeCallback) {
        checkOpen();
        closeCallbacks.add(closeCallback);
    }

    @Override
    public void addOuterCloseCallback(OuterCloseCallback outerCloseCallback) {
        checkOpen();
        outerCloseCallbacks.add(outerCloseCallback);
    }

    /** Keeps the changes made inside this transaction. */
    public void commit() {
        close(Result.COMMITTED);
    }

    /** Undoes the changes made inside this transaction. */
    public void abort() {
        close(Result.ABORTED);
    }

    /** Aborts the transaction unless it was committed or aborted already. */
    @Override
    public void close() {
        if (!closed) {
            abort();
        }
    }

    private void close(Result result) {
        checkInnermost();
        // Callbacks see the transaction still open, so they can hand snapshots on to the parent. An
        // abort runs them newest first, so the oldest snapshot of a thing is the one left standing;
        // a commit runs them in order, so the parent receives them in order.
        int count = closeCallbacks.size();
        for (int i = 0; i < count; i++) {
            closeCallbacks.get(result.wasAborted() ? count - 1 - i : i).onClose(this, result);
        }
        closed = true;
        stack.remove(stack.size() - 1);
        if (depth == 0) {
            for (OuterCloseCallback callback : outerCloseCallbacks) {
                callback.afterOuterClose(result);
            }
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("The transaction is closed");
        }
    }

    private void checkInnermost() {
        checkOpen();
        if (stack.get(stack.size() - 1) != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
    }
}
