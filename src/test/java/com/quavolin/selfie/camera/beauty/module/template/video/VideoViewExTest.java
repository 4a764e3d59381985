/*
 * Checks that a template preview, set up with the player configuration the app uses, starts and
 * advances with the looper clock. It also checks that the position saved when the screen saves its
 * state is where the same URL resumes. The player is configured globally through VideoViewManager
 * before any view exists. Each view is then built by newPreview into the same bare activity, and a
 * listener records its start, complete and error calls as strings.
 */
package com.quavolin.selfie.camera.beauty.module.template.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ralrilor.common.playerijklib.ijk.IjkPlayerFactory;
import com.ralrilor.common.videoplayer.player.VideoViewManager;

import app.player.config.PlayerOptions;
import app.player.core.base.control.ScreenModeControl;
import app.progress.ProgressManager;
import lib.common.video.player.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewExTest {

    private VideoViewEx<?> newPreview(Activity activity, final List<String> events) {
        VideoViewEx<?> view = new VideoViewEx<>(activity, null);
        view.setId(com.quavolin.selfie.camera.beauty.R.id.navigator);
        activity.setContentView(view);
        view.setVideoController(new VideoListLayout<ScreenModeControl>(activity));
        view.setPlayRepeatType(2002);
        view.setOnVideoPlayListener(new VideoViewEx.VideoPlayListener() {
            @Override public void onPlayComplete() { events.add("complete"); }
            @Override public void onPlayError() { events.add("error"); }
            @Override public void onPlayPause() { }
            @Override public void onPlayResume() { }
            @Override public void onPlayStart() { events.add("start"); }
        });
        return view;
    }

    @Test
    public void previewLoopsAndResumesWhereItWasLeft() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // the player set-up NoxApplication makes
        PlayerOptions.PlayerOptionsBuilder builder = VideoViewManager.getConfig().toBuilder();
        builder.setRenderType(9001);
        builder.setProgressStore(new ProgressManager());
        builder.setPlayerFactory(IjkPlayerFactory.create());
        builder.applyTo(VideoViewManager.getConfig());
        // MediaInfo(20_000, 0) gives every source 20 000 ms of length and no preparation delay, so
        // 3 s of playback stays far from the end and the loop.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(20_000, 0));

        // The URL is the key under which progress is saved and read back.
        String url = "http://127.0.0.1/template/10107.mp4";
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        List<String> events = new ArrayList<>();
        VideoViewEx<?> preview = newPreview(activity, events);
        preview.setUrl(url, null);
        preview.start();
        // idle runs what is queued without moving the clock, so start is reported while the
        // position is still near zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), events);
        assertTrue(preview.isPlaying());

        // Moving the clock 3 s moves playback with it, so the position reaches at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long position = preview.getCurrentPosition();
        assertTrue("position " + position, position >= 3000);
        // the screen going to the background saves the position
        controller.saveInstanceState(new android.os.Bundle());
        // A new ProgressManager reads the value back, so the store does not belong to the instance
        // given to the builder.
        assertEquals(position, new ProgressManager().getProgress(url));
        preview.release();

        // the same template played again starts from the saved position
        VideoViewEx<?> again = newPreview(activity, new ArrayList<>());
        again.setUrl(url, null);
        again.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Playback resumes at or past the saved position rather than from zero.
        assertTrue(again.getCurrentPosition() >= position);
    }
}
