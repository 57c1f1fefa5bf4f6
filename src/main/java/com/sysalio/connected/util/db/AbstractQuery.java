package com.sysalio.connected.util.db;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class {@link AbstractQuery} is the base class for all kind of database query operations like SELECT, multiple
 * INSERT, UPDATE and DELETE.
 * 
 */
public abstract class AbstractQuery {

    /**
     * Stays null when the no-argument constructor is used and setTable is never called.
     */
    protected String mTable;
    /**
     * Conditions are joined with AND in the order they were added. Their non-null arguments bind
     * to the '?' placeholders in that same order.
     */
    protected List<Condition> mConditions;

    public AbstractQuery() {
        mConditions = Lists.newArrayList();
    }

    public AbstractQuery(String tableName) {
        this();
        mTable = tableName;
    }

    public void setTable(String tableName) {
        mTable = tableName;
    }

    /**
     * For conditions without a placeholder, such as QueryUtils.IsNotNull or QueryUtils.One; no
     * argument is bound.
     */
    public void addCondition(String condition) {
        mConditions.add(new Condition(condition, null));
    }

    /**
     * The argument must not be null, because its toString() is called here. For a condition with
     * no value, use addCondition(String).
     */
    public void addCondition(String condition, Object argument) {
        mConditions.add(new Condition(condition, argument.toString()));
    }

    public void addCondition(String condition, String argument) {
        mConditions.add(new Condition(condition, argument));
    }

    public void addCondition(String condition, int intArgument) {
        mConditions.add(new Condition(condition, String.valueOf(intArgument)));
    }

    public void addCondition(String condition, long longArgument) {
        mConditions.add(new Condition(condition, String.valueOf(longArgument)));
    }

    public abstract String toSql();

    /**
     * Each condition is wrapped in parentheses so that an OR inside one condition cannot leak into
     * the AND chain. For example, "a = ?" and "b = ? OR c = ?" give " WHERE (a = ?) AND (b = ? OR
     * c = ?) ". With no conditions nothing is appended.
     */
    protected void appendWhereClause(StringBuilder sb) {
        if (!mConditions.isEmpty()) {
            sb.append(" WHERE ");

            Iterator<Condition> iter = mConditions.iterator();
            while (iter.hasNext()) {
                Condition sel = iter.next();
                sb.append("(" + sel.getCondition() + ") ");
                if (iter.hasNext()) {
                    sb.append("AND ");
                }
            }
        }
    }

    /**
     * @return returns the where clause's arguments or {@code null} if there are no conditions.
     */
    String[] getConditionArgs() {
        // Returns null when there are no conditions, and an empty array when no condition has an
        // argument. Null arguments are skipped, so the array lines up with the placeholders only
        // if every '?' belongs to a condition that has exactly one argument.
        if (!mConditions.isEmpty()) {
            List<String> args = new ArrayList<String>(mConditions.size());
            for (Condition c : mConditions) {
                if (c.getArgument() != null) {
                    args.add(c.getArgument());
                }
            }
            return args.toArray(new String[args.size()]);
        }
        return null;
    }

    /**
     * The {@link Condition} encapsulates a where condition, i.e. a column of a database row has to fulfill the
     * condition to pass.
     * 
     */
    protected class Condition {
        private final String mCondition;
        private final String mArgument;

        /**
         * Creates a new condition with an optional argument as value.
         * 
         * @param condition
         *            The SQL condition (e.g. <i>SUSPECTS.LASTNAME=?</i>), where a question mark may be used as a
         *            placeholder for values.
         * @param argument
         *            The optional argument, which is the value to be used in the condition. Can be {@code null} if no
         *            value is used in the condition, e.g. <i>column1 IS NULL</i>.
         */
        protected Condition(String condition, String argument) {
            mCondition = condition;
            mArgument = argument;
        }

        /**
         * @return Returns the SQL condition (e.g. <i>SUSPECTS.LASTNAME=?</i>), where a question mark may be used as a
         *         placeholder for values.
         */
        protected String getCondition() {
            return mCondition;
        }

        /**
         * @return Returns the optional argument, which is the value to be used in the condition. Can be {@code null} if
         *         no value is used in the condition, e.g. <i>column1 IS NULL</i>.
         */
        protected String getArgument() {
            return mArgument;
        }

        @Override
        public String toString() {
            return "(mCondition=" + mCondition + ", mArgument=" + mArgument + ")";
        }
    }
}
