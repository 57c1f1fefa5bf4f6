/*
 * Reads and writes contact rows through the UserDao from the application's DaoSession. The contact
 * list excludes the logged-in account, whose openid comes from AccessQQTokenKeeper, and returns
 * null when empty. getUnReadMsg(List) reorders a caller's list in place so contacts with unread
 * messages come first. The no-argument getUnReadMsg reports whether no contact has unread
 * messages.
 */
package com.sysalio.connected.social.dbservice;

import android.content.Context;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.common.db.UserDao;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;

import java.util.List;

public class UserService {

    private final UserDao mUserDao;
    private final Context mContext;

    public UserService(Context context) {
        this.mContext = context;
        mUserDao = SocialCarApplication.getDaoSession(mContext).getUserDao();
    }

    public void addUserInsertDB(User user) {

        mUserDao.insert(user);
    }

    public User getUserByOpenid(String openid) {

        return mUserDao.queryBuilder()
                .where(UserDao.Properties.OpenId.eq(openid))
                .unique();
    }

    public List<User> getAll() {
        return mUserDao.loadAll();
    }

    public void updateUser(User user) {
        mUserDao.update(user);

    }

    public List<User> getAllByTimestampDesc() {

        // The logged-in account's own openid, used to leave its row out of the list.
        String imOpenId = AccessQQTokenKeeper.readAccessToken(mContext).getOpenId();
        List<User> userList = null;
        userList = mUserDao.queryBuilder()
                .where(UserDao.Properties.OpenId.notEq(imOpenId))
                .orderDesc(UserDao.Properties.Timestamp)
                .orderDesc(UserDao.Properties.Id)
                .list();

        if (userList != null && userList.size() > 0) {

        } else {
            userList = null;
        }
        return userList;
    }

    public void clearUserDBTable() {

        mUserDao.deleteAll();
    }

    public void getUnReadMsg(List<User> usersList) {

        // Contacts with unread messages, oldest timestamp first.
        List<User> ulist = mUserDao.queryBuilder()
                .where(UserDao.Properties.NewMsgCount.gt(0))
                .orderAsc(UserDao.Properties.Timestamp)
                .list();

        if (ulist != null) {
            int size = ulist.size();

            // Each match is moved to the front, so walking oldest-first leaves the newest at index
            // 0: U1 (t=5), then U2 (t=9), gives [U2, U1, ...].
            for (int i = 0; i < size; i++) {
                User user = ulist.get(i);

                int usersListSize = usersList.size();
                for (int j = 0; j < usersListSize; j++) {
                    User u = usersList.get(j);
                    if (u.getOpenId().equals(user.getOpenId())) {

                        // The list keeps its size through remove-then-insert, so usersListSize
                        // stays correct, and break stops scanning the changed list; the entry is
                        // replaced by the database's object.
                        usersList.remove(u);
                        usersList.add(0, user);

                        break;
                    }
                }
            }
        }
    }

    public boolean getUnReadMsg() {

        List<User> ulist = mUserDao.queryBuilder()
                .where(UserDao.Properties.NewMsgCount.gt(0))
                .orderAsc(UserDao.Properties.Timestamp)
                .list();

        // True only when no contact has a NewMsgCount above 0.
        if (ulist.size() > 0) {
            return false;
        } else {
            return true;
        }
    }
}
