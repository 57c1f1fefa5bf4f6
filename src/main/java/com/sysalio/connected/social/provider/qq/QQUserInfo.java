package com.sysalio.connected.social.provider.qq;

import com.google.gson.annotations.SerializedName;

/**
 * QQ返回的用户信息
 */
public class QQUserInfo {
    
    /**
     * 用户的openid
     */
    @SerializedName("Openid")
    public String openid;
    /**
     * 用户的昵称
     */
    @SerializedName("NickName")
    public String nickName;
    /**
     * 备注
     */
    @SerializedName("Remark")
    public String remark;
    /**
     * 用户的头像
     */
    @SerializedName("HeadURL")
    public String headURL;
    
}
