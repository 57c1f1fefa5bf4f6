package com.sysalio.connected.util.db;

import java.util.Iterator;

/**
 * The class {@link DeleteQuery} represents a SQL DELETE statement on one table. Its conditions are
 * joined with AND, and their arguments are bound to the '?' placeholders.
 */
public class DeleteQuery extends AbstractQuery {

    /**
     * Creates a delete statement for the given table.
     *
     * @param tableName
     *            the table to delete from.
     */
    public DeleteQuery(String tableName) {
        super(tableName);
    }

    /**
     * @return the where clause without the WHERE keyword, e.g. {@code (id = ?) AND (x NOT NULL)},
     *         or {@code null} if there are no conditions.
     */
    public String getCondition() {
        if (mConditions.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Condition> iter = mConditions.iterator();
        while (iter.hasNext()) {
            sb.append("(").append(iter.next().getCondition()).append(")");
            if (iter.hasNext()) {
                sb.append(" AND ");
            }
        }
        return sb.toString();
    }

    @Override
    public String toSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(mTable);
        appendWhereClause(sb);
        return sb.toString();
    }
}
