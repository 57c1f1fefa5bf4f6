package com.sysalio.connected.internal.ui;

import android.os.Bundle;

import java.util.LinkedList;

/**
 * Stack of {@link ResultData} entries; the head is the most recent start-for-result call.
 */
public class ResultDataSynchronizer {

    private final LinkedList<ResultData> mStack = new LinkedList<ResultData>();

    /**
     * Puts an entry on top of the stack.
     *
     * @param data the entry
     */
    public synchronized void push(ResultData data) {
        mStack.addFirst(data);
    }

    /**
     * Removes the head.
     *
     * @return the head, or null if the stack is empty
     */
    public synchronized ResultData pop() {
        return mStack.isEmpty() ? null : mStack.removeFirst();
    }

    /**
     * Puts an entry directly below the head, or on top of an empty stack.
     *
     * @param data the entry
     */
    public synchronized void insertBeforeHead(ResultData data) {
        if (mStack.isEmpty()) {
            mStack.addFirst(data);
        } else {
            mStack.add(1, data);
        }
    }

    /**
     * @param stateId a state id
     * @return whether an entry for this state id is on the stack
     */
    public synchronized boolean containsState(int stateId) {
        for (ResultData data : mStack) {
            if (data.getStateId() == stateId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a copy of the head, assigned to another state id, on top of the stack. Does nothing on
     * an empty stack.
     *
     * @param stateId the state id of the copy
     */
    public synchronized void copyToId(int stateId) {
        ResultData head = mStack.peekFirst();
        if (head != null) {
            mStack.addFirst(new ResultData(stateId, head.getData(), head.getRequestCode(),
                    head.getResultCode(), head.isReady()));
        }
    }

    /**
     * Sets the data of the head.
     *
     * @param data the result data
     */
    public synchronized void setData(Bundle data) {
        if (!mStack.isEmpty()) {
            mStack.getFirst().setData(data);
        }
    }

    /**
     * Marks the head as set or not.
     *
     * @param ready whether the result is set
     */
    public synchronized void setReady(boolean ready) {
        if (!mStack.isEmpty()) {
            mStack.getFirst().setReady(ready);
        }
    }

    /**
     * Sets the result code of the head.
     *
     * @param resultCode the result code
     */
    public synchronized void setResultCode(int resultCode) {
        if (!mStack.isEmpty()) {
            mStack.getFirst().setResultCode(resultCode);
        }
    }

    @Override
    public synchronized String toString() {
        return "ResultDataSynchronizer" + mStack;
    }
}
