package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.RhmiActionDispatcher;
import com.sysalio.connected.internal.ui.RhmiAdapterWrapper;
import com.sysalio.connected.internal.ui.RhmiPropertyType;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.ui.CarActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of all components shown on the car: a state of the UI description or one of its
 * components. Setters are sent to the car through the application's RHMI adapter.
 */
public class CarWidget {

    private final int mId;

    private final String mText;

    private final Map<Integer, CarWidget> mChildren = new LinkedHashMap<Integer, CarWidget>();

    private String mAppName;

    private boolean mVisible;

    private boolean mEnabled;

    private boolean mSelectable;

    /**
     * @param id the component id of the UI description
     * @param text the name of the component
     * @param properties the initial properties; VISIBLE, ENABLED and SELECTABLE default to true
     */
    public CarWidget(int id, String text, Map<RhmiPropertyType, Object> properties) {
        mId = id;
        mText = text;
        mVisible = flag(properties, RhmiPropertyType.VISIBLE);
        mEnabled = flag(properties, RhmiPropertyType.ENABLED);
        mSelectable = flag(properties, RhmiPropertyType.SELECTABLE);
    }

    private static boolean flag(Map<RhmiPropertyType, Object> properties, RhmiPropertyType type) {
        Object value = properties == null ? null : properties.get(type);
        return value == null || Boolean.TRUE.equals(value);
    }

    /**
     * @return the component id
     */
    public int getId() {
        return mId;
    }

    /**
     * Sets the application the widget belongs to. Called by the widget manager when it creates
     * the widget.
     *
     * @param appName the application name
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    /**
     * @return the name of the application the widget belongs to
     */
    protected String getAppName() {
        return mAppName;
    }

    /**
     * Called when the activity whose state holds this widget is set up; a widget that follows
     * the car's actions registers for them here.
     *
     * @param parent the activity
     */
    public void setParent(CarActivity parent) {
    }

    /**
     * Adds a component to this state.
     *
     * @param child the component
     */
    public void addChild(CarWidget child) {
        mChildren.put(child.getId(), child);
    }

    /**
     * @return whether this widget holds components
     */
    public boolean hasChildren() {
        return !mChildren.isEmpty();
    }

    /**
     * @return the components of this state by id
     */
    public Map<Integer, CarWidget> getChildren() {
        return Collections.unmodifiableMap(mChildren);
    }

    /**
     * Shows or hides the widget.
     *
     * @param visible true to show it
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
        setProperty(RhmiPropertyType.VISIBLE, visible);
    }

    /**
     * @return whether the widget is shown, as last set
     */
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Enables or disables the widget.
     *
     * @param enabled true to enable it
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        setProperty(RhmiPropertyType.ENABLED, enabled);
    }

    /**
     * @return whether the widget is enabled, as last set
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Sets whether the widget can take the focus.
     *
     * @param selectable true if it can
     */
    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
        setProperty(RhmiPropertyType.SELECTABLE, selectable);
    }

    /**
     * @return a description of the widget for logs
     */
    public String toDebugString() {
        String toString = getClass().getSimpleName() + "\n";
        toString += " id = " + mId + "\n";
        toString += " text = " + mText + "\n";
        toString += " visible = " + mVisible + ", enabled = " + mEnabled + ", selectable = "
                + mSelectable + "\n";
        return toString;
    }

    /**
     * Sends a property of this widget to the car.
     *
     * @param type the property
     * @param value its value
     */
    protected void setProperty(RhmiPropertyType type, Object value) {
        getRhmiAdapterWrapper().setProperty(mId, type, value);
    }

    /**
     * @return the RHMI adapter wrapper of the application
     */
    protected RhmiAdapterWrapper getRhmiAdapterWrapper() {
        return (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
    }

    /**
     * @return the action dispatcher of the application
     */
    protected RhmiActionDispatcher getRhmiActionDispatcher() {
        return (RhmiActionDispatcher) Services.getInstance(getAppName(), "RhmiActionDispatcher");
    }
}
