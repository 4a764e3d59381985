// Stand-in for the ByteDance VE SDK utilities (proprietary, not served): media info from the platform
// retriever, concatenation by joining the segment files; there is no ffmpeg, so commands fail.
package com.ss.android.vesdk;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VEUtils {
    public static class VEAudioFileInfo {
        public int duration;
        public int sampleRate;
        public int channel;
    }

    public static VEAudioFileInfo getAudioFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        VEAudioFileInfo info = new VEAudioFileInfo();
        info.duration = (int) durationMs(path);
        return info;
    }

    static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Joins the inputs into target; returns 0, or a negative code when an input is missing or writing fails. */
    public static int concatVideo(String[] inputs, String target, int strategy) {
        if (inputs == null || inputs.length == 0 || target == null) {
            return -1;
        }
        try (OutputStream os = new FileOutputStream(target)) {
            for (String in : inputs) {
                copy(in, os);
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    static void copy(String from, OutputStream os) throws IOException {
        try (InputStream is = new FileInputStream(from)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }

    /** No ffmpeg in the stand-in: every command fails. */
    public static int execFFmpegCommand(String cmd, Object callback) {
        return -1;
    }
}
