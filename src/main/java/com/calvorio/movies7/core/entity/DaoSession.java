/*
 * Builds one working session over the database. It clones each DAO config from the master, gives
 * each clone an identity scope of the requested type, and creates one DAO per entity. Each DAO is
 * registered under its entity class, so generic calls such as insertOrReplace(media) or
 * delete(mediaList) reach the right DAO.
 */
package com.calvorio.movies7.core.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mediaListDaoConfig;
    private final DaoConfig mediaDaoConfig;
    private final DaoConfig joinMediaToListDaoConfig;

    private final MediaListDao mediaListDao;
    private final MediaDao mediaDao;
    private final JoinMediaToListDao joinMediaToListDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that this session's identity scope is not shared with other
        // sessions from the same master.
        mediaListDaoConfig = daoConfigMap.get(MediaListDao.class).clone();
        mediaListDaoConfig.initIdentityScope(type);

        mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        mediaDaoConfig.initIdentityScope(type);

        joinMediaToListDaoConfig = daoConfigMap.get(JoinMediaToListDao.class).clone();
        joinMediaToListDaoConfig.initIdentityScope(type);

        mediaListDao = new MediaListDao(mediaListDaoConfig, this);
        mediaDao = new MediaDao(mediaDaoConfig, this);
        joinMediaToListDao = new JoinMediaToListDao(joinMediaToListDaoConfig, this);

        // Registration is keyed by entity class; a Media passed to a generic session call is
        // routed to mediaDao.
        registerDao(MediaList.class, mediaListDao);
        registerDao(Media.class, mediaDao);
        registerDao(JoinMediaToList.class, joinMediaToListDao);
    }
    
    /**
     * Clearing the scopes makes later loads build fresh instances from the rows. It does not reset
     * lists that an already-loaded entity holds, such as MediaList.medias.
     */
    public void clearDaoCaches() {
        mediaListDaoConfig.clearIdentityScope();
        mediaDaoConfig.clearIdentityScope();
        joinMediaToListDaoConfig.clearIdentityScope();
    }

    /**
     * The same DAO instance is returned on every call for the life of the session.
     */
    public MediaListDao getMediaListDao() {
        return mediaListDao;
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    public JoinMediaToListDao getJoinMediaToListDao() {
        return joinMediaToListDao;
    }

}
