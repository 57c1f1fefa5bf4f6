package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the QQ getrecentcontact call: the contacts the user talked to lately.
 */
public class QQGetRecontContact {

    @SerializedName("ActionStatus")
    public String actionStatus;

    @SerializedName("UserInfos")
    public List<QQUserInfo> userInfos;
}
