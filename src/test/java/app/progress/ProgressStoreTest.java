/*
 * Checks that a playback position saved through the progress manager can be read back at once,
 * reaches the progress database in the background, and is cleared when zero is saved. Urls that
 * were never saved read as zero.
 */
package app.progress;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import lib.common.video.player.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressStoreTest {

    @Test
    public void playbackPositionIsRememberedAndClearedByZero() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        ProgressManager manager = new ProgressManager();
        String url = "http://127.0.0.1/template/a.mp4";
        manager.saveProgress(url, 4200L);
        // The value must be readable straight away, before the database poll below.
        assertEquals(4200L, manager.getProgress(url));

        // the background write reaches noxPlayProgress.db
        ProgressDatabase db = ProgressDatabase.getInstance(RuntimeEnvironment.getApplication());
        long stored = 0;
        // Polls up to 50 times at 20 ms each, about one second in all, and stops as soon as the
        // stored value matches.
        for (int i = 0; i < 50 && stored != 4200L; i++) {
            Thread.sleep(20);
            stored = db.getProgress(url);
        }
        assertEquals(4200L, stored);

        // a second save updates the one row; 0 clears the entry
        db.saveProgress(url, 5000L);
        assertEquals(5000L, db.getProgress(url));
        manager.saveProgress(url, 0);
        // stored still holds 4200 from the first poll, so this loop waits for the zero save to
        // reach the database, again for at most about one second.
        for (int i = 0; i < 50 && stored != 0; i++) {
            Thread.sleep(20);
            stored = db.getProgress(url);
        }
        assertEquals(0L, manager.getProgress(url));
        assertEquals(0L, stored);
        // A url that was never saved also reads as 0.
        assertEquals(0L, manager.getProgress("http://127.0.0.1/never-played.mp4"));
    }
}
