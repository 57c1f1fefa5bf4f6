package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A QQ message: sender, receiver, time (seconds), sequence id, read flag and its parts.
 */
public class QQMsgInfo {

    @SerializedName("FromOpenid")
    public String fromOpenid;

    @SerializedName("ToOpenid")
    public String toOpenid;

    @SerializedName("MsgTimestamp")
    public int msgTimestamp;

    @SerializedName("MsgSeqId")
    public long msgSeqid;

    @SerializedName("MsgReaded")
    public int msgReaded;

    @SerializedName("Msg")
    public List<QQMsg> msg;
}
