package com.sysalio.connected.base.ui.main.interfaces;

/**
 * Told whether a self-diagnosis step passed.
 */
public interface IDiagnosisListener {

    /**
     * @param state the name of the step that passed
     */
    void onSuccess(String state);

    /**
     * @param state the name of the step that failed
     */
    void onFailure(String state);
}
