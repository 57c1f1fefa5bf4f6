package com.sysalio.connected.internal.ui.widget;

import com.sysalio.connected.internal.ui.RhmiPropertyType;
import com.sysalio.connected.ui.widget.CarWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the widget builders: holds the id, the name and the initial properties that the UI
 * description gives a component.
 *
 * @param <T> the concrete builder type, returned by the chained setters
 */
public abstract class AbstractBuilder<T extends AbstractBuilder<T>> {

    private int mId;

    private String mText;

    private final Map<RhmiPropertyType, Object> mProperties =
            new HashMap<RhmiPropertyType, Object>();

    /**
     * @param val the component id of the UI description
     * @return this builder
     */
    public T id(int val) {
        mId = val;
        return getThis();
    }

    /**
     * @param val the name of the component in the UI description
     * @return this builder
     */
    public T text(String val) {
        mText = val;
        return getThis();
    }

    /**
     * Sets the initial value of a property as the UI description declares it.
     *
     * @param type the property
     * @param val its value
     * @return this builder
     */
    public T property(RhmiPropertyType type, Object val) {
        mProperties.put(type, val);
        return getThis();
    }

    /** @return the component id */
    public int getId() {
        return mId;
    }

    /** @return the name of the component */
    public String getText() {
        return mText;
    }

    /** @return the initial property values */
    public Map<RhmiPropertyType, Object> getProperties() {
        return mProperties;
    }

    /**
     * @return the new widget
     */
    public abstract CarWidget build();

    /**
     * @return this builder, typed as the concrete builder
     */
    protected abstract T getThis();
}
