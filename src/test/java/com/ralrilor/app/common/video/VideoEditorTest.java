/*
 * Runs VideoEditor through the calls the video preview makes, in order. It inits with one clip,
 * tries to add music, prepares, loops, plays and pauses, then compiles to a file and releases. The
 * clip is four arbitrary bytes, and the checks look only at return codes, the playing flag, the
 * compile callback and the output's size.
 */
package com.ralrilor.app.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.listener.CompileListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor as the video preview uses it: load the recording, loop it, music that cannot be read
 * is refused, and compile writes the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoEditorTest {

    @Test
    public void previewThenCompileWritesOutput() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The clip is written in the cache dir, which is also the path given to the editor's
        // constructor.
        File clip = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream os = new FileOutputStream(clip)) {
            os.write(new byte[]{1, 2, 3, 4});
        }
        VideoEditor editor = new VideoEditor(context.getCacheDir().getAbsolutePath(), new SurfaceView(context));
        editor.init(new String[]{clip.getAbsolutePath()}, null, null, 720, 1280);
        // A music path with no file behind it is refused with -100.
        assertEquals(-100, editor.addAudioTrack(new File(context.getCacheDir(), "missing.mp3").getAbsolutePath()));
        // Passing that -100 back as a track id also returns -100.
        assertEquals(-100, editor.removeAudioTrack(-100));
        editor.prepare();
        editor.setLoop(true);
        editor.play();
        assertTrue(editor.isPlaying());
        editor.pause();
        assertFalse(editor.isPlaying());

        File out = new File(context.getCacheDir(), "out.mp4");
        // A one-element array lets the anonymous listener record completion.
        boolean[] done = new boolean[1];
        editor.compile(720, 1280, out.getAbsolutePath(), new CompileListener() {
            @Override
            public void onCompileProgress(float progress) {
            }

            @Override
            public void onCompileDone() {
                done[0] = true;
            }

            @Override
            public void onCompileError(int errorCode, int status, float renderprogress, String msg) {
            }
        });
        // This is checked straight after compile returns, so onCompileDone must have been called
        // before compile came back.
        assertTrue(done[0]);
        // The output has exactly the clip's length, here 4 bytes.
        assertEquals(clip.length(), out.length());
        editor.release();
    }
}
