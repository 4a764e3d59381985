// Stand-in for the ByteDance VE SDK recorder (proprietary, not served): after init reports its renderer ready
// (info 1000, on which the caller binds the camera), draws the camera's input frame into the preview surface (and, as a host
// that composites no surfaces shows nothing of it, as the view's foreground),
// hands a still of it for a shot, and writes one file per recorded segment from the input (a copy of the video
// named by system property selfie.camera.video, else the frame as JPEG).
// Effect calls (filters, composer nodes, stickers) answer -1: the effect licence is never granted.
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.android.vesdk.camera.ICameraCapture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VERecorder {
    public interface VECameraZoomListener {
        void onZoomSupport(int cameraId, boolean support, boolean smooth, float maxZoom, List<Integer> zooms);

        void onChange(int cameraId, float ratio, boolean finished);

        boolean enableSmooth();
    }

    public interface IBitmapShotScreenCallback {
        void onShotScreen(Bitmap bitmap, int source);
    }

    private static final int NO_LICENCE = -1;

    private final String workDir;
    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VEListener.VERecorderStateExtListener stateListener;
    private VEVideoEncodeSettings videoSettings;
    private VEDisplaySettings displaySettings;
    private VECameraCapture camera;
    private final List<String> segments = new ArrayList<>();
    private final List<Long> segmentDurationsUs = new ArrayList<>();
    private int recordStatus;
    private long recordStartMs;
    private float speed = 1f;
    private boolean audioEnabled = true;
    private boolean musicUsed;
    private String bgmPath;

    public VERecorder(String workDir, Context context, SurfaceView surfaceView) {
        this.workDir = workDir;
        this.surfaceView = surfaceView;
    }

    public void setRecorderStateListener(VEListener.VERecorderStateExtListener listener) {
        this.stateListener = listener;
    }

    public int init(ICameraCapture camera, VEVideoEncodeSettings video, VEAudioEncodeSettings audio,
                    VEPreviewSettings preview) {
        this.videoSettings = video;
        recordStatus = 1;
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onNativeInit(0, "init");
            }
            // info 1000: the renderer is up and takes the camera's preview
            if (stateListener != null) {
                stateListener.onInfo(1000, 0, "preview ready");
            }
        });
        return 0;
    }

    public void enableRecordingMp4(boolean enable) {
    }

    public void setDisplaySettings(VEDisplaySettings settings) {
        this.displaySettings = settings;
    }

    public VEDisplaySettings getDisplaySettings() {
        return displaySettings;
    }

    public int startCameraPreview(VECameraCapture camera) {
        this.camera = camera;
        if (camera == null) {
            return -1;
        }
        camera.startPreview();
        // Draws a single frame here and again on resume, and nothing redraws it afterwards, unlike
        // a real camera preview, which renders continuously.
        drawFrame();
        return 0;
    }

    private void drawFrame() {
        if (surfaceView == null || camera == null) {
            return;
        }
        Bitmap frame = camera.captureFrame();
        // a host that composites no surfaces (Robolectric) shows the frame as the view's foreground
        surfaceView.setForeground(new BitmapDrawable(surfaceView.getResources(), frame));
        SurfaceHolder holder = surfaceView.getHolder();
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public void processTouchEvent(float x, float y) {
    }

    public int setComposerMode(int mode, int order) {
        return NO_LICENCE;
    }

    public int updateComposerNode(String path, String key, float value) {
        return NO_LICENCE;
    }

    public int removeComposerNodes(String[] nodes, int count) {
        return NO_LICENCE;
    }

    public int appendComposerNodes(String[] nodes, int count) {
        return NO_LICENCE;
    }

    public int setComposerNodesWithTag(String[] nodes, int count, String[] tags) {
        return NO_LICENCE;
    }

    public int setFilterNew(String path, float intensity) {
        return NO_LICENCE;
    }

    public int setFilter(String path, float intensity) {
        return NO_LICENCE;
    }

    public void shotScreen(int width, int height, boolean cropToSquare, boolean effect,
                           IBitmapShotScreenCallback callback, boolean async) {
        if (camera == null || !camera.isOpened()) {
            callback.onShotScreen(null, -1);
            return;
        }
        Bitmap frame = camera.captureFrame();
        int w = width > 0 ? width : frame.getWidth();
        int h = height > 0 ? height : frame.getHeight();
        if (cropToSquare) {
            int side = Math.min(frame.getWidth(), frame.getHeight());
            frame = Bitmap.createBitmap(frame, (frame.getWidth() - side) / 2, (frame.getHeight() - side) / 2, side, side);
            w = h = Math.min(w, h);
        }
        Bitmap shot = Bitmap.createScaledBitmap(frame, w, h, true);
        if (async) {
            handler.post(() -> callback.onShotScreen(shot, 0));
        } else {
            callback.onShotScreen(shot, 0);
        }
    }

    public int startRecordAsync(float speed, VEListener.VECallListener listener) {
        if (camera == null || recordStatus == 3) {
            if (listener != null) {
                listener.onDone(-1);
            }
            return -1;
        }
        this.speed = speed <= 0 ? 1f : speed;
        recordStatus = 3;
        recordStartMs = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onDone(0);
        }
        return 0;
    }

    public int stopRecordAsync(VEListener.VECallListener listener) {
        if (recordStatus != 3) {
            if (listener != null) {
                listener.onDone(-1);
            }
            return -1;
        }
        // The duration comes from elapsed uptime divided by speed, not from recorded frames, and
        // the segment is written before the listener hears back; a real recorder encodes the
        // camera frames into the segment.
        long durationUs = (long) ((SystemClock.uptimeMillis() - recordStartMs) * 1000L / speed);
        recordStatus = 2;
        int result = 0;
        File out = new File(workDir, "segment_" + segments.size() + "_" + System.currentTimeMillis() + ".mp4");
        try {
            writeSegment(out);
            segments.add(out.getAbsolutePath());
            segmentDurationsUs.add(durationUs);
        } catch (IOException e) {
            result = -1;
        }
        if (listener != null) {
            listener.onDone(result);
        }
        return result;
    }

    private void writeSegment(File out) throws IOException {
        File dir = out.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String video = System.getProperty("selfie.camera.video");
        if (video != null && new File(video).isFile()) {
            try (InputStream in = new FileInputStream(video); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
        } else {
            try (OutputStream os = new FileOutputStream(out)) {
                camera.captureFrame().compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
        }
    }

    public VEVideoEncodeSettings getVideoEncodeSettings() {
        return videoSettings;
    }

    public void updateVideoEncodeSettings(VEVideoEncodeSettings settings) {
        this.videoSettings = settings;
    }

    public int changeVideoOutputSize(int width, int height) {
        if (videoSettings != null) {
            videoSettings.width = width;
            videoSettings.height = height;
        }
        return 0;
    }

    /** 1 = ready, 2 = stopped (segments kept), 3 = recording. */
    public int getRecordStatus() {
        return recordStatus;
    }

    public int setRecordBGM(String path, int startMs, int endMs, int vocalMode) {
        if (path != null && !new File(path).isFile()) {
            return -1;
        }
        // The path is only kept: no segment written here carries this music or any audio, and the
        // audio and music switches below are likewise only stored.
        bgmPath = path;
        return 0;
    }

    public void enableAudio(boolean enable) {
        audioEnabled = enable;
    }

    public void useMusic(boolean use) {
        musicUsed = use;
    }

    public String[] getRecordedVideoPaths() {
        return segments.toArray(new String[0]);
    }

    public int deleteLastFrag() {
        if (segments.isEmpty()) {
            return -1;
        }
        int last = segments.size() - 1;
        new File(segments.remove(last)).delete();
        segmentDurationsUs.remove(last);
        return 0;
    }

    /** Forgets all segments; their files are left in place. */
    public int clearAllFrag() {
        segments.clear();
        segmentDurationsUs.clear();
        return 0;
    }

    /** End time of the recorded segments in milliseconds, the running one included. */
    public long getEndFrameTime() {
        long sum = 0;
        for (Long d : segmentDurationsUs) {
            sum += d;
        }
        if (recordStatus == 3) {
            sum += (long) ((SystemClock.uptimeMillis() - recordStartMs) * 1000L / speed);
        }
        return sum / 1000;
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void onResume() {
        if (camera != null) {
            camera.startPreview();
            drawFrame();
        }
    }

    public void onDestroy() {
        recordStatus = 0;
        camera = null;
        stateListener = null;
    }
}
