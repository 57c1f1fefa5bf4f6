package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.util.Logger;

/**
 * A CarInputMatrix widget.
 */
public class CarInputMatrix extends CarInput {
    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    /**
     * Uses the CarInput constructor unchanged, so all ids come from the shared CarInput.Builder
     * fields.
     */
    CarInputMatrix(Builder builder) {
        super(builder);
        sLogger.d("CarInputMatrix()");
    }

    /**
     * {@inheritDoc}
     * <p><b>Note:</b> The CarInputMatrix does not support {@link CarInput#setInputText(String)};
     * the call is only logged.</p>
     */
    @Override
    public void setInputText(String inputString) {
        // Only logs. The result model is never written through this widget.
        sLogger.d("setInputText(%s)", inputString);
    }

    /**
     * {@link Builder Builder}-Class for {@link CarInputMatrix CarInputMatrix}
     * widget.
     * <p>
     * The id of all required HMI elements (model variables and actions) can be
     * set using the appropriate builder methods.
     * </p>
     */
    public static class Builder extends CarInput.Builder {

        /**
         * Declared to return CarInput but creates a CarInputMatrix, so callers must cast to reach
         * matrix-specific behaviour.
         */
        @Override
        public CarInput build() {
            return new CarInputMatrix(this);
        }
    }
}
