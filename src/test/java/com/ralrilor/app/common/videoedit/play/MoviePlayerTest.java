/*
 * Checks that MoviePlayer reports the duration and ratio of a timeline that TemplateFactory built
 * from real PNG files, both before and after preparing, and that it can seek. It also checks that
 * playback goes on when the background song cannot be opened. Preparation finishes asynchronously,
 * so each test alternates short real sleeps with draining Robolectric's paused main looper until
 * the player is ready or about five seconds pass.
 */
package com.ralrilor.app.common.videoedit.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The preview player prepares a template on the photos and reports its length. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoviePlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a real 90 by 160 PNG so the file exists on disk. It then gives Robolectric's
     * BitmapFactory shadow the same size hint for that path, so decoding it under the shadow
     * yields 90 by 160. Returns the absolute path that the timeline reads.
     */
    private String photo(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowBitmapFactory.provideWidthAndHeightHints(file.getAbsolutePath(), 90, 160);
        return file.getAbsolutePath();
    }

    @Test
    public void preparedTemplateReportsItsLength() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the utility library with the test application before any template or player
        // code runs.
        Utils.init(app);
        List<String> photos = Arrays.asList(photo("a.png"), photo("b.png"), photo("c.png"));
        SegmentTimeline timeline = TemplateFactory.createTemplate(photos, 10007L);

        MoviePlayer player = new MoviePlayer(new MovieGlSurfaceView(app));
        // A one-element array lets the anonymous listener write the value: -1 means not called
        // yet, -2 means onError, and any other value is the total time given to onPrepared.
        int[] prepared = {-1};
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onError() {
                prepared[0] = -2;
            }

            @Override
            public void onMovieUpdate(int currentTime) {
            }

            @Override
            public void onPrepared(int totalTime) {
                prepared[0] = totalTime;
            }
        });
        player.setTimeline(timeline);
        // Total time and ratio come from the timeline as soon as it is set, before prepare is
        // called.
        assertEquals(timeline.getTotalDuration(), player.getTotalTime());
        assertEquals(timeline.getRatio(), player.getRatio());

        player.prepare();
        // Polls up to 250 rounds of 20 ms, about 5 s. The sleep lets background work run, and
        // idle() runs whatever was posted to the main looper. The loop also ends on an error (-2),
        // which then fails the next assertion.
        for (int i = 0; i < 250 && prepared[0] == -1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(timeline.getTotalDuration(), prepared[0]);
        assertTrue(player.isPrepared());

        player.seekTo(1000);
        // After a seek on the prepared player, the reported current time is the target at once.
        assertEquals(1000, player.getCurrentTime());
        player.release();
    }

    /** A bgm file that is gone (a template package without its song) leaves the movie silent but playing. */
    @Test
    public void missingBgmPlaysSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        SegmentTimeline timeline = TemplateFactory.createTemplate(Arrays.asList(photo("a.png"), photo("b.png")), 10007L);
        String bgm = new File(folder.getRoot(), "song.aac").getAbsolutePath();
        // what a device's MediaPlayer does with a path that does not exist
        ShadowMediaPlayer.addException(DataSource.toDataSource(bgm), new FileNotFoundException(bgm));

        MoviePlayer player = new MoviePlayer(new MovieGlSurfaceView(app));
        player.setTimeline(timeline);
        player.setBgmPath(bgm);
        player.prepare();
        // Same polling as above, but idleFor also moves the paused looper's clock forward by 20
        // ms, so delayed messages due in that window run too.
        for (int i = 0; i < 250 && !player.isPrepared(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(player.isPrepared());
        player.start();
        assertTrue(player.isPlaying());
        // Moving the main looper's clock on by 500 ms lets playback advance, so a positive current
        // time shows the movie kept running despite the song that failed to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.getCurrentTime() > 0);
        player.release();
    }
}
