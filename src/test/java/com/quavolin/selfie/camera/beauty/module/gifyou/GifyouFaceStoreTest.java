package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.dao.bean.GifyouFaceDao;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GIF-you's faces are kept in its database: added, listed in order, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifyouFaceStoreTest {

    @Test
    public void facesPersistWithTheirMouthOffsetAndCanBeDeleted() {
        Utils.init(RuntimeEnvironment.getApplication());
        GifyouFaceDao dao = GifyouDbManager.getInstance().getGifyouFaceDao();
        dao.deleteAll();

        GifyouFace woman = new GifyouFace();
        woman.isDefault = true;
        woman.setAddTime(1000L);
        woman.setMouthLeft(113.6776f);
        woman.setMouthTop(636.8f);
        dao.insert(woman);
        GifyouFace own = new GifyouFace();
        own.setAddTime(2000L);
        own.outSidePath = "/sdcard/face.png";
        dao.insert(own);

        List<GifyouFace> faces = dao.queryBuilder().orderAsc(GifyouFaceDao.Properties.AddTime).build().list();
        assertEquals(2, faces.size());
        assertTrue(faces.get(0).isDefault);
        assertEquals(636.8f, faces.get(0).getMouthTop(), 0.001f);
        assertFalse(faces.get(1).isDefault);
        assertEquals("/sdcard/face.png", faces.get(1).outSidePath);

        dao.delete(faces.get(0));
        List<GifyouFace> left = dao.queryBuilder().build().list();
        assertEquals(1, left.size());
        assertEquals(2000L, left.get(0).addTime);
    }
}
