package com.sysalio.connected.util.db;

/**
 * Describes a database table for a {@link BaseDao}.
 */
public interface TableConfig {

    /**
     * @return the name of the table.
     */
    String getTableName();

    /**
     * @return the name of the primary key column.
     */
    String getPrimaryKeyColumn();

    /**
     * @return the names of all columns, in the order the table defines them.
     */
    String[] getColumns();
}
