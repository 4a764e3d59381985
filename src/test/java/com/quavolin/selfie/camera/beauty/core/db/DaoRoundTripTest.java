package com.quavolin.selfie.camera.beauty.core.db;

import android.app.Application;

import com.quavolin.selfie.camera.beauty.common.bean.ScenePromptHistory;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetDownloadDetail;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.SceneDetail;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoMaster;
import com.quavolin.selfie.camera.beauty.common.dao.bean.DaoSession;
import com.quavolin.selfie.camera.beauty.common.dao.bean.FilterNetDownloadDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.SceneDetailDao;
import com.quavolin.selfie.camera.beauty.common.dao.bean.ScenePromptHistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The greenDAO tables the app keeps its downloads and scene prompts in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoRoundTripTest {

    private DaoSession session;

    @Before
    public void openDatabase() {
        SelfieDbHelper helper = new SelfieDbHelper(RuntimeEnvironment.getApplication(), "dao_test_db");
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    @Test
    public void sceneDetailKeepsEveryColumn() {
        SceneDetail detail = new SceneDetail();
        detail.uid = "scene_9";
        detail.needBeauty = true;
        detail.strength = 0.75;
        detail.particleType = 3;
        detail.downloadTimeStamp = 1234L;
        detail.promptText = "smile";
        session.getSceneDetailDao().insertOrReplace(detail);

        List<SceneDetail> found = session.getSceneDetailDao().queryBuilder()
                .where(SceneDetailDao.Properties.Uid.eq("scene_9")).list();
        assertEquals(1, found.size());
        SceneDetail read = found.get(0);
        assertNotNull(read.id);
        assertTrue(read.needBeauty);
        assertEquals(0.75, read.strength, 0.0);
        assertEquals(3, read.particleType);
        assertEquals(Long.valueOf(1234L), read.downloadTimeStamp);
        assertEquals("smile", read.promptText);
    }

    @Test
    public void filterDetailIsKeyedByUid_andPromptHistoryFoundByUuid() {
        FilterNetDownloadDetailDao filters = session.getFilterNetDownloadDetailDao();
        filters.insertOrReplace(new FilterNetDownloadDetail("f1", 1, "", ""));
        filters.insertOrReplace(new FilterNetDownloadDetail("f1", 2, "", ""));
        assertEquals(1, filters.count());
        assertEquals(2, filters.load("f1").version);

        ScenePromptHistory history = new ScenePromptHistory();
        history.uuid = "scene_9";
        session.getScenePromptHistoryDao().insertOrReplace(history);
        ScenePromptHistory found = session.getScenePromptHistoryDao().queryBuilder()
                .where(ScenePromptHistoryDao.Properties.Uuid.eq("scene_9")).build().unique();
        assertEquals("scene_9", found.uuid);
    }
}
