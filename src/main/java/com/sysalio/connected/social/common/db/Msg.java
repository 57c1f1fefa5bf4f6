/*
 * Holds one row of the MSG table in memory: MsgDao fills it through the constructor or the setters
 * when reading a cursor, and reads it through the getters when binding an insert or update. Every
 * persisted field is a boxed type, so null stands for a NULL column. The sender User is attached
 * by hand and is never read from or written to the table.
 */
package com.sysalio.connected.social.common.db;

// Written in the form greenDAO 1.3's generator gives; hand additions stay inside the "KEEP" sections.
/**
 * Entity mapped to table MSG: the received and sent instant messages.
 */
public class Msg implements java.io.Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Msg objects readable across builds whose fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null for a message not yet inserted; after an insert MsgDao.updateKeyAfterInsert writes the
     * new row id here.
     */
    private Long id;
    private String fromOpenId;
    private String toOpenId;
    private Integer msgTimestamp;
    private Long msgSeqid;
    /**
     * MsgDao binds a non-null value with bindLong into an INTEGER column and reads it back with
     * getInt; null leaves the column NULL.
     */
    private Integer msgReaded;
    private String msgType;
    private String voiceUrl;
    private String voicePath;
    private String textContent;
    private String picUrl;
    private Integer voiceIsRead;
    private String address;
    /**
     * Float, not Double: MsgDao widens it to a double to bind into the REAL column and narrows it
     * back with getFloat, which gives the same float value.
     */
    private Float latitude;
    private Float longtitude;
    private String summary;
    private String msgUserHeadUrl;
    private Integer voiceimage;
    private String picStatus;

    // KEEP FIELDS - put your custom fields here
    /** The sender, kept with the message in memory only (no column). */
    private User msgUser;
    // KEEP FIELDS END

    public Msg(Long id, String fromOpenId, String toOpenId, Integer msgTimestamp, Long msgSeqid, Integer msgReaded, String msgType, String voiceUrl, String voicePath, String textContent, String picUrl, Integer voiceIsRead, String address, Float latitude, Float longtitude, String summary, String msgUserHeadUrl, Integer voiceimage, String picStatus) {
        // Parameters follow the column order of MSG, and MsgDao.readEntity passes cursor values to
        // them by position; many adjacent parameters are Strings, so swapping two still compiles
        // but puts data in the wrong field.
        this.id = id;
        this.fromOpenId = fromOpenId;
        this.toOpenId = toOpenId;
        this.msgTimestamp = msgTimestamp;
        this.msgSeqid = msgSeqid;
        this.msgReaded = msgReaded;
        this.msgType = msgType;
        this.voiceUrl = voiceUrl;
        this.voicePath = voicePath;
        this.textContent = textContent;
        this.picUrl = picUrl;
        this.voiceIsRead = voiceIsRead;
        this.address = address;
        this.latitude = latitude;
        this.longtitude = longtitude;
        this.summary = summary;
        this.msgUserHeadUrl = msgUserHeadUrl;
        this.voiceimage = voiceimage;
        this.picStatus = picStatus;
    }

    public Long getId() {
        return id;
    }

    /**
     * Also called by MsgDao.updateKeyAfterInsert and by the refreshing readEntity, so after an
     * insert or a reload the id matches the row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getFromOpenId() {
        return fromOpenId;
    }

    public void setFromOpenId(String fromOpenId) {
        this.fromOpenId = fromOpenId;
    }

    public String getToOpenId() {
        return toOpenId;
    }

    public void setToOpenId(String toOpenId) {
        this.toOpenId = toOpenId;
    }

    public Integer getMsgTimestamp() {
        return msgTimestamp;
    }

    public void setMsgTimestamp(Integer msgTimestamp) {
        this.msgTimestamp = msgTimestamp;
    }

    public Long getMsgSeqid() {
        return msgSeqid;
    }

    public void setMsgSeqid(Long msgSeqid) {
        this.msgSeqid = msgSeqid;
    }

    public Integer getMsgReaded() {
        return msgReaded;
    }

    public void setMsgReaded(Integer msgReaded) {
        this.msgReaded = msgReaded;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Integer getVoiceIsRead() {
        return voiceIsRead;
    }

    public void setVoiceIsRead(Integer voiceIsRead) {
        this.voiceIsRead = voiceIsRead;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(Float longtitude) {
        this.longtitude = longtitude;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getMsgUserHeadUrl() {
        return msgUserHeadUrl;
    }

    public void setMsgUserHeadUrl(String msgUserHeadUrl) {
        this.msgUserHeadUrl = msgUserHeadUrl;
    }

    public Integer getVoiceimage() {
        return voiceimage;
    }

    public void setVoiceimage(Integer voiceimage) {
        this.voiceimage = voiceimage;
    }

    public String getPicStatus() {
        return picStatus;
    }

    public void setPicStatus(String picStatus) {
        this.picStatus = picStatus;
    }

    // KEEP METHODS - put your custom methods here
    /**
     * @return the sender, kept with the message in memory only (no column).
     */
    public User getMsgUser() {
        // Null unless setMsgUser was called on this instance, since MsgDao builds and refreshes
        // messages without touching this field.
        return msgUser;
    }

    /**
     * @param msgUser
     *            the sender, kept with the message in memory only (no column).
     */
    public void setMsgUser(User msgUser) {
        // The field is not transient and User is Serializable, so a serialized Msg carries the
        // attached sender with it.
        this.msgUser = msgUser;
    }
    // KEEP METHODS END

}
