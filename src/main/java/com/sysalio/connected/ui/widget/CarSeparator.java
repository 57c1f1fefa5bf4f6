package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.widget.AbstractBuilder;

/**
 * A separator line between components.
 */
public class CarSeparator extends CarWidget {

    /**
     * @param builder the builder holding the id
     */
    protected CarSeparator(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
    }

    /**
     * {@link Builder Builder}-Class for {@link CarSeparator CarSeparator} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        @Override
        public CarSeparator build() {
            return new CarSeparator(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
