/*
 * Keeps one lazily opened greenDAO session over the "noxcleaner_db" database and offers typed DAOs
 * plus save, find and delete helpers for scene details, makeup and filter download records, and
 * users. getInstance builds the singleton, whose constructor only creates the helper. The first
 * DAO request calls getDaoSession, which opens the database through openWritableDb and caches the
 * master and session; each DAO getter then caches its own DAO from that session.
 * replaceSceneDetail and dedupeSceneDetails both aim to leave one scene row per uid: the first
 * deletes before inserting, and the second runs a delayed background pass that keeps the highest
 * version.
 */
package com.quavolin.selfie.camera.beauty.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.dao.bean.BloomUserBean2Dao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoSession;
import com.quavolin.selfie.camera.beauty.common.dao.bean.FilterNetDownloadDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.MakeUpNetDownloadDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.SceneDetailDao;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CleanerDbManager {
    private static CleanerDbManager instance;
    DaoMaster daoMaster = null;
    DaoSession daoSession = null;
    private final SelfieDbHelper helper;
    private SceneDetailDao sceneDetailDao;
    private MakeUpNetDownloadDetailDao makeUpDao;
    private FilterNetDownloadDetailDao filterDao;
    private BloomUserBean2Dao userDao;

    private CleanerDbManager() {
        helper = new SelfieDbHelper(NoxApplication.getInstance(), "noxcleaner_db");
    }

    /**
     * Creates the instance on first call under the class lock; no database is opened at this
     * point.
     */
    public static CleanerDbManager getInstance() {
        if (instance == null) {
            synchronized (CleanerDbManager.class) {
                if (instance == null) {
                    instance = new CleanerDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tries once, and on any exception waits 10 ms and tries a second time; if that also throws it
     * returns null, and getDaoSession hands the result straight to DaoMaster.
     */
    private synchronized SQLiteDatabase openWritableDb() {
        SQLiteDatabase writableDatabase;
        try {
            writableDatabase = helper.getWritableDatabase();
        } catch (Exception e) {
            try {
                SystemClock.sleep(10);
                writableDatabase = helper.getWritableDatabase();
            } catch (Exception retryError) {
                writableDatabase = null;
            }
        }
        return writableDatabase;
    }

    /**
     * Returns at once and does its work on a new thread after a 2 s pause, so callers get no
     * result or error. For each uid it keeps the row with the larger numeric version and deletes
     * the other. For example, A(uid x, "3") then B(uid x, "5") deletes A and keeps B, and a later
     * C(uid x, "5") is deleted because a tie keeps the row seen first. Any exception, such as a
     * non-numeric version, silently ends the pass, and rows already deleted stay deleted.
     */
    public void dedupeSceneDetails() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(2000);
                try {
                    // 同一 uid 只保留 version 最大的记录
                    HashMap<String, SceneDetail> sceneDetailHashMap = new HashMap<>();
                    List<SceneDetail> localDetails = CleanerDbManager.this.getSceneDetailDao().queryBuilder().list();
                    for (int i = 0; i < localDetails.size(); i++) {
                        SceneDetail localDetail = localDetails.get(i);
                        if (localDetail == null) {
                            continue;
                        }
                        if (sceneDetailHashMap.containsKey(localDetail.getUid())) {
                            SceneDetail removeDetail = sceneDetailHashMap.get(localDetail.getUid());
                            if (removeDetail == null) continue;
                            int localVersion = Integer.parseInt(localDetail.version);
                            int removeVersion = Integer.parseInt(removeDetail.version);
                            if (localVersion > removeVersion) {
                                getInstance().deleteSceneDetail(removeDetail);
                                sceneDetailHashMap.put(localDetail.getUid(), localDetail);
                            } else {
                                getInstance().deleteSceneDetail(localDetail);
                            }
                        } else {
                            sceneDetailHashMap.put(localDetail.getUid(), localDetail);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }.start();
    }

    public void deleteSceneDetail(SceneDetail sceneDetail) {
        getSceneDetailDao().delete(sceneDetail);
    }

    /**
     * Returns the first user whose OpenId equals the token, or null when no row matches; with
     * several matches the choice follows the query's row order.
     */
    public BloomUserBean2 findUser(String token) {
        QueryBuilder<BloomUserBean2> queryBuilder =
                getUserDao().queryBuilder();
        queryBuilder.where(BloomUserBean2Dao.Properties.OpenId.eq(token));
        List<BloomUserBean2> list = queryBuilder.list();
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Returns every row with this uid, or an empty list when there are none.
     */
    public List<SceneDetail> findSceneDetails(String uid) {
        QueryBuilder<SceneDetail> queryBuilder =
                getSceneDetailDao().queryBuilder();
        queryBuilder.where(SceneDetailDao.Properties.Uid.eq(uid));
        return queryBuilder.list();
    }

    /**
     * Holds both this object's monitor and the class lock while fetching; the filter, makeup and
     * scene getters below follow the same pattern, and the first of them to run opens the
     * database.
     */
    public synchronized BloomUserBean2Dao getUserDao() {
        if (userDao == null) {
            synchronized (CleanerDbManager.class) {
                if (userDao == null) {
                    userDao = this.getDaoSession().getBloomUserBean2Dao();
                }
            }
        }
        return userDao;
    }

    public synchronized FilterNetDownloadDetailDao getFilterDao() {
        if (filterDao == null) {
            synchronized (CleanerDbManager.class) {
                if (filterDao == null) {
                    filterDao = this.getDaoSession().getFilterNetDownloadDetailDao();
                }
            }
        }
        return filterDao;
    }

    public synchronized MakeUpNetDownloadDetailDao getMakeUpDao() {
        if (makeUpDao == null) {
            synchronized (CleanerDbManager.class) {
                if (makeUpDao == null) {
                    makeUpDao = this.getDaoSession().getMakeUpNetDownloadDetailDao();
                }
            }
        }
        return makeUpDao;
    }

    public synchronized SceneDetailDao getSceneDetailDao() {
        if (sceneDetailDao == null) {
            synchronized (CleanerDbManager.class) {
                if (sceneDetailDao == null) {
                    sceneDetailDao = this.getDaoSession().getSceneDetailDao();
                }
            }
        }
        return sceneDetailDao;
    }

    /**
     * insertOrReplace overwrites any row with the same key, so saving a user again updates that
     * user rather than adding a duplicate.
     */
    public void saveUser(BloomUserBean2 bean) {
        getUserDao().insertOrReplace(bean);
    }

    public void saveFilterDetail(FilterNetDownloadDetail detail) {
        getFilterDao().insertOrReplace(detail);
    }

    public void saveMakeUpDetail(MakeUpNetDownloadDetail detail) {
        getMakeUpDao().insertOrReplace(detail);
    }

    /**
     * Deletes every stored row for the detail's uid before inserting, which leaves only the new
     * row for that uid. For example, two older rows for uid x are removed and the given one is
     * written.
     */
    public void replaceSceneDetail(SceneDetail detail) {
        List<SceneDetail> details = findSceneDetails(detail.uid);
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                SceneDetail item = details.get(i);
                if (item != null) {
                    getSceneDetailDao().delete(item);
                }
            }
        }
        getSceneDetailDao().insertOrReplace(detail);
    }

    /**
     * This method is not synchronized itself; its first call opens the database and creates one
     * master and one session, which every later call and DAO getter reuses.
     */
    public DaoSession getDaoSession() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(this.openWritableDb());
        }
        if (daoSession == null) {
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }
}
