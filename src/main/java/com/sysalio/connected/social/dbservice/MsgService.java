/*
 * Stores, looks up, updates and clears chat message rows through the greenDAO MsgDao taken from
 * the application's DaoSession. Each query builds its where-clause from MsgDao properties, and
 * several of them pass only when the read flag MsgReaded is 0. The list queries
 * getNoReadMsgByFromId and getMsgsByFromAndToOpenId return null rather than an empty list. Marking
 * a sender's messages as read runs raw SQL on the DAO's database.
 */
package com.sysalio.connected.social.dbservice;

import android.content.Context;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.db.Msg;
import com.sysalio.connected.social.common.db.MsgDao;
import com.sysalio.connected.internal.util.Logger;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class MsgService {

    private static final Logger sLogger = Logger.getLogger(MsgService.class.getSimpleName());
    private final MsgDao mMsgDao;
    private final Context mContext;

    public MsgService(Context context) {
        this.mContext = context;
        // The DAO is fetched once here and shared by every method, so the session must already be
        // available for this context.
        this.mMsgDao = SocialCarApplication.getDaoSession(mContext).getMsgDao();
    }

    public void addMsg(Msg msg) {

        mMsgDao.insert(msg);
    }

    /**
     * unique() gives null when no row has this timestamp and throws if more than one does.
     */
    public Msg getMsgByTimestamp(int timeStamp) {

        return mMsgDao.queryBuilder()
                .where(MsgDao.Properties.MsgTimestamp.eq(timeStamp))
                .unique();
    }

    public Msg getMsgBySeqId(long seqid) {

        return mMsgDao.queryBuilder()
                .where(MsgDao.Properties.MsgSeqid.eq(seqid))
                .unique();
    }

    public List<Msg> getVoiceMsgByType() {

        QueryBuilder<Msg> qb = mMsgDao.queryBuilder();
        // Matches PTT messages whose VoicePath is the empty string, that is, voice messages with
        // no path recorded yet.
        qb.where(qb.and(MsgDao.Properties.MsgType.eq("PTT"),
                MsgDao.Properties.VoicePath.eq(""))
                );
        return qb.list();

    }

    public void updateMsg(Msg msg) {

        mMsgDao.update(msg);
    }

    public int getNewMsgCount() {

        int msgCount = 0;

        // Counts unread rows by loading them all and taking the list size, so no match yields 0.
        List<Msg> msgList = mMsgDao.queryBuilder()
                .where(MsgDao.Properties.MsgReaded.eq(0)).list();

        if (msgList != null && msgList.size() > 0) {
            sLogger.d("=============================================msglist size = %d",
                    msgList.size());
            msgCount = msgList.size();
        }

        return msgCount;
    }

    public List<Msg> getAll() {

        return mMsgDao.loadAll();
    }

    public List<Msg> getNoReadMsgByFromId (String fromId){

        List<Msg> msgList = null;
        // Conditions passed together to where() are ANDed: unread and sent by fromId.
        msgList = mMsgDao.queryBuilder()
                .where(MsgDao.Properties.MsgReaded.eq(0), MsgDao.Properties.FromOpenId.eq(fromId))
                        .list();

        if (msgList !=null && msgList.size() > 0) {

        }
        else {
            // An empty result becomes null, so callers must null-check instead of testing for
            // emptiness.
            msgList = null;
        }
        return msgList;
    }

    public void clearMsgDBTable() {

        mMsgDao.deleteAll();
    }

    public List<Msg> getMsgsByFromAndToOpenId(String fromOpenId ,String toOpenId) {
        List<Msg> msgsList = null;

        QueryBuilder<Msg> qb = mMsgDao.queryBuilder();
        // Matches both directions of one conversation, e.g. A to B or B to A when called with (A,
        // B).
        qb.whereOr(qb.and(MsgDao.Properties.FromOpenId.eq(fromOpenId), MsgDao.Properties.ToOpenId.eq(toOpenId)),
                    qb.and(MsgDao.Properties.FromOpenId.eq(toOpenId), MsgDao.Properties.ToOpenId.eq(fromOpenId)));

        // Newest first; the sequence id orders messages that share a timestamp.
        msgsList = qb.orderDesc(MsgDao.Properties.MsgTimestamp, MsgDao.Properties.MsgSeqid)
                .list();

        if( msgsList != null && msgsList.size() > 0){

            sLogger.e( "=================  size ===== %d ", msgsList.size() );

        }else {

            msgsList = null;

        }

        return msgsList;
    }


    /*Marks all unread messages from the given sender as read*/
    public void updateMsgToReadedByOpenid (String currentOpenid){

            String sql = "update MSG set MSG_READED = 1 where  MSG_READED =0 " +
                         "and FROM_OPEN_ID = ?";
            // The value is bound through "?", and because this bypasses the DAO, Msg objects
            // already loaded keep their old MsgReaded value until reloaded.
            mMsgDao.getDatabase().execSQL(sql, new Object[] { currentOpenid });

    }

}
