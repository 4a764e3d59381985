/*
 * Starts DownloadAdActivity for sticker_5 from a bare activity and builds it from the captured
 * intent. It then posts DownloadAdEvent objects on the default EventBus and checks the progress
 * bar, the completion view and when the dialog closes itself. Events for other ids must be
 * ignored. After the end event the dialog must still be open at 4 seconds of main-looper time and
 * be finishing by 6.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadAdEvent;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The camera's sticker download dialog follows its sticker's progress and closes itself after success. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAdActivityTest {

    @Test
    public void progressThenSuccessThenItClosesItself() {
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv_2", null);
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened for a result, so the request is read back with getNextStartedActivityForResult.
        DownloadAdActivity.start(camera, null, "sticker_5", false, false);
        ShadowActivity.IntentForResult open = shadowOf(camera).getNextStartedActivityForResult();
        // The request code is pinned, so a caller that matches results on it breaks if it changes.
        assertEquals(0x86, open.requestCode);
        DownloadAdActivity dialog = Robolectric.buildActivity(DownloadAdActivity.class, open.intent).setup().get();

        // An event for another id with a higher value arrives first. Reading 40 afterwards shows
        // that event was ignored, not applied.
        EventBus.getDefault().post(new DownloadAdEvent("other", DownloadAdEvent.TYPE_PROGRESS, 90));
        EventBus.getDefault().post(new DownloadAdEvent("sticker_5", DownloadAdEvent.TYPE_PROGRESS, 40));
        assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.loading_share)).getProgress());

        EventBus.getDefault().post(new DownloadAdEvent("sticker_5", DownloadAdEvent.TYPE_END, 100));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.download_complete).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_share).getVisibility());
        // The looper is advanced in two steps so the close is bounded on both sides: not before 4
        // seconds, and by 6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(dialog.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isFinishing());
    }
}
