package com.sysalio.connected.socialsettings.model;

/**
 * Where a variable shortcut such as "[City]" stands in a text: start index inclusive, end index
 * exclusive.
 */
public class CdsVariablePositionPair {

    private final int mStartIndex;
    private final int mEndIndex;

    /**
     * @param startIndex
     *            the index of the opening bracket.
     * @param endIndex
     *            the index after the closing bracket.
     */
    public CdsVariablePositionPair(int startIndex, int endIndex) {
        mStartIndex = startIndex;
        mEndIndex = endIndex;
    }

    /**
     * @return the index of the opening bracket.
     */
    public int getStartIndex() {
        return mStartIndex;
    }

    /**
     * @return the index after the closing bracket.
     */
    public int getEndIndex() {
        return mEndIndex;
    }
}
