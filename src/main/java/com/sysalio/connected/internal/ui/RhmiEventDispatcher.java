/*
 * Turns incoming RHMI events into listener calls. The eventId is decoded to an RhmiEvent, and the
 * componentId is resolved to a CarWidget through the app's WidgetManager. Focus and visibility
 * listeners are lists, request-data listeners are keyed by widget id, and there is a single LUM
 * listener. A location-input workaround is also built in: a special enter marker schedules, 750 ms
 * later, synthetic visible and focus notifications for the location input widget. That run is
 * dropped if focus moves to another widget, and it is skipped if a real event for the location
 * input widget arrived first. RESTORE_HMI events parse a comma-separated string of state ids and
 * pass them to the LUM listener.
 */
package com.sysalio.connected.internal.ui;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.sysalio.connected.internal.ui.util.HmiHelper;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.CarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RhmiEventDispatcher {
    private static final Logger logger = Logger.getLogger("connected.library.rhmi");

    /**
     * Matched, ignoring case, against the applicationName argument of dispatchEvent, not against
     * an event id.
     */
    public static final String LOCATION_INPUT_ENTER_WORKAROUND = "LOCATION_INPUT_ENTER_WORKAROUND";

    public static final String LOCATION_INPUT_EXIT_WORKAROUND = "LOCATION_INPUT_EXIT_WORKAROUND";

    /**
     * Starts true. getWidget sets it false once a real event targets the location input widget,
     * and nothing sets it back to true.
     */
    private boolean mNeedLocationInputWorkaround = true;

    /**
     * A new Handler is made on each workaround start, bound to the calling thread's Looper, so
     * dispatchEvent must run on a Looper thread.
     */
    private Handler mHandler;

    /**
     * Found lazily by findAndSetLocationInput. Once found, it is never looked up again.
     */
    private CarWidget mLocationInputView;

    /**
     * Becomes true only after the runnable has sent its synthetic notifications, so the stop path
     * only undoes what was really sent.
     */
    private boolean mIsLocationInputWorkaroundVisible = false;

    private final Runnable mWorkaroundRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is checked again at run time because a real event for the location input
            // widget may arrive during the 750 ms delay.
            if (mNeedLocationInputWorkaround) {
                Map<Byte, Object> args = new HashMap<Byte, Object>() {
                    private static final long serialVersionUID = 1L;
                    {
                        // Visibility is sent before focus. stopLocationInputWorkaround sends them
                        // in the reverse order.
                        put(RhmiParameterType.HMIEVENT_PARAM_VISIBLE.toByte(), true);
                    }
                };
                notifyVisibilityChanged(mLocationInputView, args);
                args = new HashMap<Byte, Object>() {
                    private static final long serialVersionUID = 1L;
                    {
                        put(RhmiParameterType.HMIEVENT_PARAM_FOCUS.toByte(), true);
                    }
                };
                notifyFocusChanged(mLocationInputView, args);
                mIsLocationInputWorkaroundVisible = true;
            }
        }
    };

    /**
     * Holds one listener per widget id. Adding another for the same id replaces the earlier one.
     */
    private final Map<Integer, OnRequestDataListener> mOnRequestDataListeners;

    private final List<OnVisibilityChangedListener> mOnVisibilityChangeListeners;

    private final List<OnFocusChangedListener> mOnFocusChangeListeners;

    private OnLumListener mOnLumListener;

    private final String mAppName;

    @SuppressLint("UseSparseArrays")
    public RhmiEventDispatcher(String appName) {
        mOnFocusChangeListeners = new ArrayList<OnFocusChangedListener>();
        mOnVisibilityChangeListeners = new ArrayList<OnVisibilityChangedListener>();
        mOnRequestDataListeners = new HashMap<Integer, OnRequestDataListener>();
        mAppName = appName;
    }

    public void dispatchEvent(String applicationName, Integer componentId, Integer eventId,
            Map<Byte, Object> args) {
        // The log prints eventId before componentId.
        logger.d("Rhmi Event arrived for App %s (%d, %d, %s)", mAppName, eventId, componentId,
                args != null ? args.toString() : "");
        // If a workaround is necessary
        if (LOCATION_INPUT_ENTER_WORKAROUND.equalsIgnoreCase(applicationName)) {
            startLocationInputWorkaround();
        } else {
            // An eventId that readFromInt doesn't know gives null, and the event is dropped.
            RhmiEvent event = RhmiEvent.readFromInt(eventId);
            if (event != null) {
                switch (event) {

                case FOCUS:
                    // getWidget throws IllegalStateException for an unknown component id. The
                    // exception leaves dispatchEvent and no listener runs.
                    notifyFocusChanged(getWidget(componentId, eventId), args);
                    break;
                case REQUESTDATA:
                    notifyRequestData(getWidget(componentId, eventId), args);
                    break;
                case VISIBLE:
                    notifyVisibilityChanged(getWidget(componentId, eventId), args);
                    break;
                case RESTORE_HMI:
                    // RESTORE_HMI is handled without resolving a widget.
                    notifyRestoreHmi(args);
                    break;
                default:
                    break;
                }
            }
        }
    }

    private final void startLocationInputWorkaround() {
        if (mNeedLocationInputWorkaround) {
            findAndSetLocationInput();
            // If the WidgetManager has no location input widget, nothing is scheduled.
            if (mLocationInputView != null) {
                // Start Handler, if it is really needed, it will be executed
                if (mHandler != null) {
                    // Cancelling the pending run means repeated enter markers give one run, 750 ms
                    // after the latest marker.
                    mHandler.removeCallbacks(mWorkaroundRunnable);
                }
                mHandler = new Handler();
                mHandler.postDelayed(mWorkaroundRunnable, 750);
            }
        }
    }

    private final void stopLocationInputWorkaround() {
        findAndSetLocationInput();
        if (mLocationInputView != null) {
            // Focus is cleared before visibility, the reverse of the order the runnable used to
            // show them.
            Map<Byte, Object> args = new HashMap<Byte, Object>() {
                private static final long serialVersionUID = 1L;
                {
                    put(RhmiParameterType.HMIEVENT_PARAM_FOCUS.toByte(), false);
                }
            };
            notifyFocusChanged(mLocationInputView, args);
            args = new HashMap<Byte, Object>() {
                private static final long serialVersionUID = 1L;
                {
                    put(RhmiParameterType.HMIEVENT_PARAM_VISIBLE.toByte(), false);
                }
            };
            notifyVisibilityChanged(mLocationInputView, args);
        }
    }

    private void findAndSetLocationInput() {
        if (mLocationInputView == null) {
            // Need to find the LocationInput component from the search sources
            // for the workaround
            WidgetManager wm = (WidgetManager) Services.getInstance(mAppName,
                    "WidgetManager");
            mLocationInputView = wm.findLocationInputWidget();
        }
    }

    private final CarWidget getWidget(int componentId, int eventId) {
        WidgetManager wm = (WidgetManager) Services.getInstance(mAppName,
                "WidgetManager");
        CarWidget widget = wm.findWidgetById(componentId);
        if (widget == null) {
            String message = String.format(
                    "RHMI Event (%d) received for an unknown component id (%d)", eventId,
                    componentId);
            throw new IllegalStateException(message);
        } else {
            // If it is a LocationInput, then we do not need the workaround
            if (widget.equals(wm.findLocationInputWidget())) {
                // The LocationInput is visible, no need to wait for a FOCUS
                // event to start the workaround
                mNeedLocationInputWorkaround = false;
            }
        }
        return widget;
    }

    private void notifyFocusChanged(CarWidget widget, Map<Byte, Object> args) {
        boolean isFocused = false;
        try {
            // Null args or a missing key cause a NullPointerException during unboxing. It is
            // caught, and isFocused stays false.
            isFocused = (Boolean) args.get(RhmiParameterType.HMIEVENT_PARAM_FOCUS.toByte());
        } catch (NullPointerException e) {
            logger.w("Wrong argument for HMIEVENT_PARAM_FOCUS event");
        }
        // Cancel the workaround: no need of it
        // if another widget had the focus, can/need to stop
        if (isFocused && !widget.equals(mLocationInputView)) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mWorkaroundRunnable);
            }
            if (mIsLocationInputWorkaroundVisible) {
                mIsLocationInputWorkaroundVisible = false;
                stopLocationInputWorkaround();
            }
        }
        for (OnFocusChangedListener focusListener : mOnFocusChangeListeners) {
            focusListener.onFocusChanged(widget, isFocused);
        }
    }

    private void notifyRequestData(CarWidget widget, Map<Byte, Object> args) {
        // Both values default to 0. If reading fails partway, values already read are kept and the
        // rest stay 0.
        int from = 0;
        int size = 0;
        try {
            from = HmiHelper.convertPrimitiveToInteger(args.get(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_FROM
                    .toByte()));
            size = HmiHelper.convertPrimitiveToInteger(args.get(RhmiParameterType.HMIEVENT_PARAM_REQUESTDATA_SIZE
                    .toByte()));
        } catch (NullPointerException e) {
            logger.w("Wrong argument for HMIEVENT_PARAM_FOCUS event");
        } catch (ClassCastException e) {
            logger.w(args.toString());
        }

        // Only the listener registered for this widget's id is called. If none is registered, the
        // request is dropped.
        OnRequestDataListener rdListener = mOnRequestDataListeners.get(widget.getId());
        if (rdListener != null) {
            rdListener.onRequestData(widget, from, size);
        }
    }

    private void notifyVisibilityChanged(CarWidget widget, Map<Byte, Object> args) {
        boolean isVisible = false;
        try {
            // Same rules as focus: null args or a missing key leave isVisible false.
            isVisible = (Boolean) args.get(RhmiParameterType.HMIEVENT_PARAM_VISIBLE.toByte());
        } catch (NullPointerException e) {
            logger.w("Wrong argument for HMIEVENT_PARAM_VISIBLE event");
        }

        for (OnVisibilityChangedListener visibiltiyListener : mOnVisibilityChangeListeners) {
            visibiltiyListener.onVisibilityChanged(widget, isVisible);
        }
    }

    private void notifyRestoreHmi(Map<Byte, Object> args) {
        try {
            // A missing value throws, and the catch below handles it. An empty string leads to no
            // callback.
            String stateIdsStr = (String) args.get(RhmiParameterType.PARAM_VALUE.toByte());
            if (!stateIdsStr.isEmpty()) {
                String[] items = stateIdsStr.split(",");
                Integer[] results = new Integer[items.length];
                String toString = "";
                for (int i = 0; i < items.length; i++) {
                    try {
                        // For example, "3,x,7" gives [3, null, 7]. A bad entry stays null but
                        // keeps its position. split drops trailing empty items, so "3,7," gives
                        // [3, 7].
                        results[i] = Integer.parseInt(items[i]);
                        toString += results[i] + " ";
                    } catch (NumberFormatException nfe) {
                        logger.d("Wrong argument for PARAM_VALUE event");
                    }
                }

                logger.d("LUM - %s --> %s", stateIdsStr, toString);
                if (mOnLumListener != null) {
                    // The listener is called even if every entry failed to parse.
                    mOnLumListener.onLum(results);
                }
            }
        } catch (NullPointerException e) {
            logger.d("Wrong argument for PARAM_VALUE event");
        }
    }

    /**
     * Adds a listener that informs the application about weather the focus
     * changed
     *
     * @param listener
     *            the {@link OnFocusChangedListener} to add
     */
    public void addOnFocusChangedListener(OnFocusChangedListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice. Listeners cannot
        // be removed.
        mOnFocusChangeListeners.add(listener);
    }

    /**
     * Adds a listener that informs the application about how widgets render
     * their data.
     *
     * @param widgetId
     *            The id of the {@link CarWidget} whose rendering data should be
     *            informed about.
     *
     * @param listener
     *            The {@link OnRequestDataListener}.
     */
    public void addOnRequestDataListener(int widgetId, OnRequestDataListener listener) {
        mOnRequestDataListeners.put(widgetId, listener);
    }

    /**
     * Adds a listener which informs the application about whether the widgets
     * changed their visibility.
     *
     * @param listener
     *            the {@link OnVisibilityChangedListener} to add
     */
    public void addOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangeListeners.add(listener);
    }

    public void setOnLumListener(OnLumListener listener) {
        // Replaces any earlier LUM listener. Passing null turns off RESTORE_HMI delivery.
        mOnLumListener = listener;
    }

    public interface OnLumListener {
        void onLum(Integer[] stateIds);
    }

    public interface OnFocusChangedListener {
        void onFocusChanged(CarWidget component, boolean focused);
    }

    public interface OnRequestDataListener {
        void onRequestData(CarWidget widget, int from, int size);
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(CarWidget component, boolean visible);
    }
}
