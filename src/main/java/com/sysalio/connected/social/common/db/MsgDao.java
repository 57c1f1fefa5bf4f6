/*
 * Maps Msg objects to rows of the MSG table and back. The static createTable and dropTable set up
 * the schema; the base DAO then calls bindValues to fill insert and update statements, readEntity
 * to turn a cursor row into a new Msg or refresh one in place, and updateKeyAfterInsert to copy
 * the new row id back. Column order is shared by places that must agree: the Properties ordinals,
 * the CREATE TABLE column list, the bind positions (ordinal + 1) and the cursor indexes (offset +
 * ordinal).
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
 * DAO for table MSG.
 */
public class MsgDao extends AbstractDao<Msg, Long> {

    /**
     * Must match the 'MSG' literal in createTable and dropTable, which build their SQL without
     * this constant.
     */
    public static final String TABLENAME = "MSG";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that ties a property to its bind position and cursor
         * index: e.g. PicStatus, ordinal 18, is read at offset + 18 and bound at position 19. Only
         * Id is marked as primary key, mapped to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromOpenId = new Property(1, String.class, "fromOpenId", false, "FROM_OPEN_ID");
        public final static Property ToOpenId = new Property(2, String.class, "toOpenId", false, "TO_OPEN_ID");
        public final static Property MsgTimestamp = new Property(3, Integer.class, "msgTimestamp", false, "MSG_TIMESTAMP");
        public final static Property MsgSeqid = new Property(4, Long.class, "msgSeqid", false, "MSG_SEQID");
        public final static Property MsgReaded = new Property(5, Integer.class, "msgReaded", false, "MSG_READED");
        public final static Property MsgType = new Property(6, String.class, "msgType", false, "MSG_TYPE");
        public final static Property VoiceUrl = new Property(7, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property VoicePath = new Property(8, String.class, "voicePath", false, "VOICE_PATH");
        public final static Property TextContent = new Property(9, String.class, "textContent", false, "TEXT_CONTENT");
        public final static Property PicUrl = new Property(10, String.class, "picUrl", false, "PIC_URL");
        public final static Property VoiceIsRead = new Property(11, Integer.class, "voiceIsRead", false, "VOICE_IS_READ");
        public final static Property Address = new Property(12, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(13, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longtitude = new Property(14, Float.class, "longtitude", false, "LONGTITUDE");
        public final static Property Summary = new Property(15, String.class, "summary", false, "SUMMARY");
        public final static Property MsgUserHeadUrl = new Property(16, String.class, "msgUserHeadUrl", false, "MSG_USER_HEAD_URL");
        public final static Property Voiceimage = new Property(17, Integer.class, "voiceimage", false, "VOICEIMAGE");
        public final static Property PicStatus = new Property(18, String.class, "picStatus", false, "PIC_STATUS");
    };


    /**
     * Called from DaoSession's constructor with that session's own config copy.
     */
    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has MSG does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL _id lets SQLite pick
        // a new row id that is not reused from deleted rows; the other columns have no constraints
        // and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'MSG' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FROM_OPEN_ID' TEXT," + // 1: fromOpenId
                "'TO_OPEN_ID' TEXT," + // 2: toOpenId
                "'MSG_TIMESTAMP' INTEGER," + // 3: msgTimestamp
                "'MSG_SEQID' INTEGER," + // 4: msgSeqid
                "'MSG_READED' INTEGER," + // 5: msgReaded
                "'MSG_TYPE' TEXT," + // 6: msgType
                "'VOICE_URL' TEXT," + // 7: voiceUrl
                "'VOICE_PATH' TEXT," + // 8: voicePath
                "'TEXT_CONTENT' TEXT," + // 9: textContent
                "'PIC_URL' TEXT," + // 10: picUrl
                "'VOICE_IS_READ' INTEGER," + // 11: voiceIsRead
                "'ADDRESS' TEXT," + // 12: address
                "'LATITUDE' REAL," + // 13: latitude
                "'LONGTITUDE' REAL," + // 14: longtitude
                "'SUMMARY' TEXT," + // 15: summary
                "'MSG_USER_HEAD_URL' TEXT," + // 16: msgUserHeadUrl
                "'VOICEIMAGE' INTEGER," + // 17: voiceimage
                "'PIC_STATUS' TEXT);"); // 18: picStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails with an SQL error; every stored
        // message is lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Msg entity) {
        // A parameter skipped below is then bound as NULL; without clearing, a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();

        // A null id leaves _id NULL so the insert gets a new row id; a set id is inserted as that
        // exact key, and one already in the table makes a plain INSERT fail on the primary key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fromOpenId = entity.getFromOpenId();
        if (fromOpenId != null) {
            stmt.bindString(2, fromOpenId);
        }

        String toOpenId = entity.getToOpenId();
        if (toOpenId != null) {
            stmt.bindString(3, toOpenId);
        }

        Integer msgTimestamp = entity.getMsgTimestamp();
        if (msgTimestamp != null) {
            // Integer values widen to long without loss, and the INTEGER column takes the full
            // long range.
            stmt.bindLong(4, msgTimestamp);
        }

        Long msgSeqid = entity.getMsgSeqid();
        if (msgSeqid != null) {
            stmt.bindLong(5, msgSeqid);
        }

        Integer msgReaded = entity.getMsgReaded();
        if (msgReaded != null) {
            stmt.bindLong(6, msgReaded);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(7, msgType);
        }

        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(8, voiceUrl);
        }

        String voicePath = entity.getVoicePath();
        if (voicePath != null) {
            stmt.bindString(9, voicePath);
        }

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(10, textContent);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(11, picUrl);
        }

        Integer voiceIsRead = entity.getVoiceIsRead();
        if (voiceIsRead != null) {
            stmt.bindLong(12, voiceIsRead);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(13, address);
        }

        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // Position 14 is Properties.Latitude's ordinal 13 plus one; latitude and longitude are
            // bound separately, so either can be NULL while the other is set.
            stmt.bindDouble(14, latitude);
        }

        Float longtitude = entity.getLongtitude();
        if (longtitude != null) {
            stmt.bindDouble(15, longtitude);
        }

        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(16, summary);
        }

        String msgUserHeadUrl = entity.getMsgUserHeadUrl();
        if (msgUserHeadUrl != null) {
            stmt.bindString(17, msgUserHeadUrl);
        }

        Integer voiceimage = entity.getVoiceimage();
        if (voiceimage != null) {
            stmt.bindLong(18, voiceimage);
        }

        String picStatus = entity.getPicStatus();
        if (picStatus != null) {
            // Position 19 equals the column count; a new column needs a new position here, an
            // ordinal in Properties, a column in createTable and an argument in both readEntity
            // methods.
            stmt.bindString(19, picStatus);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id, since offset marks where this entity's columns start in the
        // cursor; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        // Builds a new Msg through the positional constructor, so its msgUser is null. Each column
        // is checked with isNull first because getInt, getLong and getFloat return primitives and
        // cannot report NULL; this way the boxed field stays null.
        Msg entity = new Msg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromOpenId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toOpenId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // msgTimestamp
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // msgSeqid
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgReaded
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // voiceUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // voicePath
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // textContent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // picUrl
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // voiceIsRead
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // address
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // latitude
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // longtitude
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // summary
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // msgUserHeadUrl
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // voiceimage
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // picStatus
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        // Refreshes an existing Msg in place with the same column mapping: each field, id
        // included, is overwritten, a NULL column sets the field to null, and msgUser, having no
        // column, keeps its value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromOpenId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToOpenId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgTimestamp(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setMsgSeqid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMsgReaded(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setMsgType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoiceUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoicePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTextContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPicUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoiceIsRead(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLatitude(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setLongtitude(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setSummary(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMsgUserHeadUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVoiceimage(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPicStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Msg entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; storing it in the entity lets later update
        // and delete calls find the row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Msg entity) {
        // A null entity gives a null key instead of a NullPointerException; so does a Msg not yet
        // inserted, whose id is null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True lets the base DAO run update calls for Msg rows.
        return true;
    }

}
