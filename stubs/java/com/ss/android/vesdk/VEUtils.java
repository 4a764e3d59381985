// Stand-in for the ByteDance VE SDK utilities (proprietary, not served): media info from the platform
// retriever, concatenation by joining the segment files; its ffmpeg commands (the audio copy that
// extracting a video's sound runs) go to this machine's ffmpeg program, as the avutils stand-in does.
package com.ss.android.vesdk;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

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
        new File(target).getAbsoluteFile().getParentFile().mkdirs();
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

    /**
     * Runs an ffmpeg command line ("ffmpeg -i in -vn -acodec copy out", as the callers build it,
     * words split on spaces) with this machine's ffmpeg program, and returns its exit code (0 when it
     * succeeded), or -1 when the program can't be run.
     */
    public static int execFFmpegCommand(String cmd, Object callback) {
        List<String> args = Arrays.asList(cmd.trim().split(" +"));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
