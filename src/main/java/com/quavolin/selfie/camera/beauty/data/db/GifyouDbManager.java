/*
 * Opens one greenDAO database, gifyou.db, holding a face table and a favourite-GIF table. It
 * exposes a DAO for the faces and insert, list and delete operations for the GIFs. Both DAOs are
 * created once, in the private constructor behind a lazily built singleton, so the first
 * getInstance call does the disk work on the calling thread. Favourites are kept at one row per
 * uid by deleting before each insert, and they are listed by insert time.
 */
package com.quavolin.selfie.camera.beauty.data.db;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.bean.gif.CollectGif;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectGifDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.GifyouFaceDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * GIF-you's database: the faces (GIFYOU_FACE) and the favourite GIFs (COLLECT_GIF, one row per
 * uid).
 */
public class GifyouDbManager {
    private static volatile GifyouDbManager instance;
    private final GifyouFaceDao gifyouFaceDao;
    private final CollectGifDao collectGifDao;

    private GifyouDbManager() {
        Database db = new DaoMaster.DevOpenHelper(Utils.getApp(), "gifyou.db", null).getWritableDb();
        // Passing true creates each table only if it is absent, so opening an existing database
        // keeps its rows.
        GifyouFaceDao.createTable(db, true);
        CollectGifDao.createTable(db, true);
        DaoConfig faceConfig = new DaoConfig(db, GifyouFaceDao.class);
        // With no identity scope, each query returns new entity objects instead of cached ones.
        faceConfig.initIdentityScope(IdentityScopeType.None);
        gifyouFaceDao = new GifyouFaceDao(faceConfig);
        DaoConfig collectConfig = new DaoConfig(db, CollectGifDao.class);
        collectConfig.initIdentityScope(IdentityScopeType.None);
        // No DAO session is passed; the DAO is built straight from its config.
        collectGifDao = new CollectGifDao(collectConfig, null);
    }

    public static GifyouDbManager getInstance() {
        if (instance == null) {
            synchronized (GifyouDbManager.class) {
                if (instance == null) {
                    instance = new GifyouDbManager();
                }
            }
        }
        return instance;
    }

    public GifyouFaceDao getGifyouFaceDao() {
        return gifyouFaceDao;
    }

    /** Marks gifyou as a favourite, replacing an earlier row of the same uid. */
    public void insert(Gifyou gifyou) {
        // Deleting first means a uid favourited twice keeps only the newest row, whose time stamp
        // puts it at the top of getItems.
        deleteByUid(gifyou.uid);
        collectGifDao.insert(new CollectGif(null, gifyou.uid, System.currentTimeMillis()));
    }

    /** The favourites, newest first. */
    public java.util.List<CollectGif> getItems() {
        return collectGifDao.queryBuilder().orderDesc(CollectGifDao.Properties.TimeStamp).list();
    }

    public void deleteByUid(String uid) {
        // There is no cache to detach entities from, because the identity scope is None.
        collectGifDao.queryBuilder().where(CollectGifDao.Properties.Uid.eq(uid)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
