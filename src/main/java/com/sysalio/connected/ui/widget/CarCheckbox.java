package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;
import com.sysalio.connected.ui.CarActivity;

import java.util.Map;

/**
 * A checkbox on the car. The car toggles it and reports the new state (PARAM_VALUE) with its
 * action.
 */
public class CarCheckbox extends CarWidget {

    private final int mActionId;

    private boolean mChecked;

    private final OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onAction(int actionId, Map<Byte, Object> args) {
            Object value = args == null ? null : args.get(RhmiParameterType.PARAM_VALUE.toByte());
            if (value instanceof Boolean) {
                mChecked = (Boolean) value;
            }
        }
    };

    /**
     * @param builder the builder holding the ids
     */
    protected CarCheckbox(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mActionId = builder.mActionId;
    }

    /**
     * Follows the state the car reports once the activity of its state is set up.
     */
    @Override
    public void setParent(CarActivity parent) {
        getRhmiActionDispatcher().addActionListener(mActionId, mOnActionListener);
    }

    /**
     * @return whether the user checked the box
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * {@link Builder Builder}-Class for {@link CarCheckbox CarCheckbox} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mActionId;

        /**
         * @param val the id of the toggle action
         * @return this builder
         */
        public Builder action(int val) {
            mActionId = val;
            return this;
        }

        @Override
        public CarCheckbox build() {
            return new CarCheckbox(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
