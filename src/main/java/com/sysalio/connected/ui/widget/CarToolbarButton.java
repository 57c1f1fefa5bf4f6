package com.sysalio.connected.ui.widget;

/**
 * A button of a screen's toolbar, showing an image and a tool tip.
 */
public class CarToolbarButton extends CarButton {

    /**
     * @param builder the builder holding the ids
     */
    protected CarToolbarButton(Builder builder) {
        super(builder);
    }

    /**
     * {@link Builder Builder}-Class for {@link CarToolbarButton CarToolbarButton} widgets.
     */
    public static class Builder extends CarButton.Builder {
        @Override
        public CarToolbarButton build() {
            return new CarToolbarButton(this);
        }
    }
}
