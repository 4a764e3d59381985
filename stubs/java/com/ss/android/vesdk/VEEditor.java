// Stand-in for the ByteDance VE SDK editor (proprietary, not served): keeps the timeline (inputs, audio tracks,
// play state); compile writes the output from the inputs.
package com.ss.android.vesdk;

import android.view.SurfaceView;

import com.ss.android.vesdk.filterparam.VEAudioVolumeFilterParam;
import com.ss.android.vesdk.filterparam.VECanvasFilterParam;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VEEditor {
    public enum VEState { IDLE, INITED, PREPARED, STARTED, PAUSED, COMPILING }

    public enum VIDEO_RATIO { VIDEO_OUT_RATIO_ORIGINAL }

    public enum VIDEO_GRAVITY { CENTER_IN_PARENT }

    public enum VIDEO_SCALETYPE { CENTER_CROP }

    private final String workPath;
    private VEState state = VEState.IDLE;
    private String[] inputs = new String[0];
    private final List<String> audioTracks = new ArrayList<>();
    private final List<Object> filters = new ArrayList<>();
    private boolean loop;
    private int width;
    private int height;
    private int backgroundColor;

    public VEEditor(String workPath) {
        this.workPath = workPath;
    }

    public VEEditor(String workPath, SurfaceView surfaceView) {
        this.workPath = workPath;
    }

    public static void setMaxImageBufferCount(int count) {
    }

    public static void setOptConfig(int config) {
    }

    public static void setEnableEffectTransition(boolean enable) {
    }

    public static void setEnableEffectCanvas(boolean enable) {
    }

    public static void enableHighSpeed(boolean enable) {
    }

    public void setDestroyVersion(boolean b) {
    }

    public void enableEffectAmazing(boolean b) {
    }

    /**
     * Only the paths and the first canvas's size are kept; trims, speeds, watermarks and file
     * types are dropped, so getDuration and compile always cover whole inputs.
     */
    public int initWithCanvas(String[] videoPaths, int[] fileTypes, int[] startTimes, int[] endTimes,
                              String[] watermarks, int[] wmStart, int[] wmDuration, float[] speeds,
                              VECanvasFilterParam[] canvas, VIDEO_RATIO ratio, VIDEO_GRAVITY gravity,
                              VIDEO_SCALETYPE scaleType) {
        inputs = videoPaths == null ? new String[0] : videoPaths;
        if (canvas != null && canvas.length > 0 && canvas[0] != null) {
            width = canvas[0].width;
            height = canvas[0].height;
        }
        state = VEState.INITED;
        return inputs.length == 0 ? -1 : 0;
    }

    public int setTrackDurationType(int type, int track, int durationType) {
        return 0;
    }

    public int prepare() {
        if (state == VEState.IDLE) {
            return -1;
        }
        state = VEState.PREPARED;
        return 0;
    }

    public VEState getState() {
        return state;
    }

    public int play() {
        if (state == VEState.IDLE) {
            return -1;
        }
        state = VEState.STARTED;
        return 0;
    }

    public int pause() {
        if (state == VEState.STARTED) {
            state = VEState.PAUSED;
        }
        return 0;
    }

    public void setLoopPlay(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoopPlay() {
        return loop;
    }

    public int setFileRotate(int type, int track, ROTATE_DEGREE degree) {
        return 0;
    }

    public int setDisplayState(float scaleX, float scaleY, float rotation, int transX, int transY) {
        return 0;
    }

    public int setBackgroundColor(int color) {
        backgroundColor = color;
        return 0;
    }

    public int getDuration() {
        long sum = 0;
        for (String in : inputs) {
            sum += VEUtils.durationMs(in);
        }
        return (int) sum;
    }

    public VESize getInitSize() {
        return new VESize(width, height);
    }

    public int addAudioTrack(String path, int trimIn, int trimOut, int seqIn, int seqOut, boolean loop, boolean keep) {
        audioTracks.add(path);
        return audioTracks.size() - 1;
    }

    public int deleteAudioTrack(int index) {
        if (index < 0 || index >= audioTracks.size() || audioTracks.get(index) == null) {
            return -1;
        }
        audioTracks.set(index, null);
        return 0;
    }

    public List<String> getAudioTracks() {
        List<String> live = new ArrayList<>();
        for (String t : audioTracks) {
            if (t != null) {
                live.add(t);
            }
        }
        return live;
    }

    public int addTrackFilter(int trackType, int track, VEAudioVolumeFilterParam param) {
        filters.add(param);
        return filters.size() - 1;
    }

    public int updateTrackFilterParam(int index, VEAudioVolumeFilterParam param) {
        if (index < 0 || index >= filters.size()) {
            return -1;
        }
        filters.set(index, param);
        return 0;
    }

    /** Writes the output from the inputs (joined) and reports progress and completion. */
    public boolean compile(String outPath, String wavPath, VEVideoEncodeSettings video, VEAudioEncodeSettings audio,
                           VEListener.VEEditorCompileListener listener) {
        if (inputs.length == 0) {
            listener.onCompileError(-1, -1, 0f, "no input");
            return false;
        }
        VEState before = state;
        state = VEState.COMPILING;
        // Concatenates the inputs' raw bytes on the caller's thread and ignores wavPath and both
        // encode settings, whereas a real editor encodes the timeline with those settings.
        try (OutputStream os = new FileOutputStream(outPath)) {
            for (int i = 0; i < inputs.length; i++) {
                VEUtils.copy(inputs[i], os);
                listener.onCompileProgress((i + 1f) / inputs.length);
            }
        } catch (IOException e) {
            state = before;
            listener.onCompileError(-2, -1, 0f, e.getMessage());
            return false;
        }
        state = VEState.PREPARED;
        listener.onCompileDone();
        return true;
    }

    public void destroy() {
        state = VEState.IDLE;
        audioTracks.clear();
        filters.clear();
    }
}
