package com.sysalio.connected.internal.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.internal.ui.util.RhmiHelper;
import com.sysalio.connected.ui.model.AddressInfo;
import com.sysalio.connected.ui.widget.CarWidget;

import java.util.Map;

/**
 * The car's own location input state. When the user confirms an address, its action carries the
 * address as JSON string (PARAM_VALUE, a "LocationInput" object).
 */
public class CarLocationInputView extends CarWidget {

    /**
     * Interface definition for a callback to be invoked when an address was confirmed.
     */
    public interface OnInputOkListener {
        /**
         * @param info the confirmed address
         */
        void onInputOk(AddressInfo info);
    }

    private final int mActionId;

    private OnInputOkListener mOnInputOkListener;

    private final OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onAction(int actionId, Map<Byte, Object> args) {
            if (mOnInputOkListener != null && args != null) {
                String json = (String) args.get(RhmiParameterType.PARAM_VALUE.toByte());
                mOnInputOkListener.onInputOk(RhmiHelper.jsonToAddressInfo(json));
            }
        }
    };

    /**
     * @param builder the builder holding the ids
     */
    protected CarLocationInputView(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mActionId = builder.mActionId;
    }

    /**
     * Registers the callback for confirmed addresses.
     *
     * @param l the callback
     * @throws IllegalStateException if the view has no action in the UI description
     */
    public void setOnInputOkListener(OnInputOkListener l) throws IllegalStateException {
        getRhmiActionDispatcher().addActionListener(mActionId, mOnActionListener);
        mOnInputOkListener = l;
    }

    /**
     * {@link Builder Builder}-Class for {@link CarLocationInputView CarLocationInputView}.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mActionId;

        /**
         * @param val the id of the confirm action
         * @return this builder
         */
        public Builder action(int val) {
            mActionId = val;
            return this;
        }

        @Override
        public CarLocationInputView build() {
            return new CarLocationInputView(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
