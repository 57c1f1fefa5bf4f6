package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.RhmiActionDispatcher;
import com.sysalio.connected.internal.ui.RhmiAdapterWrapper;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.internal.ui.RhmiPropertyType;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.ui.util.HmiHelper;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;
import com.sysalio.connected.internal.util.Logger;

import java.util.Map;

/**
 * A CarInput widget.
 */
public class CarInput extends CarWidget {
    /**
     * Interface definition for a callback to be invoked, when a key is pressed.
     */
    public interface OnInputKeyListener {
        /**
         * Called, when a key is pressed.
         * 
         * @param input
         *            The input.
         * @param key
         *            The pressed key.
         */
        void onInputKey(CarInput input, String key);

        /**
         * Called, when the delete button is pressed.
         * 
         * @param input
         *            The input.
         */
        void onInputDelete(CarInput input);

        /**
         * Called, when the delete all button is pressed.
         * 
         * @param input
         *            The input.
         */
        void onInputDeleteAll(CarInput input);
    }

    /**
     * Interface definition for a callback to be invoked, when the suggest
     * action is triggered.
     */
    public interface OnInputSuggestionListener {
        /**
         * Called, when the suggest action is triggered.
         * 
         * @param input
         *            The input.
         * @param first
         *            The list index passed with the action.
         */
        void onInputSuggestion(CarInput input, int first);
    }

    /**
     * Interface definition for a callback to be invoked, when a suggestions is
     * selected from list.
     */
    public interface OnInputSelectedListener {
        /**
         * Called, when the input is selected from list.
         * 
         * @param input
         *            The input.
         */
        void onInputSelected(CarInput input);
    }

    private static final Logger logger = Logger.getLogger("connected.library.ui");

    /**
     * Speller values compared exactly against the incoming input. "del" fires onInputDelete and
     * "delall" fires onInputDeleteAll. Any other string, including a single typed character, goes
     * to onInputKey.
     */
    private final String INPUT_DELETE = "del";
    private final String INPUT_DELETE_ALL = "delall";

    private OnInputKeyListener mOnInputKeyListener;
    private OnInputSuggestionListener mOnInputSuggestionListener;
    private OnInputSelectedListener mOnInputSelectedListener;

    private final int mActionId;
    private final int mModelId;
    private final int mTextModelId;
    private final int mResultActionId;
    private final int mSuggestActionId;
    private final int mResultModelId;
    private final int mSuggestModelId;

    /**
     * Holds the last waiting-animation state sent to the HMI. Both start and stop send this field
     * as the property value.
     */
    private boolean mIsWaitingAnimation;

    /**
     * Copies every id out of the builder. Changing the builder after build() does not affect this
     * widget. An id the builder never set stays 0.
     */
    CarInput(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mActionId = builder.mActionId;
        mResultActionId = builder.mResultActionId;
        mSuggestActionId = builder.mSuggestActionId;
        mModelId = builder.mModelId;
        mResultModelId = builder.mResultModelId;
        mSuggestModelId = builder.mSuggestModelId;
        mTextModelId = builder.mTextModelId;

        logger.d("CarInput()");
    }

    /**
     * Sets the {@link OnInputKeyListener} to be invoked, when a key is
     * pressed.
     * 
     * @param l
     *            A onInputKeyListener which is invoked each time a key is
     *            pressed.
     * @throws IllegalStateException
     *             Will be thrown if the corresponding action is not supported.
     */
    public void setOnInputKeyListener(OnInputKeyListener l)
            throws IllegalStateException {
        // The same mOnActionListener is registered for all three actions and tells them apart by
        // action id. The callback field is assigned only after registration.
        RhmiActionDispatcher rhmiActionDispatcher = (RhmiActionDispatcher) Services.getInstance(getAppName(),
                "RhmiActionDispatcher");

        rhmiActionDispatcher.addActionListener(mActionId, mOnActionListener);
        mOnInputKeyListener = l;
    }

    /**
     * Sets the {@link OnInputSuggestionListener} to be invoked, when the
     * suggest action is triggered.
     * 
     * @param l
     *            A onInputSuggestionListener which is invoked each time the
     *            suggest action is triggered.
     * @throws IllegalStateException
     *             Will be thrown if the corresponding action is not supported.
     */
    public void setOnInputSuggestionListener(OnInputSuggestionListener l)
            throws IllegalStateException {
        RhmiActionDispatcher rhmiActionDispatcher = (RhmiActionDispatcher) Services.getInstance(getAppName(),
                "RhmiActionDispatcher");

        // Registers for the suggest action only. Callbacks for the speller and result actions
        // still need their own setters.
        rhmiActionDispatcher.addActionListener(mSuggestActionId,
                mOnActionListener);
        mOnInputSuggestionListener = l;
    }

    /**
     * Sets the {@link OnInputSelectedListener} to be invoked, when a suggestion
     * is selected from list.
     * 
     * @param l
     *            A onInputSelectedListener which is invoked each time a
     *            suggestion is selected.
     * @throws IllegalStateException
     *             Will be thrown if the corresponding action is not supported.
     */
    public void setOnInputSelectedListener(OnInputSelectedListener l)
            throws IllegalStateException {
        RhmiActionDispatcher rhmiActionDispatcher = (RhmiActionDispatcher) Services.getInstance(getAppName(),
                "RhmiActionDispatcher");

        // Registers for the result action, which fires when a suggestion is chosen from the list.
        rhmiActionDispatcher.addActionListener(mResultActionId,
                mOnActionListener);
        mOnInputSelectedListener = l;
    }

    /**
     * Starts the waiting animation.
     */
    public void startWaitingAnimation() {
        // The flag is set before the lookup, so the value sent and the stored state always match.
        mIsWaitingAnimation = true;
        final RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.setProperty(getId(), RhmiPropertyType.LABEL_WAITINGANIMATION, mIsWaitingAnimation);
    }

    /**
     * Stops the waiting animation.
     */
    public void stopWaitingAnimation() {
        mIsWaitingAnimation = false;
        final RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.setProperty(getId(), RhmiPropertyType.LABEL_WAITINGANIMATION, mIsWaitingAnimation);
    }

    /**
     * Set the {@code text}.
     * 
     * @param text
     *            The new text.
     */
    public void setText(String text) {
        // Writes the widget's text model. The typed input lives in the result model and is changed
        // through setInputText.
        final RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.updateDataModel(mTextModelId, text);
    }

    /**
     * Set the text through its identifier.
     * 
     * @param textId
     *            The id of the new text.
     */
    public void setText(int textId) {
        // Sends a text id instead of a string, to the same text model as setText(String).
        final RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.updateTextIdModel(mTextModelId, textId);
    }

    /**
     * Set the inputed text.
     * 
     * @param inputString
     *            The new inputed text.
     */
    public void setInputText(String inputString) {
        // Writes the result model, which is the text shown as entered so far.
        RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.updateDataModel(mResultModelId, inputString);
    }

    /**
     * Set the input possibilities.
     * 
     * @param possibilities
     *            The input possibilities.
     */
    void setInputPossibilities(String possibilities) {
        // Package-private. Writes the model the builder calls model, which carries the allowed
        // input characters as one string.
        RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.updateDataModel(mModelId, possibilities);
    }

    /**
     * Set the input suggestion list.
     * 
     * @param suggestionList
     *            The list of suggestions.
     */
    public <T> void setInputSuggestions(CarListAdapter<T> suggestionList) {
        // Always sends the whole suggestion list, from row 0 for size() rows. Partial updates are
        // not offered here.
        RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(getAppName(), "RhmiAdapterWrapper");
        rhmiAdapterWrapper.updateListModel(mSuggestModelId, suggestionList, 0,
                suggestionList.size(), true);
    }

    @Override
    public String toDebugString() {
        // Appends each id on its own line after the base widget's debug text.
        String toString = super.toDebugString();
        toString += " model = " + mModelId + "\n";
        toString += " resultModel = " + mResultModelId + "\n";
        toString += " suggestModel = " + mSuggestModelId + "\n";
        toString += " action = " + mActionId + "\n";
        toString += " resultAction = " + mResultActionId + "\n";
        toString += " suggestAction = " + mSuggestActionId + "\n";
        toString += " textModel = " + mTextModelId + "\n";
        return toString;
    }

    /**
     * Reached only through the result action, which is registered by setOnInputSelectedListener.
     */
    protected void handleOnInputSelected() {
        mOnInputSelectedListener.onInputSelected(this);
    }

    protected void handleOnInputSuggestion(int first) {
        mOnInputSuggestionListener.onInputSuggestion(this, first);
    }

    /**
     * "del" and "delall" are checked before the generic key branch. Otherwise they would reach the
     * listener as typed keys.
     */
    protected void handleOnInput(String inputString) {
        if (inputString.equals(INPUT_DELETE)) {
            mOnInputKeyListener.onInputDelete(this);
        } else if (inputString.equals(INPUT_DELETE_ALL)) {
            mOnInputKeyListener.onInputDeleteAll(this);
        } else {
            mOnInputKeyListener.onInputKey(this, inputString);

        }
    }

    private final OnActionListener mOnActionListener = new OnActionListener() {
        @Override
        public void onAction(int actionId, Map<Byte, Object> arguments) {
            // A null argument map is logged and dropped for every action id.
            if (arguments != null) {
                // Ids are checked in a fixed order: speller, then suggest, then result. If two
                // builder ids are equal, the earlier branch wins and the later callback never
                // fires.
                if (actionId == mActionId) {
                    // The speller action carries the pressed key or a delete keyword under the
                    // speller-input parameter.
                    String inputString = (String) arguments
                            .get(RhmiParameterType.ACTION_PARAM_SPELLER_INPUT
                                    .toByte());
                    handleOnInput(inputString);
                } else if (actionId == mSuggestActionId) {
                    // The suggest action carries a list index, converted to an int before it
                    // reaches the listener.
                    int first = HmiHelper
                            .convertPrimitiveToInteger(arguments
                                            .get(RhmiParameterType.ACTION_PARAM_LISTINDEX
                                            .toByte()));
                    handleOnInputSuggestion(first);
                } else if (actionId == mResultActionId) {
                    handleOnInputSelected();
                }
            } else {
                logger.d("onAction() called with null argument");
            }
        }
    };

    /**
     * {@link Builder Builder}-Class for {@link CarInput CarInput} widget.
     * <p>
     * The id of all required HMI elements (model variables and actions) can be
     * set using the appropriate builder methods.
     * </p>
     * <ul>
     * <li><b>{@link Builder#action(int) action}</b><br>
     * The id of the text input speller action.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#resultAction(int) resultAction}</b><br>
     * The id of the text input result action.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#suggestAction(int) suggestAction}</b><br>
     * The id of the text input suggest action.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#model(int) model}</b><br>
     * The id of the text input model.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#resultModel(int) resultModel}</b><br>
     * The id of the text input result model.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#suggestModel(int) suggestModel}</b><br>
     * The id of the text input suggest model.</li>
     * <br>
     * <br>
     * <li><b>{@link Builder#textModel(int) textModel}</b><br>
     * The id of the text model.</li>
     * <br>
     * <br>
     * </ul>
     */
    public static class Builder extends AbstractBuilder<Builder> {
        /**
         * Unset ids keep Java's default 0. Every action or model the widget uses must be set
         * before build().
         */
        private int mActionId;
        private int mResultActionId;
        private int mSuggestActionId;
        private int mModelId;
        private int mResultModelId;
        private int mSuggestModelId;
        private int mTextModelId;

        /**
        * the id of the input speller action.
        * 
        * @param val
        *            The id specified in the rhmi file.
        * @return A reference to this builder.
        */
        public Builder action(int val) {
            mActionId = val;
            return this;
        }

        /**
         * the id of the result action.
         * 
         * @param val
         *            The id specified in the rhmi file.
         * @return A reference to this builder.
         */
        public Builder resultAction(int val) {
            mResultActionId = val;
            return this;
        }

        /**
        * the id of the suggest action.
        * 
        * @param val
        *            The id specified in the rhmi file.
        * @return A reference to this builder.
        */
        public Builder suggestAction(int val) {
            mSuggestActionId = val;
            return this;
        }

        /**
         * the id to the input model.
         * 
         * @param val
         *            The id specified in the rhmi file.
         * @return A reference to this builder.
         */
        public Builder model(int val) {
            mModelId = val;
            return this;
        }

        /**
         * the id to the input result model.
         * 
         * @param val
         *            The id specified in the rhmi file.
         * @return A reference to this builder.
         */
        public Builder resultModel(int val) {
            mResultModelId = val;
            return this;
        }

        /**
         * the id to the input suggest model.
         * 
         * @param val
         *            The id specified in the rhmi file.
         * @return A reference to this builder.
         */
        public Builder suggestModel(int val) {
            mSuggestModelId = val;
            return this;
        }

        /**
         * the id to the text model.
         * 
         * @param val
         *            The id specified in the rhmi file.
         * @return A reference to this builder.
         */
        public Builder textModel(int val) {
            mTextModelId = val;
            return this;
        }

        @Override
        public CarInput build() {
            return new CarInput(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
