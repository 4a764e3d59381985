package com.quavolin.selfie.camera.beauty.module.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.event.MakeupDownloadProgressEvent;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** A makeup item's download reports its progress to the makeup panel's event (MakeupView's subscriber). */
@RunWith(RobolectricTestRunner.class)
public class MakeupDownloadProgressTest {

    private MakeupDownloadProgressEvent last;

    @Subscribe
    public void onProgress(MakeupDownloadProgressEvent event) {
        last = event;
    }

    @After
    public void release() throws Exception {
        EventBus.getDefault().unregister(this);
        LoginTestSupport.releaseDownloadEngine();
        FileUtils.delete(ResourceManager.getComposeMakeupPath() + "lip/makeup_lip_1");
    }

    @Test
    public void downloadPostsItsProgress() throws Exception {
        String base = StubServer.start();
        LoginTestSupport.adsProcess();
        Utils.init(RuntimeEnvironment.getApplication());
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
        EventBus.getDefault().register(this);
        MakeUpDataItem lip = new MakeUpDataItem();
        lip.uid = "makeup_lip_1";
        lip.type = "lip";
        lip.zipUrl = base + "/camera/res/makeup_lip_1.zip";

        AtomicReference<Boolean> done = new AtomicReference<>();
        MakeUpDataManager.downloadMakeUpItem(lip, done::set);
        LoginTestSupport.until(() -> done.get() != null);
        assertEquals(Boolean.TRUE, done.get());
        assertSame(lip, last.makeUpDataItem);
        assertEquals(100, lip.circularProgress);
    }
}
