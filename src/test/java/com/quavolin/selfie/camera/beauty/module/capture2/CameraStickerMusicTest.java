/*
 * Runs the camera activity under Robolectric and opens its sticker panel. It waits until the page
 * tagged 1 has a filled list, then clicks sticker cells page by page until SceneManager's current
 * effect is scene_1. It then waits for that effect's status to reach 1 and checks that the
 * downloaded audio matches the stub server's scene_1.aac. Next it holds the record button for
 * three seconds of main-looper time and checks that the video preview shows and that getFilterName
 * returns the audio path. setUp and tearDown set fake free space, a permission and auto-save, and
 * delete the downloaded scene folders.
 */
package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.auth.sign.LoginTestSupport;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.netbean.BaseEffect;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoFragment;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.ralrilor.app.common.av.effects.ResourceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** A sticker with music: its audio is downloaded with it, and a video recorded with the sticker on gets that music. */
@RunWith(RobolectricTestRunner.class)
public class CameraStickerMusicTest extends AppProcessTest {
    @Before
    public void setUp() {
        // Registers 100,000 total, free and available blocks for the root path, so any StatFs
        // query under it sees room to download.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File("/"), 100_000, 100_000, 100_000);
        // The test records video, so RECORD_AUDIO is granted before any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With auto-save off, the recording ends on the preview fragment, which the last
        // assertions inspect.
        CaptureSettings.setAutoSave(false);
    }

    @After
    public void tearDown() throws Exception {
        // Both folders are removed because the search loop clicks every cell ahead of scene_1, so
        // scene_2 may have been downloaded too.
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getStickerPath() + "scene_1");
        com.blankj.utilcode.util.FileUtils.delete(ResourceManager.getStickerPath() + "scene_2");
    }

    private static boolean isScene1() {
        // currentEffect is set to null before the search and stays null until a click applies a
        // sticker, hence the null check.
        return SceneManager.currentEffect != null && "scene_1".equals(SceneManager.currentEffect.uid);
    }

    @Test
    public void stickerMusicGoesIntoRecordedVideo() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)).setup().get();
        ImageCaptureRequestTest.openStickers(capture);
        // The sticker pages fill in after the panel opens, so this waits for page 1's list to have
        // at least one item before it clicks anything.
        LoginTestSupport.until(() -> {
            View page = capture.findViewById(R.id.vp_prop).findViewWithTag(1);
            RecyclerView list = page == null ? null : page.findViewById(R.id.rv_prop);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // no sticker: no music
        assertEquals("", capture.getFilterName());

        // the sticker with music is tapped (its page and place in the list as the loaded scene list has them)
        SceneManager.currentEffect = null;
        // Tags start at 1 and rise while such a page exists, and the loop stops as soon as scene_1
        // is current. For example, if scene_1 is at page 1, position 3, positions 0 to 2 are
        // clicked first.
        for (int tag = 1; capture.findViewById(R.id.vp_prop).findViewWithTag(tag) != null && !isScene1(); tag++) {
            RecyclerView scenes = capture.findViewById(R.id.vp_prop).findViewWithTag(tag).findViewById(R.id.rv_prop);
            // A page without rv_prop gives null and is skipped; the scene_1 check inside the loop
            // stops clicking right after the matching cell.
            for (int i = 0; scenes != null && i < scenes.getAdapter().getItemCount() && !isScene1(); i++) {
                View cell = ImageCaptureRequestTest.bind(scenes, i).findViewById(R.id.capture_view_067f);
                if (cell != null) {
                    cell.performClick();
                }
            }
        }
        // Held in a local variable so the wait lambda can read it even if
        // SceneManager.currentEffect changes.
        BaseEffect scene = SceneManager.currentEffect;
        assertEquals("scene_1", scene.uid);
        // The test treats status 1 as the download being done; the music file is read only after
        // that.
        LoginTestSupport.until(() -> scene.status == 1);
        // The file is located from the scene detail's audio URL and MD5, then compared byte for
        // byte with what the stub server served.
        File music = SceneAudioDownloader.getAudioFile(capture, scene.sceneDetail.audioUrl, scene.sceneDetail.audioMd5);
        assertArrayEquals(StubServer.data("camera/scene_1.aac"), Files.readAllBytes(music.toPath()));
        // Closes the sticker panel so the record button can take the touch.
        capture.onBackPressed();

        // hold to record; the preview plays the video with the sticker's music
        View button = capture.findViewById(R.id.short_video_view);
        long down = SystemClock.uptimeMillis();
        // A press at (5, 5) inside the button. The UP event reuses the same down time so both
        // events form one gesture, with three seconds of looper time held between them.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets the recording finish and the preview fragment attach before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(capture.getSupportFragmentManager().findFragmentById(R.id.capture_fragment_container) instanceof PreviewVideoFragment);
        // Before any sticker this returned "", and now it is the sticker's music path.
        assertEquals(music.getAbsolutePath(), capture.getFilterName());
        // its music button opens on the playing track, not on "add music"
        DebounceClickListener.resetClickTime();
        capture.findViewById(R.id.capture_view_03ec).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.add_music).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.delete_music).getVisibility());
    }
}
