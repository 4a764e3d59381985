package com.ralrilor.app.common.avutils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF editor's reverse effect: without the native converter on the device the job reports
 * failure on the main thread and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifConverterTest {

    @Test
    public void reverseWithoutNativeConverterFails() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File out = new File(dir, "reversed.gif");
        List<Boolean> results = new ArrayList<>();
        GifConverter.convertReciprocated(new File(dir, "clip.mp4").getAbsolutePath(), 15, null, out.getAbsolutePath(), true, results::add);
        for (int i = 0; i < 50 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        assertEquals(false, out.exists());
    }
}
