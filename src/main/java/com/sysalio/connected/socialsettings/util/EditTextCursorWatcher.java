package com.sysalio.connected.socialsettings.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that reports every change of its cursor or selection to its listeners.
 */
public class EditTextCursorWatcher extends EditText {

    /**
     * Receives the cursor or selection of the field.
     */
    public interface OnSelectionChangedListener {
        /**
         * @param selectionStart
         *            the start of the selection (the cursor if nothing is selected).
         * @param selectionEnd
         *            the end of the selection.
         */
        void onSelectionChanged(int selectionStart, int selectionEnd);
    }

    private List<OnSelectionChangedListener> mListeners;

    public EditTextCursorWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listener
     *            receives every later change of the cursor or selection.
     */
    public void addOnSelectionChangedListener(OnSelectionChangedListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<OnSelectionChangedListener>();
        }
        mListeners.add(listener);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // the field's own constructor already moves the cursor, before any listener exists
        if (mListeners != null) {
            for (OnSelectionChangedListener listener : mListeners) {
                listener.onSelectionChanged(selStart, selEnd);
            }
        }
    }
}
