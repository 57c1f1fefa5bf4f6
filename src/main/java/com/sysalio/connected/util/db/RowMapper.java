package com.sysalio.connected.util.db;

import android.database.Cursor;

/**
 * Maps the current row of a {@link Cursor} to an object.
 *
 * @param <E>
 *            the type of the objects.
 */
public interface RowMapper<E> {

    /**
     * @param cursor
     *            a cursor positioned on a row.
     * @return the object built from the row.
     */
    E map(Cursor cursor);
}
