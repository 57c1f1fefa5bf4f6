package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.RhmiPropertyType;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;

/**
 * A text on the car, optionally with a waiting animation.
 */
public class CarLabel extends CarWidget {

    private final int mTextModelId;

    /**
     * @param builder the builder holding the ids
     */
    protected CarLabel(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mTextModelId = builder.mTextModelId;
    }

    /**
     * Shows a string.
     *
     * @param text the text
     */
    public void setText(String text) {
        getRhmiAdapterWrapper().updateDataModel(mTextModelId, text);
    }

    /**
     * Shows a text of the text database (or a preinstalled one).
     *
     * @param textId the text id
     */
    public void setText(int textId) {
        getRhmiAdapterWrapper().updateTextIdModel(mTextModelId, textId);
    }

    /**
     * Starts the waiting animation.
     */
    public void startWaitingAnimation() {
        setProperty(RhmiPropertyType.LABEL_WAITINGANIMATION, true);
    }

    /**
     * Stops the waiting animation.
     */
    public void stopWaitingAnimation() {
        setProperty(RhmiPropertyType.LABEL_WAITINGANIMATION, false);
    }

    @Override
    public String toDebugString() {
        return super.toDebugString() + " textModel = " + mTextModelId + "\n";
    }

    /**
     * {@link Builder Builder}-Class for {@link CarLabel CarLabel} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mTextModelId;

        /**
         * @param val the id of the text model
         * @return this builder
         */
        public Builder textModel(int val) {
            mTextModelId = val;
            return this;
        }

        @Override
        public CarLabel build() {
            return new CarLabel(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
