/*
 * Gives access to the USER and MSG tables through one UserDao and one MsgDao that share this
 * session and its database. The constructor builds each DAO from this session's own copy of its
 * config with the chosen identity scope, then registers it by entity class so the base session's
 * generic calls reach it.
 */
package com.sysalio.connected.social.common.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

// Written in the form greenDAO 1.3's generator gives.
/**
 * Session of the social app's message database: holds one DAO per entity.
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig msgDaoConfig;

    private final UserDao userDao;
    private final MsgDao msgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold a config for UserDao, or get returns null and clone throws. Cloning
        // keeps the identity scope set on the next line private to this session.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        msgDao = new MsgDao(msgDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(Msg.class, msgDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

}
