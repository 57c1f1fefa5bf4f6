package com.sysalio.connected.base.ui.main.draggrid;

/**
 * Told the outcome of a drop once its animation is over.
 */
public interface IAppSetupResultListener {

    /**
     * @param result true if the dropped app may change its status
     */
    void finished(boolean result);
}
