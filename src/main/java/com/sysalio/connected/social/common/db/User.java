package com.sysalio.connected.social.common.db;

// Written in the form greenDAO 1.3's generator gives; hand additions stay inside the "KEEP" sections.
/**
 * Entity mapped to table USER: the users of the instant messages: the signed-in account and its contacts.
 */
public class User implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String openId;
    private String headUrl;
    private String nickName;
    private String remark;
    private Integer newMsgCount;
    private Integer timestamp;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public User(Long id, String openId, String headUrl, String nickName, String remark, Integer newMsgCount, Integer timestamp) {
        this.id = id;
        this.openId = openId;
        this.headUrl = headUrl;
        this.nickName = nickName;
        this.remark = remark;
        this.newMsgCount = newMsgCount;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getNewMsgCount() {
        return newMsgCount;
    }

    public void setNewMsgCount(Integer newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}
