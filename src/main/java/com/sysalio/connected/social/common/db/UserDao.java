/*
 * Maps User objects to rows of the USER table and back, the same way MsgDao handles MSG: the
 * schema comes from createTable and dropTable, bindValues fills statements, readEntity builds or
 * refreshes a User from a cursor, and updateKeyAfterInsert copies the new row id back. The seven
 * columns keep one order across the Properties ordinals, the CREATE TABLE list, the bind positions
 * (ordinal + 1) and the cursor indexes (offset + ordinal).
 */
package com.sysalio.connected.social.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 1.3's generator gives.
/**
 * DAO for table USER.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Must match the 'USER' literal in createTable and dropTable, which build their SQL without
     * this constant.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * e.g. NewMsgCount, ordinal 5, is read at cursor offset + 5 and bound at position 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OpenId = new Property(1, String.class, "openId", false, "OPEN_ID");
        public final static Property HeadUrl = new Property(2, String.class, "headUrl", false, "HEAD_URL");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
        public final static Property NewMsgCount = new Property(5, Integer.class, "newMsgCount", false, "NEW_MSG_COUNT");
        public final static Property Timestamp = new Property(6, Integer.class, "timestamp", false, "TIMESTAMP");
    };


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The schema has no UNIQUE constraint on OPEN_ID, so several rows may hold the same
        // openId; AUTOINCREMENT gives each inserted row a fresh _id.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'OPEN_ID' TEXT," + // 1: openId
                "'HEAD_URL' TEXT," + // 2: headUrl
                "'NICK_NAME' TEXT," + // 3: nickName
                "'REMARK' TEXT," + // 4: remark
                "'NEW_MSG_COUNT' INTEGER," + // 5: newMsgCount
                "'TIMESTAMP' INTEGER);"); // 6: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping USER deletes every stored user; with ifExists false, a missing table is an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Without clearing, a null field would keep the previous entity's value in a reused
        // statement instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id lets SQLite assign the row id on insert; an id already in the table makes a
        // plain INSERT fail on the primary key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String openId = entity.getOpenId();
        if (openId != null) {
            stmt.bindString(2, openId);
        }

        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(3, headUrl);
        }

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(5, remark);
        }

        Integer newMsgCount = entity.getNewMsgCount();
        if (newMsgCount != null) {
            // A null newMsgCount is stored as NULL, not 0, and reads back as null.
            stmt.bindLong(6, newMsgCount);
        }

        Integer timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Position 7 is the last column; adding a column needs matching entries in Properties,
            // createTable and both readEntity methods.
            stmt.bindLong(7, timestamp);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // isNull is checked before getInt and getLong because they return primitives and cannot
        // report NULL; the boxed fields stay null instead.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // openId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // headUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remark
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // newMsgCount
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // timestamp
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of the given User, id included, with the row's values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOpenId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNewMsgCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTimestamp(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // Stores the row id SQLite assigned, so the same User can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
