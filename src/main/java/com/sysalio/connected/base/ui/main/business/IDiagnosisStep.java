package com.sysalio.connected.base.ui.main.business;

/**
 * One step of the connection self-diagnosis.
 */
public interface IDiagnosisStep {

    /**
     * @return the name of the step as shown to the user
     */
    String getTitle();

    /**
     * @return true once the step has passed
     */
    boolean isSuccessfull();

    /**
     * @return true once the step has passed or failed
     */
    boolean isChecked();

    /**
     * @param successfull whether the step passed
     */
    void setSuccessfull(boolean successfull);

    /**
     * @return the check code reported when this step fails
     */
    CheckCode getCheckCode();
}
