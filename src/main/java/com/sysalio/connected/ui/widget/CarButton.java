package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;

import java.util.Map;

/**
 * A button on the car. A click arrives as its action, the focus moving onto it as its select
 * action.
 */
public class CarButton extends CarWidget {

    /**
     * Interface definition for a callback to be invoked when the button is clicked.
     */
    public interface OnClickListener {
        /**
         * Called when the button was clicked.
         *
         * @param button the button
         */
        void onClick(CarButton button);
    }

    /**
     * Interface definition for a callback to be invoked when the button gets the focus.
     */
    public interface OnSelectedListener {
        /**
         * Called when the button was selected.
         *
         * @param button the button
         */
        void onSelected(CarButton button);
    }

    private final int mActionId;

    private final int mSelectActionId;

    private final int mImageModelId;

    private final int mTooltipModelId;

    private OnClickListener mOnClickListener;

    private OnSelectedListener mOnSelectedListener;

    private final OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onAction(int actionId, Map<Byte, Object> args) {
            if (actionId == mActionId) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(CarButton.this);
                }
            } else if (actionId == mSelectActionId) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(CarButton.this);
                }
            }
        }
    };

    /**
     * @param builder the builder holding the ids
     */
    protected CarButton(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mActionId = builder.mActionId;
        mSelectActionId = builder.mSelectActionId;
        mImageModelId = builder.mImageModelId;
        mTooltipModelId = builder.mTooltipModelId;
    }

    /**
     * Registers the callback for clicks.
     *
     * @param l the callback, null to stop the callbacks
     * @throws IllegalStateException if the button has no action in the UI description
     */
    public void setOnClickListener(OnClickListener l) throws IllegalStateException {
        getRhmiActionDispatcher().addActionListener(mActionId, mOnActionListener);
        mOnClickListener = l;
    }

    /**
     * Registers the callback for the button getting the focus.
     *
     * @param l the callback, null to stop the callbacks
     * @throws IllegalStateException if the button has no select action in the UI description
     */
    public void setOnSelectedListener(OnSelectedListener l) throws IllegalStateException {
        getRhmiActionDispatcher().addActionListener(mSelectActionId, mOnActionListener);
        mOnSelectedListener = l;
    }

    /**
     * Shows an image of the image database (or a preinstalled one) on the button.
     *
     * @param imageId the image id
     */
    public void setImage(int imageId) {
        getRhmiAdapterWrapper().updateImageIdModel(mImageModelId, imageId);
    }

    /**
     * Sets the tool tip to a text of the text database (or a preinstalled one).
     *
     * @param textId the text id
     */
    public void setToolTipText(int textId) {
        getRhmiAdapterWrapper().updateTextIdModel(mTooltipModelId, textId);
    }

    @Override
    public String toDebugString() {
        String toString = super.toDebugString();
        toString += " action = " + mActionId + "\n";
        toString += " selectAction = " + mSelectActionId + "\n";
        toString += " imageModel = " + mImageModelId + "\n";
        toString += " tooltipModel = " + mTooltipModelId + "\n";
        return toString;
    }

    /**
     * {@link Builder Builder}-Class for {@link CarButton CarButton} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mActionId;
        private int mSelectActionId;
        private int mImageModelId;
        private int mTooltipModelId;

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

        /**
         * @param val the id of the image id model
         * @return this builder
         */
        public Builder imageModel(int val) {
            mImageModelId = val;
            return this;
        }

        /**
         * @param val the id of the tool tip text id model
         * @return this builder
         */
        public Builder tooltipModel(int val) {
            mTooltipModelId = val;
            return this;
        }

        @Override
        public CarButton build() {
            return new CarButton(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
