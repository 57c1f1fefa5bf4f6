package com.sysalio.connected.internal.ui.action;

/**
 * An action that both informs the app (its raAction) and changes the car's screen (its hmiAction).
 * <p>
 * A synchronized combined action waits for the app: the app writes the target state id into the
 * target model and acknowledges the raAction; the car then shows that state. An unsynchronized one
 * moves to the hmiAction's fixed target state by itself.
 */
public class CombinedAction extends Action {

    private final int mRaActionId;

    private final int mTargetModelId;

    private final boolean mSynchronized;

    /**
     * @param id the id of the combined action
     * @param raActionId the id of its raAction, the id the car sends
     * @param targetModelId the model holding the target state id, 0 if none
     * @param isSynchronized whether the car waits for the app's acknowledgement
     */
    public CombinedAction(int id, int raActionId, int targetModelId, boolean isSynchronized) {
        super(id);
        mRaActionId = raActionId;
        mTargetModelId = targetModelId;
        mSynchronized = isSynchronized;
    }

    /** @return the id of the raAction */
    public int getRaActionId() {
        return mRaActionId;
    }

    /** @return the model holding the target state id */
    public int getTargetModelId() {
        return mTargetModelId;
    }

    /** @return whether the car waits for the app's acknowledgement */
    public boolean isSynchronized() {
        return mSynchronized;
    }
}
