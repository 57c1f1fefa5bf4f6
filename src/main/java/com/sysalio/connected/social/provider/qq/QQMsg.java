package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

/**
 * One part of a QQ message: its type (TEXT, PIC, PTT, Location) and content (text, or the URL of
 * a picture or voice), or its place.
 */
public class QQMsg {

    @SerializedName("MsgType")
    public String msgType;

    @SerializedName("MsgContent")
    public String msgContent;

    @SerializedName("Location")
    public QQLocation qqLocation;
}
