/*
 * Stores favourited scenes by uid in "collect_scene.db", each stamped with the time it was first
 * added. The constructor opens the database and the scene DAO at once, and getInstance creates the
 * single instance under a lock on a string literal. addScene and deleteScene both go through
 * findScene, so re-adding a uid keeps its first time and deleting an absent uid does nothing.
 */
package com.quavolin.selfie.camera.beauty.core.db;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.scene.CollectScene;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectSceneDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoSession;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CollectSceneManager {
    private static CollectSceneManager instance;

    protected SelfieDbHelper helper;
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;
    private CollectSceneDao sceneDao;

    private CollectSceneManager() {
        helper = new SelfieDbHelper(NoxApplication.getInstance(), "collect_scene.db");
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
        sceneDao = daoSession.getCollectSceneDao();
    }

    public static CollectSceneManager getInstance() {
        if (instance == null) {
            synchronized ("CollectSceneDbMgr") {
                if (instance == null) {
                    instance = new CollectSceneManager();
                }
            }
        }
        return instance;
    }

    public void deleteScene(String uid) {
        CollectScene scene = findScene(uid);
        if (scene != null) {
            sceneDao.delete(scene);
        }
    }

    /**
     * Returns null when no row matches; greenDAO's unique throws if several rows share the uid.
     */
    public CollectScene findScene(String uid) {
        QueryBuilder<CollectScene> queryBuilder =
                sceneDao.queryBuilder();
        queryBuilder.where(CollectSceneDao.Properties.Uid.eq(uid));
        return queryBuilder.unique();
    }

    /**
     * Every row is included and no marker is added, so an empty table gives an empty map; the
     * descending order does not survive in the HashMap.
     */
    public HashMap<String, Long> getTimeStamps() {
        HashMap<String, Long> stringLongHashMap = new HashMap<>();
        QueryBuilder<CollectScene> queryBuilder =
                sceneDao.queryBuilder();
        queryBuilder.orderDesc(CollectSceneDao.Properties.TimeStamp);
        List<CollectScene> list = queryBuilder.list();
        for (int i = 0; i < list.size(); i++) {
            CollectScene item = list.get(i);
            stringLongHashMap.put(item.uid, item.timeStamp);
        }
        return stringLongHashMap;
    }

    /**
     * Only a uid not yet stored gets a row, stamped with the current wall-clock time.
     */
    public void addScene(String uid) {
        CollectScene scene = findScene(uid);
        if (scene == null) {
            scene = new CollectScene();
            scene.uid = uid;
            scene.timeStamp = System.currentTimeMillis();
            sceneDao.insertOrReplace(scene);
        }
    }
}
