/*
 * Holds the one ImageInfoDao of a session, built on a private copy of the master's DAO config that
 * has its own identity scope. Registering the DAO lets the base session's generic entity methods
 * find it from the ImageInfo class.
 */
package com.obtetro.camera.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// Written in the form of greenDAO's generated code; no generator runs in this build.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig imageInfoDaoConfig;

    private final ImageInfoDao imageInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives each session its own identity scope instead of sharing the master's
        // config; get returns null, and this line fails, if ImageInfoDao was not registered with
        // the master.
        imageInfoDaoConfig = daoConfigMap.get(ImageInfoDao.class).clone();
        imageInfoDaoConfig.initIdentityScope(type);

        imageInfoDao = new ImageInfoDao(imageInfoDaoConfig, this);

        registerDao(ImageInfo.class, imageInfoDao);
    }
    
    /**
     * Empties only this session's entity cache; rows in the database are untouched.
     */
    public void clear() {
        imageInfoDaoConfig.clearIdentityScope();
    }

    public ImageInfoDao getImageInfoDao() {
        return imageInfoDao;
    }

}
