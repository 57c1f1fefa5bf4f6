package com.sysalio.connected.socialsettings.model;

/**
 * A car data variable as the template editor offers it: its localized name, its shortcut as it
 * stands in a template (e.g. "[City]") and the strings that explain it.
 */
public class CdsVariable {

    private final String mName;
    private final String mShortCut;
    private final int mDescriptionId;
    private final int mPrerequisitesId;
    private final int mHeadingId;

    /**
     * @param cdsId
     *            the car data id the value comes from (not kept: the editor does not need it).
     * @param name
     *            the localized name.
     * @param shortCut
     *            the shortcut with brackets.
     * @param descriptionId
     *            the string id of the description.
     * @param prerequisitesId
     *            the string id of the prerequisites (limitations).
     * @param headingId
     *            the string id of the heading.
     */
    public CdsVariable(Integer cdsId, String name, String shortCut, int descriptionId,
            int prerequisitesId, int headingId) {
        mName = name;
        mShortCut = shortCut;
        mDescriptionId = descriptionId;
        mPrerequisitesId = prerequisitesId;
        mHeadingId = headingId;
    }

    /**
     * @return the localized name.
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the shortcut with brackets, e.g. "[City]".
     */
    public String getShortCut() {
        return mShortCut;
    }

    /**
     * @return the string id of the heading.
     */
    public int getHeadingId() {
        return mHeadingId;
    }

    /**
     * @return the string id of the description.
     */
    public int getDescriptionId() {
        return mDescriptionId;
    }

    /**
     * @return the string id of the prerequisites.
     */
    public int getPrerequisitesId() {
        return mPrerequisitesId;
    }
}
