package com.ralrilor.app.common.avutils;

import android.os.Handler;
import android.os.Looper;

import com.ralrilor.app.common.av.base.Size;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GIF and clip conversions run as ffmpeg-style commands through NativeUtils on one background
 * thread; the callback hears on the main thread whether the output was written.
 */
public class GifConverter {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Plays the clip backwards. loop=true appends the forward clip after the reversed one. */
    public static void convertReciprocated(String input, int fps, Size size, String output, boolean loop, ConvertCallback callback) {
        String filter = loop
                ? "[0:v]reverse,fps=" + fps + scale(size) + "[r];[0:v]fps=" + fps + scale(size) + "[f];[r][f]concat=n=2:v=1:a=0"
                : "reverse,fps=" + fps + scale(size);
        run(String.format(Locale.US, "ffmpeg -y -i %s -filter_complex %s %s", input, filter, output), output, callback);
    }

    /** Changes speed by factor (below 1 speeds up: presentation timestamps are scaled). */
    public static void convertAccelerated(String input, float factor, int fps, Size size, String output, ConvertCallback callback) {
        String filter = String.format(Locale.US, "setpts=%.5f*PTS,fps=%d%s", factor, fps, scale(size));
        run(String.format(Locale.US, "ffmpeg -y -i %s -vf %s %s", input, filter, output), output, callback);
    }

    /** Draws the overlay images (placed in the clip's own pixels) over the clip, then scales it and writes a GIF. */
    public static void convertWithWatermark(String input, List<ConvertItem> items, int fps, Size size, String output, ConvertCallback callback) {
        StringBuilder cmd = new StringBuilder("ffmpeg -y -i ").append(input);
        StringBuilder filter = new StringBuilder("[0:v]fps=").append(fps).append("[v0]");
        int n = items == null ? 0 : items.size();
        for (int i = 0; i < n; i++) {
            ConvertItem item = items.get(i);
            cmd.append(" -i ").append(item.imagePath);
            filter.append(String.format(Locale.US, ";[%d:v]scale=%d:%d[o%d];[v%d][o%d]overlay=%d:%d[v%d]",
                    i + 1, item.width, item.height, i, i, i, item.x, item.y, i + 1));
        }
        filter.append(";[v").append(n).append("]null").append(scale(size)).append("[out]");
        cmd.append(" -filter_complex ").append(filter).append(" -map [out] ").append(output);
        run(cmd.toString(), output, callback);
    }

    /** Converts a GIF to an H.264 MP4. */
    public static void gifToMp4(String input, String output, Size size, ConvertCallback callback) {
        run(String.format(Locale.US, "ffmpeg -y -i %s -movflags faststart -pix_fmt yuv420p -vf %s %s",
                input, "scale=trunc(iw/2)*2:trunc(ih/2)*2", output), output, callback);
    }

    private static String scale(Size size) {
        return size == null ? "" : ",scale=" + size.width + ":" + size.height;
    }

    private static void run(String command, String output, ConvertCallback callback) {
        EXECUTOR.execute(() -> {
            boolean ok;
            try {
                ok = NativeUtils.execute(command) == 0 && new File(output).length() > 0;
            } catch (Throwable t) {
                // the native library may be missing on this device
                ok = false;
            }
            final boolean result = ok;
            if (callback != null) {
                MAIN.post(() -> callback.onResult(result));
            }
        });
    }
}
