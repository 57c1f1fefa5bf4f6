package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the QQ getmsg call: the new messages and their senders.
 */
public class QQGetMsgInfo {

    @SerializedName("ActionStatus")
    public String actionStatus;

    @SerializedName("UserInfos")
    public List<QQUserInfo> userInfos;

    @SerializedName("MsgInfos")
    public List<QQMsgInfo> msgInfos;
}
