package com.sysalio.connected.base.ui.main.interfaces;

/**
 * Told how the user closed a popup.
 */
public interface ICallbackListener {

    /**
     * The user confirmed.
     */
    void ok();

    /**
     * The user cancelled.
     */
    void canceled();
}
