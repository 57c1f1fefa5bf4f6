package com.sysalio.connected.socialsettings.model;

import com.sysalio.connected.socialsettings.R;

/**
 * The predefined message templates: their template ids, texts and conditions. New installations
 * start with these templates in this order.
 */
public enum PostTemplateEnum {
    TEXT_1(1, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_1, null),
    TEXT_2(2, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_2, null),
    TEXT_3(3, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_3, null),
    TEXT_4(4, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_4, null),
    TEXT_5(5, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_5, null),
    TEXT_6(6, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_6, null),
    TEXT_15(15, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_15, null),
    TEXT_16(16, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_16, null),
    TEXT_17(17, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_17,
            new PostTemplateCondition(CdsVariableEnum.TempOut, "LESS_THAN", 0)),
    TEXT_18(18, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_18,
            new PostTemplateCondition(CdsVariableEnum.TankRange, "LESS_THAN", 10)),
    TEXT_20(20, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_20, null),
    TEXT_21(21, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_21,
            new PostTemplateCondition(CdsVariableEnum.DistToDest, "LESS_THAN", 2)),
    TEXT_22(22, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_22,
            new PostTemplateCondition(CdsVariableEnum.TempOut, "GREATER_THAN", 30)),
    TEXT_23(23, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_23, null),
    TEXT_24(24, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_24, null),
    TEXT_25(25, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_25, null),
    TEXT_36(36, R.string.SID_SERVICES_RHMI_FACEBOOK_STATUS_TEXT_36,
            new PostTemplateCondition(CdsVariableEnum.DistToDest, "GREATER_THAN", 100));

    private final int mTemplateId;
    private final int mRId;
    private final PostTemplateCondition mCondition;

    private PostTemplateEnum(int templateId, int rId, PostTemplateCondition condition) {
        mTemplateId = templateId;
        mRId = rId;
        mCondition = condition;
    }

    /**
     * @return the template id.
     */
    public int getTemplateId() {
        return mTemplateId;
    }

    /**
     * @return the string id of the template's text.
     */
    public int getRId() {
        return mRId;
    }

    /**
     * @return the condition, or null if the template is always offered.
     */
    public PostTemplateCondition getCondition() {
        return mCondition;
    }

    /**
     * @param templateId
     *            a template id.
     * @return the string id of the predefined template with this id, or null if there is none.
     */
    public static Integer getRIdByTemplateID(Integer templateId) {
        if (templateId != null) {
            for (PostTemplateEnum template : values()) {
                if (template.mTemplateId == templateId.intValue()) {
                    return template.mRId;
                }
            }
        }
        return null;
    }
}
