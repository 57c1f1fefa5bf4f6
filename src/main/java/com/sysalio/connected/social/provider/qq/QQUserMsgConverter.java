/*
 * Turns a QQGetMsgInfo reply into an IMUserMsg. getUserAndMsgMap first builds one IMMsgUser per
 * listed user, keyed by openid, and then walks the messages, attaching each one to its sender's
 * entry. getInstance must be called before convert2IMUserMsg, because the conversion reads
 * whatever QQGetMsgInfo the last getInstance call stored on the one shared instance.
 */
package com.sysalio.connected.social.provider.qq;

import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.social.feature.im.IMLocation;
import com.sysalio.connected.social.feature.im.IMMsg;
import com.sysalio.connected.social.feature.im.IMMsgInfo;
import com.sysalio.connected.social.feature.im.IMMsgUser;
import com.sysalio.connected.social.feature.im.IMUserMsg;
import com.sysalio.connected.social.feature.im.IMUserMsgConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * QQ消息转换
 */
public class QQUserMsgConverter implements IMUserMsgConverter {

    /**
     * Input for the next conversion; every getInstance call overwrites it, so all callers share
     * it.
     */
    private QQGetMsgInfo mQQGetMsgInfo;
    private static QQUserMsgConverter converter;

    @Override
    public IMUserMsg convert2IMUserMsg() {
        IMUserMsg lUserMsgs = new IMUserMsg.Builder("").userAndMsgMap(getUserAndMsgMap()).build();
        return lUserMsgs;
    }

    /**
     * Creates the shared converter lazily and then always swaps in the given data, so a second
     * caller arriving before conversion replaces the first caller's input.
     */
    public static QQUserMsgConverter getInstance(QQGetMsgInfo lQQGetMsgInfo) {
        if (converter == null) {
            converter = new QQUserMsgConverter();
        }
        converter.mQQGetMsgInfo = lQQGetMsgInfo;
        return converter;
    }

    public HashMap<String, IMMsgUser> getUserAndMsgMap() {
        
        HashMap<String, IMMsgUser> lImMsgUserMap = new HashMap<String, IMMsgUser>();
        List<QQUserInfo> lQQUserInfoList = mQQGetMsgInfo.userInfos;
        // With no users the method returns an empty map without reading msgInfos, since no message
        // could find a sender.
        if (lQQUserInfoList == null  || lQQUserInfoList.size()<=0) {
            return lImMsgUserMap;
        }
        for (QQUserInfo lQQUserInfo : lQQUserInfoList) {
            IMMsgUser lImMsgUser = new IMMsgUser();
            String lOpenID = lQQUserInfo.openid;
            lImMsgUser.setmOpenid(lOpenID);
            lImMsgUser.setmNickName(lQQUserInfo.nickName);

            lImMsgUser.setmSImg(new SocialImage(lQQUserInfo.headURL));

            // Each user starts with an empty, mutable list so that the second pass can append that
            // user's messages.
            lImMsgUser.setmIMMsgList(new ArrayList<IMMsgInfo>());

            lImMsgUserMap.put(lOpenID, lImMsgUser);
        }
        List<QQMsgInfo> lQQMsgInfos = mQQGetMsgInfo.msgInfos;
        for (QQMsgInfo lQQMsgInfo : lQQMsgInfos) {
            String fromOpenID = lQQMsgInfo.fromOpenid;
            String toOpenID = lQQMsgInfo.toOpenid;
            IMMsgInfo lIMMsgInfo = new IMMsgInfo();
            lIMMsgInfo.setmMsgTimestamp(lQQMsgInfo.msgTimestamp);
            lIMMsgInfo.setmMsgSeqid(lQQMsgInfo.msgSeqid);
            lIMMsgInfo.setmMsgReaded(lQQMsgInfo.msgReaded);
            List<IMMsg> lIMMsgList = new ArrayList<IMMsg>();
            List<QQMsg> lQQMsgList = lQQMsgInfo.msg;
            for (QQMsg lQQMsg : lQQMsgList) {
                IMMsg lIMMsg = new IMMsg();
                lIMMsg.setmMsgContent(lQQMsg.msgContent);
                lIMMsg.setmMsgType(lQQMsg.msgType);
                // Only Location messages copy the nested QQLocation; other message types leave the
                // IMMsg location unset.
                if (lQQMsg.msgType.equals("Location")) {
                    QQLocation lQQLocation = lQQMsg.qqLocation;
                    IMLocation lIMLocation = new IMLocation();
                    lIMLocation.setAddress(lQQLocation.address);
                    lIMLocation.setLatitude(lQQLocation.latitude);
                    lIMLocation.setLongtitude(lQQLocation.longtitude);
                    lIMLocation.setSummary(lQQLocation.summary);
                    lIMMsg.setmLocation(lIMLocation);
                }
                lIMMsgList.add(lIMMsg);
            }
            lIMMsgInfo.setmMsgList(lIMMsgList);

            // Messages whose fromOpenid matches no listed user are dropped; for example, a message
            // from openid B when only A was listed never reaches the result.
            IMMsgUser lIMMsgUser = lImMsgUserMap.get(fromOpenID);
            if (lIMMsgUser == null) {
                continue;
            }

            lIMMsgUser.getmIMMsgList().add(lIMMsgInfo);
            lIMMsgInfo.setmFromIMMsgUser(lIMMsgUser);
            lIMMsgInfo.setmToOpenID(toOpenID);

            lImMsgUserMap.put(fromOpenID, lIMMsgUser);
        }
        return lImMsgUserMap;
    }

}
