/*
 * A Spinner that tells each registered listener about a click before the spinner opens its own
 * dropdown through the normal click handling.
 */
package com.sysalio.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.HashSet;
import java.util.Set;

/**
 * Chaining click events of spinner.
 */
public class SpinnerClickable extends Spinner {

    /**
     * Set of listeners, created only in the two-argument constructor that the one-argument
     * constructor also calls. Null and duplicate listeners are never added.
     */
    private final Set<OnSpinnerClickListener> mListeners;

    public SpinnerClickable(final Context context) {
        this(context, null);
    }

    public SpinnerClickable(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mListeners = new HashSet<OnSpinnerClickListener>();
    }

    @Override
    public boolean performClick() {
        // The set is walked directly, so a listener must not register or unregister during
        // onClick. HashSet order means listeners run in no fixed order.
        for (OnSpinnerClickListener listener : mListeners) {
            listener.onClick();
        }
        
        return super.performClick();
    }

    /**
     * Registers a click listener.
     * 
     * @param listener
     *            Listener to register
     */
    public void registerListener(final OnSpinnerClickListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Un-registers a click listener.
     * 
     * @param listener
     *            Listener to unregister
     */
    public void unregisterListener(final OnSpinnerClickListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }
}
