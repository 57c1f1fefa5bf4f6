package com.sysalio.connected.base.ui.main.business;

/**
 * A numbered self-diagnosis step with the check code its failure reports.
 */
public class DiagnosisStep implements IDiagnosisStep {

    private final String mTitle;

    private final CheckCode mCheckCode;

    /** null until the step is checked. */
    private Boolean mSuccessfull;

    /**
     * @param number the position of the step in the run, from 1 (the list order carries it)
     * @param title the name of the step as shown to the user
     * @param description a longer description, may be empty (not shown)
     * @param checkCode the check code reported when the step fails
     */
    public DiagnosisStep(final int number, final String title, final String description,
            final CheckCode checkCode) {
        mTitle = title;
        mCheckCode = checkCode;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean isSuccessfull() {
        return Boolean.TRUE.equals(mSuccessfull);
    }

    @Override
    public boolean isChecked() {
        return mSuccessfull != null;
    }

    @Override
    public void setSuccessfull(final boolean successfull) {
        mSuccessfull = successfull;
    }

    @Override
    public CheckCode getCheckCode() {
        return mCheckCode;
    }
}
