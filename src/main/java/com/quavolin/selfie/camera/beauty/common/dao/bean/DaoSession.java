/*
 * Builds one session's set of DAOs from the per-table configs that DaoMaster registered. Each
 * config is cloned and given its own identity scope, so entities cached by one session are not
 * shared with another session built from the same DaoMaster. The session then maps every entity
 * class to its DAO, which lets the generic AbstractDaoSession calls find the right DAO from an
 * entity's class. The getters hand out the DAOs for direct queries.
 */
package com.quavolin.selfie.camera.beauty.common.dao.bean;

import com.quavolin.selfie.camera.beauty.common.bean.ScenePromptHistory;
import com.quavolin.selfie.camera.beauty.common.bean.filter.CollectFilter;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.gif.CollectGif;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.bean.makeup.MakeUpNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.bean.scene.CollectScene;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the DAOs of one session.
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-local copies of the master's configs; each carries the identity scope chosen for
     * this session.
     */
    private final DaoConfig scenePromptHistoryConfig;
    private final DaoConfig collectFilterConfig;
    private final DaoConfig filterNetDownloadDetailConfig;
    private final DaoConfig collectGifConfig;
    private final DaoConfig bloomUserBean2Config;
    private final DaoConfig makeUpNetDownloadDetailConfig;
    private final DaoConfig sceneDetailConfig;
    private final DaoConfig collectSceneConfig;

    /**
     * Created once in the constructor and reused for the session's lifetime, each bound to this
     * session and its database.
     */
    private final ScenePromptHistoryDao scenePromptHistoryDao;
    private final CollectFilterDao collectFilterDao;
    private final FilterNetDownloadDetailDao filterNetDownloadDetailDao;
    private final CollectGifDao collectGifDao;
    private final BloomUserBean2Dao bloomUserBean2Dao;
    private final MakeUpNetDownloadDetailDao makeUpNetDownloadDetailDao;
    private final SceneDetailDao sceneDetailDao;
    private final CollectSceneDao collectSceneDao;

    /**
     * type is applied to all eight configs alike; DaoMaster.newSession() with no argument passes
     * IdentityScopeType.Session.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The lookup needs DaoMaster to have registered ScenePromptHistoryDao; a missing entry
        // makes get return null and clone throw a NullPointerException. Cloning keeps the master's
        // template config free of this session's identity scope.
        scenePromptHistoryConfig = daoConfigMap.get(ScenePromptHistoryDao.class).clone();
        // With IdentityScopeType.Session, loading the same row twice in this session yields the
        // same object; with None, each load builds a new one.
        scenePromptHistoryConfig.initIdentityScope(type);

        collectFilterConfig = daoConfigMap.get(CollectFilterDao.class).clone();
        collectFilterConfig.initIdentityScope(type);

        filterNetDownloadDetailConfig = daoConfigMap.get(FilterNetDownloadDetailDao.class).clone();
        filterNetDownloadDetailConfig.initIdentityScope(type);

        collectGifConfig = daoConfigMap.get(CollectGifDao.class).clone();
        collectGifConfig.initIdentityScope(type);

        bloomUserBean2Config = daoConfigMap.get(BloomUserBean2Dao.class).clone();
        bloomUserBean2Config.initIdentityScope(type);

        makeUpNetDownloadDetailConfig = daoConfigMap.get(MakeUpNetDownloadDetailDao.class).clone();
        makeUpNetDownloadDetailConfig.initIdentityScope(type);

        sceneDetailConfig = daoConfigMap.get(SceneDetailDao.class).clone();
        sceneDetailConfig.initIdentityScope(type);

        collectSceneConfig = daoConfigMap.get(CollectSceneDao.class).clone();
        collectSceneConfig.initIdentityScope(type);

        // Each DAO gets its cloned config and this session as its owner.
        scenePromptHistoryDao = new ScenePromptHistoryDao(scenePromptHistoryConfig, this);
        collectFilterDao = new CollectFilterDao(collectFilterConfig, this);
        filterNetDownloadDetailDao = new FilterNetDownloadDetailDao(filterNetDownloadDetailConfig, this);
        collectGifDao = new CollectGifDao(collectGifConfig, this);
        bloomUserBean2Dao = new BloomUserBean2Dao(bloomUserBean2Config, this);
        makeUpNetDownloadDetailDao = new MakeUpNetDownloadDetailDao(makeUpNetDownloadDetailConfig, this);
        sceneDetailDao = new SceneDetailDao(sceneDetailConfig, this);
        collectSceneDao = new CollectSceneDao(collectSceneConfig, this);

        // Registration by entity class is what lets session-level insert, update, delete and load
        // route an entity to its DAO; an unregistered class would fail there.
        registerDao(ScenePromptHistory.class, scenePromptHistoryDao);
        registerDao(CollectFilter.class, collectFilterDao);
        registerDao(FilterNetDownloadDetail.class, filterNetDownloadDetailDao);
        registerDao(CollectGif.class, collectGifDao);
        registerDao(BloomUserBean2.class, bloomUserBean2Dao);
        registerDao(MakeUpNetDownloadDetail.class, makeUpNetDownloadDetailDao);
        registerDao(SceneDetail.class, sceneDetailDao);
        registerDao(CollectScene.class, collectSceneDao);
    }
    
    /**
     * The getters return the instances built in the constructor, so callers share one DAO and its
     * identity scope per session.
     */
    public BloomUserBean2Dao getBloomUserBean2Dao() {
        return bloomUserBean2Dao;
    }

    public CollectFilterDao getCollectFilterDao() {
        return collectFilterDao;
    }

    public CollectSceneDao getCollectSceneDao() {
        return collectSceneDao;
    }

    public FilterNetDownloadDetailDao getFilterNetDownloadDetailDao() {
        return filterNetDownloadDetailDao;
    }

    public MakeUpNetDownloadDetailDao getMakeUpNetDownloadDetailDao() {
        return makeUpNetDownloadDetailDao;
    }

    public SceneDetailDao getSceneDetailDao() {
        return sceneDetailDao;
    }

    public ScenePromptHistoryDao getScenePromptHistoryDao() {
        return scenePromptHistoryDao;
    }

}
