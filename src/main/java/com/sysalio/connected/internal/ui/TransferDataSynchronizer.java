package com.sysalio.connected.internal.ui;

import java.util.LinkedList;

/**
 * Stack of {@link TransferData}; the activity started last takes the entry pushed last.
 */
public class TransferDataSynchronizer {

    private final LinkedList<TransferData> mStack = new LinkedList<TransferData>();

    /**
     * Puts an entry on top of the stack.
     *
     * @param data the entry
     */
    public synchronized void push(TransferData data) {
        mStack.addFirst(data);
    }

    /**
     * Removes the head.
     *
     * @return the head, or null if the stack is empty
     */
    public synchronized TransferData pop() {
        return mStack.isEmpty() ? null : mStack.removeFirst();
    }
}
