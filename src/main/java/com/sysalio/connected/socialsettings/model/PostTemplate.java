package com.sysalio.connected.socialsettings.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * A message template: a predefined one (template id and text resource) or one the user wrote
 * (text, no resource), its place in the list and its condition. A new template not yet stored has
 * a negative id.
 */
public class PostTemplate implements Parcelable {

    private static final long NEW_TEMPLATE_ID = -1L;

    private final Long mId;
    private final Integer mTemplateId;
    private Integer mTextRid;
    private String mText;
    private int mSortOrder;
    private final PostTemplateCondition mCondition;
    private SparseArray<CdsVariableEnum> mParameters;

    /**
     * Creates a new template, not yet stored.
     */
    public PostTemplate() {
        this(NEW_TEMPLATE_ID, null, null, null, 0, null);
    }

    /**
     * @param id
     *            the database id.
     * @param templateId
     *            the id of the predefined template, 0 or null for one the user wrote.
     * @param textRid
     *            the string id of the text, 0 or null for text written by the user.
     * @param text
     *            the text written by the user.
     * @param sortOrder
     *            the place in the list.
     * @param condition
     *            the condition, or null.
     */
    public PostTemplate(Long id, Integer templateId, Integer textRid, String text, int sortOrder,
            PostTemplateCondition condition) {
        mId = id;
        mTemplateId = templateId;
        mTextRid = textRid;
        mText = text;
        mSortOrder = sortOrder;
        mCondition = condition;
    }

    /**
     * @return the database id, negative for a template not yet stored.
     */
    public Long getId() {
        return mId;
    }

    /**
     * @return the id of the predefined template.
     */
    public Integer getTemplateId() {
        return mTemplateId;
    }

    /**
     * @return the string id of the text, null or 0 for text written by the user.
     */
    public Integer getTextRid() {
        return mTextRid;
    }

    /**
     * @param textRid
     *            the string id of the text, null for text written by the user.
     */
    public void setTextRid(Integer textRid) {
        mTextRid = textRid;
    }

    /**
     * @return the text written by the user (with "%s" placeholders once parsed).
     */
    public String getText() {
        return mText;
    }

    /**
     * @param text
     *            the text.
     */
    public void setText(String text) {
        mText = text;
    }

    /**
     * @return the place in the list.
     */
    public int getSortOrder() {
        return mSortOrder;
    }

    /**
     * @param sortOrder
     *            the place in the list.
     */
    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    /**
     * @return the condition, or null.
     */
    public PostTemplateCondition getCondition() {
        return mCondition;
    }

    /**
     * @return the variables of the parsed text by placeholder index.
     */
    public SparseArray<CdsVariableEnum> getParameters() {
        return mParameters;
    }

    /**
     * @param parameters
     *            the variables of the parsed text by placeholder index.
     */
    public void setParameters(SparseArray<CdsVariableEnum> parameters) {
        mParameters = parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeValue(mTemplateId);
        dest.writeValue(mTextRid);
        dest.writeString(mText);
        dest.writeInt(mSortOrder);
        if (mCondition != null) {
            dest.writeString(mCondition.getCdsVariable().name());
            dest.writeString(mCondition.getOperator().name());
            dest.writeInt(mCondition.getRightOperand());
        } else {
            dest.writeString(null);
        }
    }

    public static final Parcelable.Creator<PostTemplate> CREATOR = new Parcelable.Creator<PostTemplate>() {
        @Override
        public PostTemplate createFromParcel(Parcel in) {
            ClassLoader loader = PostTemplate.class.getClassLoader();
            Long id = (Long) in.readValue(loader);
            Integer templateId = (Integer) in.readValue(loader);
            Integer textRid = (Integer) in.readValue(loader);
            String text = in.readString();
            int sortOrder = in.readInt();
            PostTemplateCondition condition = null;
            String cdsVariable = in.readString();
            if (cdsVariable != null) {
                String operator = in.readString();
                condition = new PostTemplateCondition(CdsVariableEnum.valueOf(cdsVariable),
                        operator, in.readInt());
            }
            return new PostTemplate(id, templateId, textRid, text, sortOrder, condition);
        }

        @Override
        public PostTemplate[] newArray(int size) {
            return new PostTemplate[size];
        }
    };
}
