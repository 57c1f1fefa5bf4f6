package com.sysalio.connected.util.db;

/**
 * An inner join of two tables on one column each, as used by {@link SelectQuery}.
 */
public class Join {

    private final String mLeftTable;
    private final String mLeftColumn;
    private final String mRightTable;
    private final String mRightColumn;

    /**
     * Joins {@code leftTable.leftColumn = rightTable.rightColumn}.
     *
     * @param leftTable
     *            the left table.
     * @param leftColumn
     *            the column of the left table.
     * @param rightTable
     *            the right table.
     * @param rightColumn
     *            the column of the right table.
     */
    public Join(String leftTable, String leftColumn, String rightTable, String rightColumn) {
        mLeftTable = leftTable;
        mLeftColumn = leftColumn;
        mRightTable = rightTable;
        mRightColumn = rightColumn;
    }

    /**
     * @return the left table.
     */
    public String getLeftTable() {
        return mLeftTable;
    }

    /**
     * @return the column of the left table.
     */
    public String getLeftColumn() {
        return mLeftColumn;
    }

    /**
     * @return the right table.
     */
    public String getRightTable() {
        return mRightTable;
    }

    /**
     * @return the column of the right table.
     */
    public String getRightColumn() {
        return mRightColumn;
    }

    @Override
    public String toString() {
        return mLeftTable + "." + mLeftColumn + " = " + mRightTable + "." + mRightColumn;
    }
}
