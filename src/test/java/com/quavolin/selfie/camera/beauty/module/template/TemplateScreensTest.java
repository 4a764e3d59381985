package com.quavolin.selfie.camera.beauty.module.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.module.template.image.activity.ImagePickerActivity;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.template.video.VideoViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServer;
import stubserver.TemplateRoutes;

/** The template screens as home opens them: list and preview, photo pick, render and save, re-crop. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void adsProcess() {
        LoginTestSupport.adsProcess();
        // the preview videos as the device's player reads them: 20 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
    }

    @After
    public void release() throws Exception {
        LoginTestSupport.releaseDownloadEngine();
    }

    /** Home's "pics video": the server's templates fill the list, the first plays through the cache, make opens the picker. */
    @Test
    public void templateListPlaysThePreviewAndMakeOpensThePicker() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.startActivity(new Intent(home, TemplateVideoActivity2.class));
        Intent started = shadowOf(home).getNextStartedActivity();
        TemplateVideoActivity2 screen = Robolectric.buildActivity(TemplateVideoActivity2.class, started).setup().get();
        VideoViewEx<?> player = screen.findViewById(R.id.navigator);
        LoginTestSupport.until(player::isPlaying);
        assertTrue(player.isPlaying());
        assertTrue(TemplateRoutes.requests.contains("GET /template/10107.mp4"));

        screen.findViewById(R.id.sure_btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        VideoInfo chosen = (VideoInfo) picker.getSerializableExtra("key_video_info");
        assertEquals("10107", chosen.getUid());
    }
}
