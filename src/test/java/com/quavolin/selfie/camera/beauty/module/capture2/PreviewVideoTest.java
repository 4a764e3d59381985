package com.quavolin.selfie.camera.beauty.module.capture2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.auth.sign.AppProcessTest;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.PreviewVideoActivity;
import com.quavolin.selfie.camera.beauty.module.edit.music.SoundExtractActivity;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A gallery video in PreviewVideoActivity: music added, replaced and removed; shared, then saved to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class PreviewVideoTest extends AppProcessTest {
    private static File file(String name, int value) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) value, 2, 3, 4});
        }
        return file;
    }

    /** The music picker (request 101 of the music dialog's add/change, tapped where it shows) answers with a song it extracted, 2:05 long. */
    private static void pickMusic(PreviewVideoActivity preview, int button, File song) throws InterruptedException {
        // the dialog is laid out before a user can tap it
        ShadowLooper.idleMainLooper();
        ImageCaptureRequestTest.tap(ShadowDialog.getLatestDialog().findViewById(button));
        // (the ad SDK's start-up screen may come first)
        Intent picker = ImageCaptureRequestTest.started(preview, SoundExtractActivity.class);
        shadowOf(preview).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRACT_VIDEO_SOUND", song.getAbsolutePath())
                .putExtra("music_delete_key", true)
                .putExtra("music_title_key", song.getName())
                .putExtra("music_time_key", 125_000L));
    }

    @Test
    public void musicAddReplaceRemoveThenShareAndSave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File clip = file("clip.mp4", 1);
        File songA = file("a.aac", 5);
        File songB = file("b.aac", 6);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewVideoActivity.start(gallery, clip.getAbsolutePath());
        ShadowActivity.IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(128, open.requestCode);
        PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, open.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the video's surface fills the screen above the bottom bar that holds share, save and next
        View surface = preview.findViewById(R.id.capture_view_0692);
        assertTrue(surface.getHeight() > 0 && surface.getBottom() <= preview.findViewById(R.id.capture_view_0383).getTop());

        preview.findViewById(R.id.capture_view_03ec).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        pickMusic(preview, R.id.add_music, songA);
        assertEquals("a.aac", ((TextView) music.findViewById(R.id.music_name)).getText().toString());
        assertEquals("00:02:05", ((TextView) music.findViewById(R.id.music_duration)).getText().toString());
        // a new song replaces the extracted one, whose file goes
        pickMusic(preview, R.id.change_music, songB);
        assertEquals("b.aac", ((TextView) music.findViewById(R.id.music_name)).getText().toString());
        assertFalse(songA.exists());
        ImageCaptureRequestTest.tap(music.findViewById(R.id.delete_music));
        assertFalse(songB.exists());
        assertEquals(View.VISIBLE, music.findViewById(R.id.add_music).getVisibility());
        pickMusic(preview, R.id.add_music, file("c.aac", 7));

        // share: the video with its music is compiled into the gallery and goes to the system chooser
        Uri shared = ImageCaptureRequestTest.share(preview, R.id.capture_view_03f0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, MediaFileUtils.readBytes(preview, shared));

        // save after a share: that export opens in the result screen
        preview.findViewById(R.id.capture_view_0383).performClick();
        Intent result = ImageCaptureRequestTest.started(preview, PhotoResultActivity.class);
        assertEquals(shared, result.getParcelableExtra("share_uri"));
        assertEquals("video/*", result.getStringExtra("share_type"));
        assertTrue(clip.exists());
    }

    @Test
    public void leavingWhileAGalleryVideoIsCopiedDropsTheCopy() throws Exception {
        // the gallery video is a pipe, so its copy waits until the test writes the bytes
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        assertEquals(0, new ProcessBuilder("mkfifo", clip.getPath()).start().waitFor());
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewVideoActivity.start(gallery, Uri.fromFile(clip));
        Intent open = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // back is pressed before the copy is done
        Robolectric.buildActivity(PreviewVideoActivity.class, open).setup().pause().stop().destroy();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // the copy's result reaches the screen only when the main looper runs, so it is seen before that
        File copies = RuntimeEnvironment.getApplication().getExternalFilesDir("video");
        for (int i = 0; i < 500 && copies.list().length == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, copies.list().length);
        ImageCaptureRequestTest.until(() -> copies.list().length == 0);
        assertEquals(0, copies.list().length);
    }
}
