package com.sysalio.widget.base;

/**
 * Told when a {@link SpinnerClickable} is clicked, before the spinner opens.
 */
public interface OnSpinnerClickListener {

    /**
     * Called on a click of the spinner.
     */
    void onClick();
}
