package com.ralrilor.app.common.avutils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads what the GIF conversions wrote, with this machine's ffmpeg/ffprobe: the camera's GIF mode
 * test (VideoCaptureTest) checks its output with these.
 */
public class GifConverterTest {

    /** Runs ffmpeg (or ffprobe) here and returns what it printed. */
    public static byte[] tool(String... args) throws Exception {
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(Arrays.toString(args), 0, process.waitFor());
        return out.toByteArray();
    }

    /** Width and height of a file's video. */
    public static int[] size(File file) throws Exception {
        String[] wh = new String(tool("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", file.getPath())).trim().split(",");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    /** The mean brightness of each frame. */
    public static List<Integer> brightness(File file) throws Exception {
        int[] wh = size(file);
        byte[] raw = tool("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "rawvideo", "-pix_fmt", "gray", "-");
        int frame = wh[0] * wh[1];
        List<Integer> means = new ArrayList<>();
        for (int f = 0; f + frame <= raw.length; f += frame) {
            long sum = 0;
            for (int i = f; i < f + frame; i++) {
                sum += raw[i] & 0xff;
            }
            means.add((int) (sum / frame));
        }
        return means;
    }
}
