package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.RhmiEventDispatcher;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.ui.util.HmiHelper;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;
import com.sysalio.connected.internal.util.Logger;

import java.util.Map;

/**
 * A list (table) on the car. Its rows come from a {@link CarListAdapter}; a click on a row arrives
 * as its action, the focus moving onto a row as its select action, both with the row index
 * (ACTION_PARAM_LISTINDEX).
 */
public class CarList extends CarWidget {

    /**
     * Interface definition for a callback to be invoked when a row is clicked.
     */
    public interface OnItemClickListener {
        /**
         * @param list the list
         * @param index the index of the clicked row
         */
        void onItemClick(CarList list, int index);
    }

    /**
     * Interface definition for a callback to be invoked when a row gets the focus.
     */
    public interface OnItemSelectedListener {
        /**
         * @param list the list
         * @param index the index of the selected row
         */
        void onItemSelected(CarList list, int index);
    }

    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    private final int mModelId;

    private final int mActionId;

    private final int mSelectActionId;

    private CarListAdapter<?> mAdapter;

    private boolean mRequestDataRegistered;

    private OnItemClickListener mOnItemClickListener;

    private OnItemSelectedListener mOnItemSelectedListener;

    private final OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onAction(int actionId, Map<Byte, Object> args) {
            int index = HmiHelper.convertPrimitiveToInteger(
                    args.get(RhmiParameterType.ACTION_PARAM_LISTINDEX.toByte()));
            if (actionId == mActionId) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(CarList.this, index);
                }
            } else if (actionId == mSelectActionId) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(CarList.this, index);
                }
            }
        }
    };

    /**
     * @param builder the builder holding the ids
     */
    protected CarList(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mModelId = builder.mModelId;
        mActionId = builder.mActionId;
        mSelectActionId = builder.mSelectActionId;
    }

    /**
     * Shows the rows of an adapter and sends them again whenever the adapter reports a change.
     *
     * @param adapter the adapter
     */
    public void setAdapter(CarListAdapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.removeList(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.addList(this);
            if (!mRequestDataRegistered) {
                ((RhmiEventDispatcher) Services.getInstance(getAppName(), "RhmiEventDispatcher"))
                        .addOnRequestDataListener(getId(),
                                new RhmiEventDispatcher.OnRequestDataListener() {
                                    @Override
                                    public void onRequestData(CarWidget widget, int from,
                                            int size) {
                                        sendRows(from, size);
                                    }
                                });
                mRequestDataRegistered = true;
            }
            onItemsChanged(adapter);
        }
    }

    /**
     * Called by the adapter when its rows changed: all rows are sent again.
     *
     * @param adapter the adapter that changed
     */
    void onItemsChanged(CarListAdapter<?> adapter) {
        if (adapter == mAdapter) {
            sendRows(0, adapter.size());
        }
    }

    /**
     * Called by the adapter when one row changed: that row is sent again.
     *
     * @param adapter the adapter that changed
     * @param index the row index
     */
    void onItemChanged(CarListAdapter<?> adapter, int index) {
        if (adapter == mAdapter) {
            sendRows(index, 1);
        }
    }

    /**
     * Sends rows of the adapter, limited to the rows it has.
     */
    private void sendRows(int from, int size) {
        if (mAdapter == null) {
            return;
        }
        int first = Math.max(0, Math.min(from, mAdapter.size()));
        int count = Math.max(0, Math.min(size, mAdapter.size() - first));
        sLogger.d("CarList %d: sending rows %d..%d of %d", getId(), first, first + count - 1,
                mAdapter.size());
        getRhmiAdapterWrapper().updateListModel(mModelId, mAdapter, first, count, false);
    }

    /**
     * Moves the car's focus to a row.
     *
     * @param index the row index
     */
    public void setSelection(int index) {
        getRhmiAdapterWrapper().triggerListSelectEvent(getId(), index);
    }

    /**
     * Registers the callback for clicks on rows.
     *
     * @param l the callback, null to stop the callbacks
     * @throws IllegalStateException if the list has no action in the UI description
     */
    public void setOnItemClickListener(OnItemClickListener l) throws IllegalStateException {
        getRhmiActionDispatcher().addActionListener(mActionId, mOnActionListener);
        mOnItemClickListener = l;
    }

    /**
     * Registers the callback for rows getting the focus.
     *
     * @param l the callback, null to stop the callbacks
     * @throws IllegalStateException if the list has no select action in the UI description
     */
    public void setOnItemSelectedListener(OnItemSelectedListener l)
            throws IllegalStateException {
        getRhmiActionDispatcher().addActionListener(mSelectActionId, mOnActionListener);
        mOnItemSelectedListener = l;
    }

    @Override
    public String toDebugString() {
        String toString = super.toDebugString();
        toString += " model = " + mModelId + "\n";
        toString += " action = " + mActionId + "\n";
        toString += " selectAction = " + mSelectActionId + "\n";
        return toString;
    }

    /**
     * {@link Builder Builder}-Class for {@link CarList CarList} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mModelId;
        private int mActionId;
        private int mSelectActionId;

        /**
         * @param val the id of the list model
         * @return this builder
         */
        public Builder model(int val) {
            mModelId = val;
            return this;
        }

        /**
         * @param val the id of the click action
         * @return this builder
         */
        public Builder action(int val) {
            mActionId = val;
            return this;
        }

        /**
         * @param val the id of the select action
         * @return this builder
         */
        public Builder selectAction(int val) {
            mSelectActionId = val;
            return this;
        }

        @Override
        public CarList build() {
            return new CarList(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
