package com.sysalio.connected.ui.widget;

/**
 * The entry of the application in the car's menu. A click opens the application.
 */
public class CarEntryButton extends CarButton {

    /**
     * @param builder the builder holding the ids
     */
    protected CarEntryButton(Builder builder) {
        super(builder);
    }

    /**
     * {@link Builder Builder}-Class for {@link CarEntryButton CarEntryButton} widgets.
     */
    public static class Builder extends CarButton.Builder {
        @Override
        public CarEntryButton build() {
            return new CarEntryButton(this);
        }
    }
}
