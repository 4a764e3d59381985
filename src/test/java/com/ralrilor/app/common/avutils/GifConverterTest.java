/*
 * Exercises GifConverter's reverse, speed-up, watermark and GIF-to-MP4 conversions, and its
 * failure on a missing input, using small clips made with the ffmpeg command line. Each conversion
 * reports one boolean through a callback, and await idles the main looper until it arrives. Each
 * output is then checked by its GIF header, or decoded again with ffmpeg and ffprobe to count
 * frames, read its size and measure the brightness of each frame. tool runs those commands, drops
 * their stderr and fails on a non-zero exit.
 */
package com.ralrilor.app.common.avutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.av.base.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The GIF editor's conversions, run by the native ffmpeg stand-in on clips made here: each output
 * is decoded again and its frames, order and overlay placement checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifConverterTest {

    private File dir;

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Clips and outputs are written to the app's cache directory.
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    /** Runs ffmpeg (or ffprobe) here and returns what it printed. */
    public static byte[] tool(String... args) throws Exception {
        // stderr is discarded and stdout is read to the end before waitFor, so a full output pipe
        // cannot block the process.
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // The argument list is the failure message, so a failing command names itself.
        assertEquals(Arrays.toString(args), 0, process.waitFor());
        return out.toByteArray();
    }

    /** A 1 s, 10 fps grey clip that brightens by 25 each frame. */
    static File rampClip(File dir) throws Exception {
        File clip = new File(dir, "ramp.mp4");
        // geq sets luma to N*25 for frame N, so the ten frames of this 1 s, 10 fps clip run 0, 25,
        // ... 225; cb and cr at 128 keep them grey.
        tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:size=32x24:rate=10:duration=1",
                "-vf", "geq=lum=N*25:cb=128:cr=128", "-pix_fmt", "yuv420p", clip.getPath());
        return clip;
    }

    /** Width and height of a file's video. */
    public static int[] size(File file) throws Exception {
        // csv=p=0 prints the size on one line as width,height, for example 32,24.
        String[] wh = new String(tool("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", file.getPath())).trim().split(",");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    /** The mean brightness of each frame. */
    public static List<Integer> brightness(File file) throws Exception {
        int[] wh = size(file);
        // 8-bit gray rawvideo on stdout gives width*height bytes per frame with no header, so
        // frames can be cut by length.
        byte[] raw = tool("ffmpeg", "-v", "error", "-i", file.getPath(), "-f", "rawvideo", "-pix_fmt", "gray", "-");
        int frame = wh[0] * wh[1];
        List<Integer> means = new ArrayList<>();
        // For 32x24 each frame is 768 bytes, and the f + frame <= length test drops a trailing
        // partial frame.
        for (int f = 0; f + frame <= raw.length; f += frame) {
            long sum = 0;
            for (int i = f; i < f + frame; i++) {
                // & 0xff reads the signed byte as 0..255.
                sum += raw[i] & 0xff;
            }
            means.add((int) (sum / frame));
        }
        return means;
    }

    private static boolean await(List<Boolean> results) throws InterruptedException {
        // Up to 1500 passes of 20 ms, about 30 s. Exactly one result must have arrived, or the
        // assertion below fails.
        for (int i = 0; i < 1500 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static void assertGif(File file) throws Exception {
        byte[] head = new byte[6];
        try (InputStream in = new java.io.FileInputStream(file)) {
            // A GIF file starts with six ASCII bytes, and only the GIF89a form is accepted here.
            assertEquals(6, in.read(head));
        }
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }

    @Test
    public void reverseWithLoopPlaysBackwardsThenForwards() throws Exception {
        File out = new File(dir, "reversed.gif");
        List<Boolean> results = new ArrayList<>();
        GifConverter.convertReciprocated(rampClip(dir).getPath(), 15, null, out.getPath(), true, results::add);
        assertTrue(await(results));
        assertGif(out);
        List<Integer> frames = brightness(out);
        // 1 s each way at 15 fps: bright to dark, then dark to bright
        assertEquals(30, frames.size(), 2);
        int darkest = frames.indexOf(Collections.min(frames));
        assertEquals(frames.size() / 2, darkest, 2);
        assertTrue(frames.toString(), frames.get(0) > 180 && frames.get(frames.size() - 1) > 180);
    }

    @Test
    public void accelerateShortensClipKeepingOrder() throws Exception {
        File out = new File(dir, "faster.gif");
        List<Boolean> results = new ArrayList<>();
        GifConverter.convertAccelerated(rampClip(dir).getPath(), 0.66667f, 15, null, out.getPath(), results::add);
        assertTrue(await(results));
        assertGif(out);
        List<Integer> frames = brightness(out);
        // 1 s played in 2/3 s at 15 fps
        assertEquals(10, frames.size(), 1);
        // A dark first frame and a bright last frame show the ramp still runs from 0 up toward 225
        // after the speed-up.
        assertTrue(frames.toString(), frames.get(0) < 40 && frames.get(frames.size() - 1) > 180);
    }

    @Test
    public void watermarkPlacesOverlayInClipPixelsThenScales() throws Exception {
        File clip = new File(dir, "black.mp4");
        tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:size=160x120:rate=10:duration=1",
                "-pix_fmt", "yuv420p", clip.getPath());
        File png = new File(dir, "layer.png");
        tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=white:size=10x10", "-frames:v", "1", png.getPath());
        File out = new File(dir, "marked.gif");
        List<Boolean> results = new ArrayList<>();
        // the bottom-right quarter of the clip, the GIF at half size
        List<ConvertItem> items = Collections.singletonList(new ConvertItem(png.getPath(), 80, 60, 80, 60));
        // Size(80, 60) halves the 160x120 clip, so an overlay placed in clip pixels must shrink
        // with it to land in the GIF's bottom-right quarter.
        GifConverter.convertWithWatermark(clip.getPath(), items, 15, new Size(80, 60), out.getPath(), results::add);
        assertTrue(await(results));
        assertGif(out);
        assertArrayEquals(new int[]{80, 60}, size(out));
        // One gray frame of the 80x60 GIF, where byte y*80+x is the pixel at column x, row y.
        byte[] gray = tool("ffmpeg", "-v", "error", "-i", out.getPath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-");
        // Row 50, column 60 lies inside the quarter that starts at x 40, y 30, and must be white.
        // Rows 10 and 50 at column 20 lie outside it and must stay black.
        assertTrue("overlay drawn in the bottom-right quarter", (gray[50 * 80 + 60] & 0xff) > 200);
        assertTrue("clip left black elsewhere", (gray[10 * 80 + 20] & 0xff) < 50);
        assertTrue("clip left black elsewhere", (gray[50 * 80 + 20] & 0xff) < 50);
    }

    @Test
    public void gifToMp4WritesEvenSizedH264() throws Exception {
        File gif = new File(dir, "odd.gif");
        // testsrc at 33x25 gives odd dimensions, which an H.264 stream in yuv420p cannot hold as
        // they are.
        tool("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=33x25:rate=10:duration=1", gif.getPath());
        File out = new File(dir, "shared.mp4");
        List<Boolean> results = new ArrayList<>();
        GifConverter.gifToMp4(gif.getPath(), out.getPath(), null, results::add);
        assertTrue(await(results));
        assertEquals("h264", new String(tool("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name", "-of", "csv=p=0", out.getPath())).trim());
        // Each odd side comes out one pixel smaller, 32x24, and all 10 frames are kept.
        assertArrayEquals(new int[]{32, 24}, size(out));
        assertEquals(10, brightness(out).size());
    }

    @Test
    public void missingInputReportsFailureAndWritesNothing() throws Exception {
        File out = new File(dir, "none.gif");
        List<Boolean> results = new ArrayList<>();
        // absent.mp4 is never created, so the conversion must report false and leave no output
        // file.
        GifConverter.convertReciprocated(new File(dir, "absent.mp4").getPath(), 15, null, out.getPath(), true, results::add);
        assertFalse(await(results));
        assertFalse(out.exists());
    }
}
