/*
 * Holds the common status block of a QQ reply: Gson fills each public field from its capitalized
 * JSON key, such as ErrorCode, and the fixed serialVersionUID keeps Java-serialized copies
 * readable across builds.
 */
package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 统一返回消息
 */
public class QQUnifiedReturn implements Serializable {
    private static final long serialVersionUID = 8112052628437202140L;
    /**
     * 返回动作的结果
     */
    @SerializedName("ActionStatus")
    public String actionStatus;
    /**
     * 错误码
     */
    @SerializedName("ErrorCode")
    public int errorCode;
    /**
     * 错误信息描述
     */
    @SerializedName("ErrorInfo")
    public String errorInfo;
    /**
     * 请求返回的cookie
     */
    @SerializedName("Cookie")
    public String cookie;
    /**
     * 调用事件码
     */
    @SerializedName("Event")
    public int event;
    
}
