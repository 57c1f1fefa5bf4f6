package com.sysalio.connected.util.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sysalio.connected.internal.util.Logger;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The class {@link BaseDao} is the base class for all data access object classes, providing often used methods like
 * inserting or getting a certain object from DB (by key or with any query).
 * 
 */
public abstract class BaseDao<E, K> {

    /**
     * The maximum compound SELECT count.
     */
    public static final int SQLITE_MAX_COMPOUND_SELECT = 500;

    private static final Logger sLogger = Logger.getLogger("connected.util.db");
    private final SQLiteDatabase mDb;
    private final TableConfig mTableConfig;
    private final RowMapper<E> mRowMapper;

    /**
     * Creates a new {@link BaseDao}.
     * 
     * @param db
     *            The database handler.
     * @param tableConfig
     *            The table configuration.
     * @param rowMapper
     *            The row mapper.
     */
    protected BaseDao(SQLiteDatabase db, TableConfig tableConfig, RowMapper<E> rowMapper) {
        mDb = db;
        mTableConfig = tableConfig;
        mRowMapper = rowMapper;
    }

    /**
     * Returns the first object from the database found by the given query, or null if no object was found.
     * 
     * @param query
     *            The {@link SelectQuery}.
     * @return The first object from the database found by the given query, or null if no object was found.
     */
    public E get(SelectQuery query) {
        String sql = query.toSql();
        sLogger.d("get(): %s", sql);
        // getConditionArgs() is null when there are no conditions, which rawQuery takes as "no
        // bindings".
        Cursor cursor = mDb.rawQuery(sql, query.getConditionArgs());
        // Only the first row is mapped; any further rows are ignored.
        E e = cursor.moveToFirst() ? mRowMapper.map(cursor) : null;
        cursor.close();
        return e;
    }

    /**
     * Returns all objects from the user data database found by the given query, or an empty list if no object was
     * found.
     * 
     * @param query
     *            The {@link SelectQuery}.
     * @return All objects from the user data database found by the given query, or an empty list if no object was
     *         found.
     */
    public List<E> getList(SelectQuery query) {
        List<E> result = new ArrayList<E>();
        String sql = query.toSql();
        sLogger.d("getList(): %s", sql);
        Cursor cursor = mDb.rawQuery(sql, query.getConditionArgs());
        // moveToFirst() is false for an empty result, and the list then stays empty.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                E t = mRowMapper.map(cursor);
                result.add(t);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the object with the given primary key.
     * 
     * @param key
     *            The object's primary key.
     * @return The object with the given primary key or {@code null} if no such object exists.
     */
    public E getByKey(K key) {
        SelectQuery query = new SelectQuery(mTableConfig.getTableName());
        // The key is bound through its toString(), so a null key throws a NullPointerException.
        query.addCondition(QueryUtils.Equals(mTableConfig.getPrimaryKeyColumn()), key);
        return get(query);
    }

    /**
     * Returns the object with the given row id.
     * <p>
     * <b>Attn:</b> Only use this method if you really know what you are doing, i.e. if no object can be identified by
     * it's key. SQLite generates an additional unique id, which you may access by the prefix ROWID.
     * 
     * @param rowId
     *            The object's row id.
     * @return The object with the given row id or {@code null} if no such object exists.
     */
    public E getByRowId(long rowId) {
        SelectQuery query = new SelectQuery(mTableConfig.getTableName());
        query.addCondition(QueryUtils.Equals("ROWID"), rowId);
        return get(query);
    }

    /**
     * Returns all objects of the corresponding table.
     * 
     * @return All objects of the corresponding table.
     */
    public List<E> getAll() {
        SelectQuery query = new SelectQuery(mTableConfig.getTableName());
        return getList(query);
    }

    /**
     * Inserts object into database.
     * 
     * @param e
     *            The object to insert.
     * @return The row id of the inserted row, or -1 if an error occurred.
     */
    public long insert(E e) {
        ContentValues values = toContentValues(e);
        // SQLiteDatabase.insert reports failure by returning -1, not by throwing.
        return mDb.insert(mTableConfig.getTableName(), null, values);
    }

    /**
     * Inserts or replaces the object into user data database.
     * 
     * @param e
     *            The object to insert or replace.
     */
    public void insertOrReplace(E e) {
        ContentValues values = toContentValues(e);
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO ").append(mTableConfig.getTableName())
        .append(" VALUES (");

        int counter = 0;
        // There is no column list in the statement, so the values are matched by position.
        // getColumns() must therefore list every column of the table in the table's own order.
        // Each value is written as a quoted literal with its quotes doubled, e.g. O'Brien becomes
        // 'O''Brien'; a missing value is written as NULL.
        for (String columnName : mTableConfig.getColumns()) {
            Object value = values.get(columnName);
            if (value != null) {
                builder.append("'").append(String.valueOf(value).replaceAll("'", "''")).append("'");
            } else {
                builder.append("NULL");
            }

            // counter is compared before it is incremented, so a comma follows every value except
            // the last.
            if (counter++ < mTableConfig.getColumns().length - 1) {
                builder.append(", ");
            }
        }

        builder.append(")");
        String sql = builder.toString();
        sLogger.d("insertOrReplace(): %s", sql);
        mDb.execSQL(sql);
    }

    /**
     * Inserts the objects into the database, in batches of at most {@link #SQLITE_MAX_COMPOUND_SELECT} rows.
     * 
     * @param toInsert
     *            The objects to insert.
     */
    public void insert(List<E> toInsert) {
        // An empty list executes nothing.
        if (!toInsert.isEmpty()) {
            final CharMatcher singleQuoteMatcher = CharMatcher.is('\'');
            int start = 0;
            // The first batch ends at min(size, 500).
            int end = toInsert.size() < SQLITE_MAX_COMPOUND_SELECT ? toInsert.size() : SQLITE_MAX_COMPOUND_SELECT;
            do {
                StringBuilder builder = new StringBuilder();
                // Each batch becomes INSERT INTO t SELECT * FROM (SELECT ... UNION SELECT ...).
                // UNION removes duplicate rows, so identical objects within one batch are inserted
                // only once.
                builder.append("INSERT INTO ").append(mTableConfig.getTableName()).append(" SELECT * FROM (");
                for (int i = start; i < end; i++) {
                    builder.append("SELECT ");
                    for (int j = 0; j < mTableConfig.getColumns().length; j++) {
                        ContentValues values = toContentValues(toInsert.get(i));
                        String column = mTableConfig.getColumns()[j];
                        Object value = values.get(column);
                        if (value != null) {
                            builder.append("'").append(singleQuoteMatcher.replaceFrom(String.valueOf(value), "''"))
                            .append("'");
                        } else {
                            builder.append("NULL");
                        }

                        // Values are matched to columns by position, as in insertOrReplace, so
                        // getColumns() order must match the table.
                        if (j < mTableConfig.getColumns().length - 1) {
                            builder.append(", ");
                        }
                    }

                    // The last SELECT of the batch closes the parenthesis opened after FROM.
                    if (i < end - 1) {
                        builder.append(" UNION ");
                    } else {
                        builder.append(")");
                    }
                }

                String sql = builder.toString();
                sLogger.d("insert(): %s", sql);
                mDb.execSQL(sql);

                // Stop once this batch has reached the end of the list.
                if (toInsert.size() - end <= 0) {
                    break;
                }

                // Batches advance by 500 and the last one is cut at the list size. For example,
                // 1200 objects give [0,500), [500,1000) and [1000,1200); exactly 1000 objects give
                // [0,500) and [500,1000).
                if (toInsert.size() > end + SQLITE_MAX_COMPOUND_SELECT) {
                    start = end;
                    end += SQLITE_MAX_COMPOUND_SELECT;
                } else {
                    start = end;
                    end = toInsert.size();
                }
            } while (true);
        }
    }

    /**
     * Updates the object in the user data database.
     * 
     * @param e
     *            The object to update.
     * @return The number of updated rows.
     */
    public int update(E e) {
        ContentValues values = toContentValues(e);
        // Matches on the primary key, bound through getKey(e).toString(). Returns 0 when no row
        // has that key.
        return mDb.update(mTableConfig.getTableName(), values, mTableConfig.getPrimaryKeyColumn() + "=?",
                new String[] {getKey(e).toString()});
    }

    /**
     * Deletes multiple objects from the user data database using the specified query.
     * 
     * @param query
     *            The {@link DeleteQuery}.
     * @return The number of removed rows if a whereClause is passed in, 0 otherwise.
     */
    public int delete(DeleteQuery query) {
        sLogger.d("delete(): %s", query.toSql());
        // The log shows toSql(), but the statement is built by SQLiteDatabase.delete from the
        // table name, getCondition() and the bound arguments.
        return mDb.delete(mTableConfig.getTableName(), query.getCondition(), query.getConditionArgs());
    }

    /**
     * Deletes the object from the user data database or does nothing if the object did not exist.
     * 
     * @param e
     *            The object to delete.
     * @return The number of removed rows.
     */
    public int delete(E e) {
        DeleteQuery query = new DeleteQuery(mTableConfig.getTableName());
        query.addCondition(QueryUtils.Equals(mTableConfig.getPrimaryKeyColumn()), getKey(e));
        return delete(query);
    }

    /**
     * Deletes the object with the given key from the user data database or does nothing if the object did not exist.
     * 
     * @param key
     *            The object's key.
     * @return The number of removed rows.
     */
    public int deleteByKey(K key) {
        DeleteQuery query = new DeleteQuery(mTableConfig.getTableName());
        query.addCondition(QueryUtils.Equals(mTableConfig.getPrimaryKeyColumn()), key);
        return delete(query);
    }

    /**
     * Deletes all objects from the user data database.
     * 
     * @return The number of removed rows.
     */
    public int deleteAll() {
        DeleteQuery query = new DeleteQuery(mTableConfig.getTableName());
        // A where clause of "1" matches every row. It is passed instead of no clause because
        // SQLiteDatabase.delete only returns the number of deleted rows when a where clause is
        // given.
        query.addCondition(QueryUtils.One());
        return delete(query);
    }

    /**
     * Creates the content values for the object.
     * 
     * @param e
     *            The object.
     * @return The content values for the object.
     */
    public abstract ContentValues toContentValues(E e);

    /**
     * The key is used by update and delete, and its toString() is the value bound to the
     * primary-key placeholder.
     */
    public abstract K getKey(E e);
}
