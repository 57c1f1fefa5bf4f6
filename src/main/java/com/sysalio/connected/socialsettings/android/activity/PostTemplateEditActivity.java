/*
 * Lets the user write or edit a post template whose length, with variables counted at their
 * substituted length, is held to 140 characters, and treats each variable shortcut in the text as
 * one unit. The text field drives most of the work: a text watcher re-extracts variable positions
 * around each edit, removes a whole variable when a deletion lands inside one, trims text that
 * goes over the limit, and refreshes the save button and the remaining-count label. A selection
 * listener widens selections so they cover whole variables. A toggle button adds or removes a
 * fragment that lists the available variables, and tapping a list item inserts that variable's
 * shortcut at the cursor. Saving goes through the template DAO, and a new template is placed first
 * in the sort order.
 */
package com.sysalio.connected.socialsettings.android.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.socialsettings.ManagerHolder;
import com.sysalio.connected.socialsettings.R;
import com.sysalio.connected.socialsettings.db.PostTemplateDao;
import com.sysalio.connected.socialsettings.model.CdsVariable;
import com.sysalio.connected.socialsettings.model.CdsVariablePositionPair;
import com.sysalio.connected.socialsettings.model.PostTemplate;
import com.sysalio.connected.socialsettings.util.CdsVariableHelper;
import com.sysalio.connected.socialsettings.util.EditTextCursorWatcher;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLRS1;
import com.sysalio.widget.base.LineItemImgRS1SS1;
import com.sysalio.widget.base.PopupHeaderImgLS1;
import com.sysalio.widget.base.SectionDividerS1;
import com.sysalio.widget.base.holder.ImageHolder;
import com.sysalio.widget.base.popups.PopupGenericError;

import java.util.List;

/**
 * Activity for edit a template.
 *
 */
public class PostTemplateEditActivity extends BaseActivity {

    private static final Logger sLogger = Logger
            .getLogger("connected.socialsettings");

    /**
     * Set by the text watcher on every edit. When it is true at save time, the template's resource
     * text id is cleared so the typed text is the one used.
     */
    private boolean mIsTextChanged = false;
    /**
     * Template being edited, taken from the intent extra or created empty. Save inserts it when
     * its id is negative and updates it otherwise.
     */
    private PostTemplate mSelectedPostTemplate;
    private PostTemplateDao mPostTemplateDao;
    private EditTextCursorWatcher mPostTemplateEditText;
    private TextView mTextVariableCount;
    private ImageView mSaveActionBarButton;
    private MenuItem mSaveMenuItem;

    /**
     * Holds the variable list and is added or removed by toggleVariableListVisibility according to
     * the toggle button.
     */
    private CardFrontFragment mFrontFragment;
    private ToggleButton mButtonVariables;
    private SectionDividerS1 variableAddDivider;

    /**
     * Variables supplied by the helper, handed to the list adapter when the fragment builds its
     * view.
     */
    private List<CdsVariable> mCdsVariableList;

    private ListView mCdsVariablesListView;
    private ArrayAdapter<CdsVariable> mAdapter;

    private CdsVariableHelper mCdsVariableHelper;
    /**
     * Start and end offsets of each variable found in the text. It is null until the first update
     * and is recomputed before and after each edit, so it can lag the field by one change.
     */
    private List<CdsVariablePositionPair> mExtractedCdsVariablePositions;

    /**
     * Limit on the text length measured with variables substituted, and the starting value of the
     * remaining-count label.
     */
    private static final int MAX_TEXT_LENGTH = 140;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The up caret leads to the template list and shows the calling app's icon.
        final ImageHolder iHolderUpCaret = new ImageHolder(
                PostTemplateListActivity.class, ManagerHolder
                        .getInstance(PostTemplateEditActivity.this)
                        .getCallerAppIcon(), null);

        // Save action in the action bar: stores the template, opens the list and closes this
        // screen.
        View.OnClickListener rightOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(PostTemplateEditActivity.this,
                        PostTemplateListActivity.class);
                saveOrUpdatePostTemplate();
                startActivity(intent);
                finish();
            }
        };
        final ImageHolder imageHolderRight = new ImageHolder(
                R.drawable.main_common_android_icon_save, rightOnClickListener);

        ActionbarImgLRS1.setAsActionBar(this, iHolderUpCaret,
                R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_TITLE,
                imageHolderRight);

        mSaveActionBarButton = (ImageView) findViewById(R.id.image_right);
        // The save icon starts disabled and is enabled only once the text holds non-whitespace
        // characters.
        enableSaveButton(false);

        setContentView(R.layout.socsettings_post_template_edit);

        mPostTemplateDao = ManagerHolder.getInstance(this).getDaoManager()
                .getPostTemplateDao();

        mTextVariableCount = (TextView) findViewById(R.id.variables_count);
        mPostTemplateEditText = (EditTextCursorWatcher) findViewById(R.id.new_post_template);

        mSelectedPostTemplate = getIntent().getParcelableExtra(
                "com.sysalio.connected.ss.SELECTED_POST_TEMPLATE");
        if (mSelectedPostTemplate != null) {
            String postText;
            // A non-null, nonzero resource id marks a predefined template whose text comes from
            // resources; otherwise the stored text is shown.
            if (mSelectedPostTemplate.getTextRid() != null
                    && mSelectedPostTemplate.getTextRid() != 0) {
                postText = getResources().getString(
                        mSelectedPostTemplate.getTextRid());
            } else {
                postText = mSelectedPostTemplate.getText();
            }
            mPostTemplateEditText.setText(postText);
            // Showing the loaded text must not count as a user edit.
            mIsTextChanged = false;
            mPostTemplateEditText.setSelection(postText.length());

            enableSaveButton(postText.trim().length() > 0);

        } else {
            // With no template in the intent, a fresh template starts with empty text.
            mSelectedPostTemplate = new PostTemplate();
            mPostTemplateEditText.setText("");
        }
        // Save and leave when the keyboard's "done" action is pressed on non-empty text
        mPostTemplateEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(final TextView v,
                            final int actionId, final KeyEvent event) {
                        // Only the done action on non-empty text is consumed. Returning false for
                        // anything else leaves the default editor handling in place.
                        if ((actionId == EditorInfo.IME_ACTION_DONE)
                                && v.getText().length() != 0) {
                            final Intent intent = new Intent(
                                    PostTemplateEditActivity.this,
                                    PostTemplateListActivity.class);
                            saveOrUpdatePostTemplate();
                            startActivity(intent);
                            finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

        // Keeps variables atomic and the text within the limit. The framework calls
        // beforeTextChanged, then onTextChanged, then afterTextChanged for each change, and the
        // three fields below carry state between those calls.
        mPostTemplateEditText.addTextChangedListener(new TextWatcher() {

            // Index into the position list of the variable that holds the edit start, or null when
            // the edit starts outside any variable.
            private Integer removeVarIndex;
            private boolean isDeleteAction = false;
            private int deletedCount = 0;

            @Override
            public synchronized void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                mIsTextChanged = true;
                // A pure deletion removes characters and inserts none; a single backspace gives
                // before=1 and count=0.
                isDeleteAction = before >= 1 && count == 0;
                deletedCount = before;
            }

            @Override
            public synchronized void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Positions are taken from the text before the change, so they line up with the
                // start offset. The loop tests the end inclusively and stops at the first match.
                // Example: a variable spanning 5 to 10 and a backspace at offset 9 set
                // removeVarIndex to that variable's index.
                updateCdsVariablePositions(s.toString());
                removeVarIndex = null;

                if (isIndexInCdsVariableRange(start)) {
                    int index = 0;
                    for (CdsVariablePositionPair positionPair : mExtractedCdsVariablePositions) {
                        if (start >= positionPair.getStartIndex()
                                && start <= positionPair.getEndIndex()) {
                            removeVarIndex = index;
                            break;
                        }
                        index++;
                    }
                }
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                try {
                    Editable result = new SpannableStringBuilder(s);
                    if (mExtractedCdsVariablePositions != null
                            && removeVarIndex != null && isDeleteAction) {

                        // Offsets come from the text before the edit, and deletedCount characters
                        // are already gone, so the remainder of the variable ends at endRemove
                        // minus deletedCount. Example: variable 5 to 10, one character removed at
                        // 9: delete(5, 9) drops the four characters left. Math.max keeps the end
                        // from falling below the start when more characters were deleted than the
                        // variable held.
                        int startRemove = mExtractedCdsVariablePositions.get(
                                removeVarIndex).getStartIndex();
                        int endRemove = mExtractedCdsVariablePositions
                                .get(removeVarIndex).getEndIndex();
                        removeVarIndex = null;

                        // The listener is detached while the field is rewritten so the
                        // programmatic setText does not run this logic again; it is attached again
                        // right after.
                        mPostTemplateEditText.removeTextChangedListener(this);
                        result.delete(startRemove,
                                Math.max(startRemove, endRemove - deletedCount));
                        updateCdsVariablePositions(result.toString());
                        isDeleteAction = false;
                        mPostTemplateEditText.setText(result);
                        mPostTemplateEditText.addTextChangedListener(this);

                    } else {
                        // When the substituted length is over the limit, the excess is cut from
                        // the end of the raw text. Example: raw length 130 with substituted length
                        // 150 gives st = 130 - (150 - 140) = 120, so the first 120 characters
                        // stay.
                        int len = mCdsVariableHelper
                                .getTextLengthWithVariableSubstitution(result
                                        .toString());
                        if (len > MAX_TEXT_LENGTH) {
                            mPostTemplateEditText
                                    .removeTextChangedListener(this);
                            int st = result.length()
                                    - (len - PostTemplateEditActivity.MAX_TEXT_LENGTH);
                            result.delete(st, result.length());
                            mPostTemplateEditText.setText(result);
                            mPostTemplateEditText.addTextChangedListener(this);
                        }
                    }
                    enableSaveButton(result.toString().trim().length() > 0);

                    setSaveMenuItemMode(result);
                    // Positions are re-read from the field itself, which may have just been
                    // rewritten, before the count uses them.
                    updateCdsVariablePositions();
                    setVariableCount(result.toString());
                } catch (IndexOutOfBoundsException e) {
                    sLogger.e(e.getMessage(), e);
                }

            }

        });

        mPostTemplateEditText
                .addOnSelectionChangedListener(new EditTextCursorWatcher.OnSelectionChangedListener() {
                    // When either end of the selection falls inside a variable, each variable is
                    // checked in turn. A selection inside one variable becomes that whole
                    // variable, a start inside one moves back to its start, and an end inside one
                    // moves forward to its end. Example: variable 5 to 10, tap at 7: the selection
                    // becomes 5 to 10. When no end is inside a variable and the end lies past the
                    // text length, the cursor is placed at the end of the text.
                    public synchronized void onSelectionChanged(
                            int selectionStart, int selectionEnd) {
                        try {
                            if (isIndexInCdsVariableRange(selectionStart)
                                    || isIndexInCdsVariableRange(selectionEnd)) {
                                for (CdsVariablePositionPair positionPair : mExtractedCdsVariablePositions) {
                                    final int variableStartPosition = positionPair
                                            .getStartIndex();
                                    final int variableEndPosition = positionPair
                                            .getEndIndex();
                                    if (selectionStart >= variableStartPosition
                                            && selectionEnd < variableEndPosition) {
                                        mPostTemplateEditText.setSelection(
                                                variableStartPosition,
                                                variableEndPosition);
                                    } else if (selectionStart > variableStartPosition
                                            && selectionStart < variableEndPosition) {
                                        mPostTemplateEditText.setSelection(
                                                variableStartPosition,
                                                selectionEnd);
                                    } else if (selectionEnd > variableStartPosition
                                            && selectionEnd < variableEndPosition) {
                                        mPostTemplateEditText.setSelection(
                                                selectionStart,
                                                variableEndPosition);
                                    }
                                }
                            } else if (mPostTemplateEditText.getText().length() < selectionEnd) {
                                mPostTemplateEditText
                                        .setSelection(
                                                mPostTemplateEditText.getText()
                                                        .length(),
                                                mPostTemplateEditText.getText()
                                                        .length());
                            }
                        } catch (IndexOutOfBoundsException e) {
                            sLogger.e(
                                    "Exception by onSelectionChanged: %s ", e);
                        }
                    }
                });

        // if someone puts the cursor in inside the edit field, hide the caret
        // list if displayed.
        mPostTemplateEditText.setOnClickListener(new View.OnClickListener() {
            // The button field is assigned further down, but this only runs on a tap, after
            // onCreate has finished.
            public void onClick(View v) {
                if (mButtonVariables.isChecked()) {
                    mButtonVariables.setChecked(false);
                    toggleVariableListVisibility();
                }
            }
        });

        mButtonVariables = (ToggleButton) findViewById(R.id.btnVariables);
        mButtonVariables.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toggleVariableListVisibility();
            }
        });

        // The helper must exist before the positions and the count are set up for the loaded text.
        mCdsVariableHelper = new CdsVariableHelper(this);
        updateCdsVariablePositions();
        setVariableCount(mPostTemplateEditText.getText().toString());

        mCdsVariableList = mCdsVariableHelper.getCdsVariables();

        mFrontFragment = new CardFrontFragment();
        // Applies the button's current state, adding or removing the list and showing or hiding
        // the keyboard.
        toggleVariableListVisibility();
    }

    private void enableSaveButton(boolean enable) {
        // State and tint change only when the requested state differs: white when enabled, gray
        // when disabled.
        if (mSaveActionBarButton.isEnabled() != enable) {
            mSaveActionBarButton.setEnabled(enable);
            mSaveActionBarButton.setColorFilter(enable ? Color.WHITE
                    : Color.GRAY);
        }
    }

    /**
     * Toggle the card front according to the related button.
     */
    private void toggleVariableListVisibility() {

        final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (mButtonVariables.isChecked()) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_location, mFrontFragment).commit();
            inputManager.hideSoftInputFromWindow(
                    mPostTemplateEditText.getWindowToken(), 0);
        }
        else {
            getFragmentManager().beginTransaction().remove(mFrontFragment)
                    .commit();
            // force showing of the virtual keyboard on the text input field of
            // the caret layout
            InputMethodManager input = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            input.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
            final boolean wasTextChanged = mIsTextChanged;
            mPostTemplateEditText.setText(
                    mPostTemplateEditText.getEditableText());
            mIsTextChanged = wasTextChanged;
            mPostTemplateEditText.setSelection(
                    mPostTemplateEditText.getEditableText().length());
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen loses focus.
        final InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(
                mPostTemplateEditText.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the toggle state again whenever the screen returns to the front.
        toggleVariableListVisibility();
    }

    /**
     * Each row shows a variable's heading and shortcut, and a details icon opens a popup
     * describing it.
     */
    class CdsVariableListArrayAdapter extends ArrayAdapter<CdsVariable> {
        private final Context mContext;
        private final List<CdsVariable> mList;

        public CdsVariableListArrayAdapter(Context context,
                List<CdsVariable> list) {
            super(context, R.layout.lineitem_imgr_s1_ss1, list);
            mContext = context;
            mList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final CdsVariable var = mList.get(position);

            final ImageHolder iHolder = new ImageHolder(
                    R.drawable.main_common_android_icon_details,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup's header and content are replaced below when the popup
                            // provides them.
                            final PopupGenericError popup = new PopupGenericError(
                                    PostTemplateEditActivity.this,
                                    R.string.SID_CE_CA_CONT_LOADING_NOTE,
                                    R.string.app_status_login,
                                    R.string.SID_CE_GLOBAL_OK);
                            PopupHeaderImgLS1 popupHeader = popup
                                    .getPopupHeader();
                            if (popupHeader != null) {
                                popupHeader.setTitleSlot(var.getName());
                                popupHeader
                                        .setIcon(getResources()
                                                .getDrawable(
                                                        ManagerHolder
                                                                .getInstance(
                                                                        PostTemplateEditActivity.this)
                                                                .getCallerAppIcon()));
                            }
                            TextView popupContent = popup.getPopupContent();
                            if (popupContent != null) {
                                // Built as: heading, a blank line, the description label with a
                                // colon, the description, a blank line, the preconditions label
                                // with a colon, and the prerequisites.
                                final String contentString = getApplicationContext()
                                        .getString(var.getHeadingId())
                                        + "\n\n"
                                        + getResources()
                                                .getString(
                                                        R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_DETAILS_DESCRIPTION)
                                        + ":\n"
                                        + getApplicationContext().getString(
                                                var.getDescriptionId())
                                        + "\n\n"
                                        + getResources()
                                                .getString(
                                                        R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_DETAILS_PRECONDITIONS)

                                        + ":\n"
                                        + getApplicationContext().getString(
                                                var.getPrerequisitesId());
                                popupContent.setText(new SpannableString(
                                        contentString));
                            }
                            popup.show();
                        }
                    });

            return LineItemImgRS1SS1
                    .createView(
                            mContext,
                            convertView,
                            parent,
                            R.layout.lineitem_fb_imgr_s1_ss1,
                            getApplicationContext().getString(
                                    var.getHeadingId()), var.getShortCut(),
                            iHolder);
        }
    }

    @SuppressLint("ValidFragment")
    private class CardFrontFragment extends Fragment {

        public CardFrontFragment() {

        }

        @Override
        public View onCreateView(final LayoutInflater inflater,
                final ViewGroup container, final Bundle savedInstanceState) {
            sLogger.d("onCreateView inside");
            // Inflates the list layout, titles its divider, and attaches the adapter and the click
            // listener for inserting variables.
            View view = inflater.inflate(R.layout.fragment_card_front,
                    container, false);
            view.setBackgroundColor(Color.TRANSPARENT);

            variableAddDivider = (SectionDividerS1) view
                    .findViewById(R.id.variableSectionDivider);
            variableAddDivider
                    .setTitleSlot(getResources()
                            .getString(
                                    R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_LIST_DIV_VARIABLE));
            mCdsVariablesListView = (ListView) view
                    .findViewById(R.id.var_list);
            mCdsVariablesListView
                    .setOnItemClickListener(new VariableListClickListener());
            mAdapter = new CdsVariableListArrayAdapter(
                    PostTemplateEditActivity.this, mCdsVariableList);
            mCdsVariablesListView.setAdapter(mAdapter);
            return view;
        }
    }

    private final class VariableListClickListener implements
            AdapterView.OnItemClickListener {

        /**
         * Inserts the chosen variable's shortcut plus a space, replacing the current selection,
         * and places the cursor after the inserted text. The insert happens only when the current
         * substituted length plus 2 is at most 140. Example: 138 allows it and 139 does not.
         */
        public void onItemClick(final AdapterView<?> parent, final View view,
                final int position, final long id) {
            final CdsVariable selected = (CdsVariable) parent
                    .getItemAtPosition(position);
            assert (selected != null);

            int textLength = mCdsVariableHelper
                    .getTextLengthWithVariableSubstitution(mPostTemplateEditText
                            .getText().toString(),
                            mExtractedCdsVariablePositions);
            // Only insert the variable if there is still room for it
            if (textLength + 2 <= MAX_TEXT_LENGTH) {
                int cursorPositionStart = mPostTemplateEditText
                        .getSelectionStart();
                int cursorPositionEnd = mPostTemplateEditText
                        .getSelectionEnd();
                Editable resultString = new SpannableStringBuilder(
                        mPostTemplateEditText.getText());
                String varDefinition = selected.getShortCut().concat(" ");
                // Replacing the range between selection start and end also overwrites any selected
                // text. Example: cursor at 12 and a shortcut of 6 characters: 7 characters are
                // inserted and the cursor lands at 19.
                resultString.replace(cursorPositionStart, cursorPositionEnd,
                        varDefinition);
                mPostTemplateEditText.setText(resultString);
                mPostTemplateEditText.setSelection(varDefinition.length()
                        + cursorPositionStart);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent;
        if (mSelectedPostTemplate.getId() > 0) {
            intent = new Intent(PostTemplateEditActivity.this,
                    PostTemplateDetailActivity.class);
            intent.putExtra("com.sysalio.connected.ss.SELECTED_POST_TEMPLATE",
                    (Parcelable) mSelectedPostTemplate);
        } else {
            intent = new Intent(PostTemplateEditActivity.this,
                    PostTemplateListActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Reads the field's current text; the overload below takes text supplied by the caller, such
     * as the pre-edit text in beforeTextChanged.
     */
    private synchronized void updateCdsVariablePositions() {
        updateCdsVariablePositions(mPostTemplateEditText.getText().toString());
    }

    private void updateCdsVariablePositions(String text) {
        mExtractedCdsVariablePositions = mCdsVariableHelper
                .extractCdsVariablePositionsFromString(text);
    }

    private void setSaveMenuItemMode(Editable txt) {
        if (mSaveMenuItem != null) {
            mSaveMenuItem.setEnabled(txt.length() != 0);
        }
    }

    /**
     * Without any variable, the label shows 140 minus the raw length as a bare number, for example
     * 40 characters give "100". With variables, the substituted length is used and the number goes
     * into a singular format string when it equals 1 and a plural one otherwise. A null text
     * leaves the label unchanged.
     */
    private void setVariableCount(String text) {
        if (text != null) {
            int remainingVariableCount = MAX_TEXT_LENGTH;
            if ((!CdsVariableHelper.isCdsVariableDefinitionIncluded(text)) || text.isEmpty()) {
                remainingVariableCount -= text.length();
                mTextVariableCount.setText(String
                        .valueOf(remainingVariableCount));

            } else {
                remainingVariableCount -= mCdsVariableHelper
                        .getTextLengthWithVariableSubstitution(
                                text, mExtractedCdsVariablePositions);
                String s = remainingVariableCount != 1 ? String.format(
                        getResources()
                        .getString(
                                R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_VARIABLES_PLURAL1),
                        String.valueOf(remainingVariableCount)) :

                                String.format(
                                        getResources()
                                        .getString(
                                                R.string.SID_CE_CA_FACEBOOK_MSGCENTEREDITOR_VARIABLES_SINGULAR),
                                        String.valueOf(remainingVariableCount));
                mTextVariableCount.setText(s);
            }
        }
    }

    /**
     * Empty text saves nothing. An edited text clears the resource id, so the stored text is shown
     * when the template is loaded again.
     */
    private void saveOrUpdatePostTemplate() {
        String text = mPostTemplateEditText.getText().toString();

        if (!text.isEmpty()) {
            mSelectedPostTemplate.setText(text);
            if (mIsTextChanged) {
                // mark as custom-written post
                mSelectedPostTemplate.setTextRid(null);
            }

            // A new template takes sort order 0. The existing templates are read before the insert
            // so the new one is not in that list, and after a successful insert they are
            // renumbered from 1 in their listed order. Example: existing A and B become 1 and 2
            // behind the new 0. An insert that returns -1 is logged and no renumbering takes
            // place.
            if (mSelectedPostTemplate.getId() < 0) {
                mSelectedPostTemplate.setSortOrder(0);
                final List<PostTemplate> templates = mPostTemplateDao.getAllOrdered(getApplicationContext());

                if (mPostTemplateDao.insert(mSelectedPostTemplate) == -1) {
                    sLogger.e("db error: saveOrUpdatePostTemplate failed");
                } else {
                    int sortOrder = 1;
                    for (PostTemplate post : templates) {
                        post.setSortOrder(sortOrder);
                        mPostTemplateDao.update(post);
                        sortOrder++;
                    }
                }
            } else {
                mPostTemplateDao.update(mSelectedPostTemplate);
            }
        }
    }

    /**
     * True when the index lies from the start up to, but not including, the end of any variable.
     * Example: a variable at 5 to 10 gives true for 5 and false for 10. Index 0, the text end, and
     * null positions always give false.
     */
    private boolean isIndexInCdsVariableRange(int index) {
        boolean inVarRange = false;
        if (mExtractedCdsVariablePositions != null) {
            if (index == 0 || index == mPostTemplateEditText.getText().length())
                return inVarRange;
            else {
                for (CdsVariablePositionPair postionPair : mExtractedCdsVariablePositions) {
                    if (index >= postionPair.getStartIndex()
                            && index < postionPair.getEndIndex()) {
                        inVarRange = true;
                    }
                }
            }
        }
        return inVarRange;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.finish();
    }
}
