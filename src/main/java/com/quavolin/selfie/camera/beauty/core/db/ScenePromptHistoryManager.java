/*
 * Saves prompt history records and finds them by uuid in "scenePromptHistory.db". Field
 * initializers run in declaration order before the constructor body: first the helper is built,
 * then openWritableDb opens the database for the master, and then the constructor creates the
 * session and DAO. getInstance creates the single instance under a lock on a string literal.
 */
package com.quavolin.selfie.camera.beauty.core.db;

import android.database.sqlite.SQLiteDatabase;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.ScenePromptHistory;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoSession;
import com.quavolin.selfie.camera.beauty.common.dao.bean.ScenePromptHistoryDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class ScenePromptHistoryManager {
    private static ScenePromptHistoryManager instance;
    /**
     * Unlike the other managers, this uses the generated DevOpenHelper rather than SelfieDbHelper,
     * so SelfieDbHelper's migrating onUpgrade does not apply to this database.
     */
    private DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(NoxApplication.getInstance(), "scenePromptHistory.db", null);
    private DaoMaster daoMaster = new DaoMaster(this.openWritableDb());
    private DaoSession daoSession;
    private final ScenePromptHistoryDao scenePromptDao;

    private ScenePromptHistoryManager() {
        daoSession = daoMaster.newSession();
        scenePromptDao = daoSession.getScenePromptHistoryDao();
    }

    public static ScenePromptHistoryManager getInstance() {
        if (instance == null) {
            synchronized ("ScenePromptHistoryMgr") {
                if (instance == null) {
                    instance = new ScenePromptHistoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the daoMaster initializer calls this, helper has already been set by its own
     * initializer, so the null branch only matters if the field order changes.
     */
    private SQLiteDatabase openWritableDb() {
        if (helper == null) {
            helper = new DaoMaster.DevOpenHelper(NoxApplication.getInstance(), "scenePromptHistory.db", null);
        }
        return helper.getWritableDatabase();
    }

    /**
     * insertOrReplace overwrites any row with the same primary key.
     */
    public void savePromptHistory(ScenePromptHistory scenePromptHistory) {
        scenePromptDao.insertOrReplace(scenePromptHistory);
    }

    /**
     * Returns null when no row has this uuid; unique throws if more than one row does.
     */
    public ScenePromptHistory findPromptHistory(String uuid) {
        QueryBuilder<ScenePromptHistory> queryBuilder =
                scenePromptDao.queryBuilder();
        queryBuilder.where(ScenePromptHistoryDao.Properties.Uuid.eq(uuid));
        Query query = queryBuilder.build();
        return (ScenePromptHistory) query.unique();
    }
}
