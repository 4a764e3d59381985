package com.ralrilor.app.common.ve.export;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.videoedit.play.SegmentTimeline;
import com.ralrilor.app.common.videoedit.play.TemplateFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

/**
 * The export renders every frame through the encoder, then checks its output: a file without
 * tracks (Robolectric's muxer writes none) fails the export, and nothing reaches the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoExporterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void exportWithoutPlayableOutputReportsError() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        SegmentTimeline timeline = TemplateFactory.createTemplate(Arrays.asList("a", "b"), 10007L);
        File out = new File(folder.getRoot(), "out.mp4");
        VideoExporter exporter = new VideoExporter(timeline, out.getAbsolutePath(), new File(folder.getRoot(), "final.mp4").getAbsolutePath(), 1);
        String[] error = {null};
        exporter.start(new ExportListener() {
            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String str) {
                error[0] = str;
            }
        });
        for (int i = 0; i < 1000 && error[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(error[0]);
        assertTrue(error[0].contains("TrackCount is 0"));
        assertFalse(new File(folder.getRoot(), "final.mp4").exists());
    }
}
