/*
 * Fetches image records from the application-wide greenDAO session and looks one record up by its
 * exact image path.
 */
package com.obtetro.camera.manager;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.db.ImageInfoDao;

import org.greenrobot.greendao.query.QueryBuilder;

public class KakaDaoManager {
    public ImageInfoDao getImageInfoDao() {
        return KakaCameraApp.getInstance().getDaoSession().getImageInfoDao();
    }

    public ImageInfo getImageInfoByPath(ImageInfoDao imageInfoDao, String path) {
        ImageInfo imageInfo = null;
        // A null or empty path skips the query and returns null; otherwise unique() yields the
        // single matching row or null when none match.
        if(path != null && !"".equalsIgnoreCase(path)) {
            QueryBuilder<ImageInfo> queryBuilder = imageInfoDao.queryBuilder().where(ImageInfoDao.Properties.ImagePath.eq(path));
            imageInfo = queryBuilder.unique();
        }
        return imageInfo;
    }
}
