/*
 * Extends the generated DevOpenHelper so that a schema version change runs MigrationHelper over
 * eight entity tables and carries their rows into the new schema. CleanerDbManager,
 * CollectFilterManager and CollectSceneManager each create one with their own database name.
 */
package com.quavolin.selfie.camera.beauty.core.db;

import android.content.Context;

import com.quavolin.selfie.camera.beauty.common.dao.bean.BloomUserBean2Dao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectFilterDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectGifDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.CollectSceneDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.FilterNetDownloadDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.MakeUpNetDownloadDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.SceneDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.ScenePromptHistoryDao;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class SelfieDbHelper extends DaoMaster.DevOpenHelper {
    public SelfieDbHelper(Context context, String dbName) {
        super(context, dbName);
    }

    // 升级时迁移下列所有表
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Runs for every database opened through this helper, whatever its name, always with the
        // same eight DAO classes; oldVersion and newVersion are not consulted, so any version
        // change migrates all of them.
        MigrationHelper.migrate(
                db,
                SceneDetailDao.class,
                CollectSceneDao.class,
                CollectGifDao.class,
                CollectFilterDao.class,
                ScenePromptHistoryDao.class,
                MakeUpNetDownloadDetailDao.class,
                FilterNetDownloadDetailDao.class,
                BloomUserBean2Dao.class);
    }
}
