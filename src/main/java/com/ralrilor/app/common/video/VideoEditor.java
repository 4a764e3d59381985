/*
 * Wraps a VEEditor to build, preview and export a video from input files. Each constructor first
 * applies the class-level options in configureEditor, because those must be set before
 * initWithCanvas, and then creates the editor. init loads the inputs. After that, prepare, play,
 * pause and the volume, audio-track and rotation calls all act on that one editor, compile writes
 * the result to a file, and release destroys it. Volume filter indices are kept in fields so that
 * repeated volume calls update an existing filter rather than add another.
 */
package com.ralrilor.app.common.video;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.Rotation;
import com.ralrilor.app.common.av.base.Size;
import com.ralrilor.app.common.av.listener.CompileListener;
import com.ss.android.vesdk.ROTATE_DEGREE;
import com.ss.android.vesdk.VEAudioEncodeSettings;
import com.ss.android.vesdk.VEEditor;
import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.VESize;
import com.ss.android.vesdk.VEUtils;
import com.ss.android.vesdk.VEVideoEncodeSettings;
import com.ss.android.vesdk.filterparam.VEAudioVolumeFilterParam;
import com.ss.android.vesdk.filterparam.VECanvasFilterParam;

/**
 * 视频编辑类.
 */
public class VideoEditor {

    private VEEditor editor;
    /**
     * Holds the param object that every setVolume call reuses; it is created on the first call.
     */
    VEAudioVolumeFilterParam audioVolumeFilter = null;
    /**
     * Index of the volume filter added by setVolume, or -1 before it is added.
     */
    private int audioVolumeFilterIndex = -1;
    /**
     * Index of the volume filter added by setTrackVolume and the track it is on, or -1 before it
     * is added.
     */
    private int trackVolumeFilterIndex = -1;
    private int trackVolumeFilterTrack = -1;
    /**
     * Stored by init for getOutputSize. It becomes an empty array when init gets null.
     */
    private String[] inputPaths;


    /**
     * 创建VEEditor
     *
     * @param path 已经写入的路径
     */
    public VideoEditor(String path) {
        configureEditor();
        editor = new VEEditor(path);
        editor.setDestroyVersion(false);
        editor.enableEffectAmazing(true);

    }

    /**
     * 创建VEEditor
     *
     * @param path 已经写入的路径
     */
    public VideoEditor(String path, SurfaceView surfaceView) {
        configureEditor();
        editor = new VEEditor(path, surfaceView);
        editor.setDestroyVersion(false);
        editor.enableEffectAmazing(true);
    }

    /**
     * These calls are static on VEEditor, so they set class-level options rather than options on
     * this instance.
     */
    private void configureEditor() {
        //最大图片缓冲。设置成10，表示有10个有效缓冲，共占用内存为addImageResourcePath的资源大小*10。
        VEEditor.setMaxImageBufferCount(10);

        //编辑器优化配置
        VEEditor.setOptConfig(13060256);
        //开启预览转场，在initwithCanvas init之前调
        VEEditor.setEnableEffectTransition(true);
        //开启预览画布，在initwithCanvas init之前调
        VEEditor.setEnableEffectCanvas(true);
        //开启高速处理，在initwithCanvas init之前调
        VEEditor.enableHighSpeed(true);
    }

    public int prepare() {
        //配置编辑预览参数
        return editor.prepare();
    }

    public boolean isPlaying() {
        // True only while the editor state is STARTED; any other state gives false.
        return editor.getState() == VEEditor.VEState.STARTED;
    }

    public int play() {
        //开始预览，可以在Loading界面结束后的回调中执行
        return editor.play();
    }

    public int pause() {
        return editor.pause();
    }

    public void setLoop(boolean loopPlay) {
        //设置视频循环播放
        editor.setLoopPlay(loopPlay);
    }

    /**
     * A count of -1 (or any non-zero count) keeps the preview looping; 0 plays it once.
     */
    public void setRepeatCount(int count) {
        editor.setLoopPlay(count != 0);
    }

    /**
     * Maps the Rotation enum to the SDK's degree enum, and any value other than 90, 180 or 270
     * becomes ROTATE_NONE. rotate and trackIndex go unchanged to setFileRotate, and its return
     * code is returned.
     */
    public int setRotation(int rotate, int trackIndex, Rotation rotation) {
        ROTATE_DEGREE degree = ROTATE_DEGREE.ROTATE_NONE;
        switch (rotation) {
            case VE_ROTATE_90:
                degree = ROTATE_DEGREE.ROTATE_90;
                break;
            case VE_ROTATE_180:
                degree = ROTATE_DEGREE.ROTATE_180;
                break;
            case VE_ROTATE_270:
                degree = ROTATE_DEGREE.ROTATE_270;
                break;
            default:
                break;
        }
        return editor.setFileRotate(rotate, trackIndex, degree);
    }

    public void setTransform(float clipX, float clipY, float clipW, int marginX, int marginY) {
        editor.setDisplayState(clipX, clipY, clipW, marginX, marginY);
    }

    /**
     * @param width    视频宽
     * @param height   视频高
     * @param pathname 导出路径
     */
    public void compile(int width, int height, String pathname, final CompileListener listener) {
        String compileOrientation = "compile output width = " + width + " height = " + height;

        // Forwards each SDK compile event to the caller's listener, and skips the event when the
        // listener is null.
        VEListener.VEEditorCompileListener loadListener = new VEListener.VEEditorCompileListener() {
            @Override
            public void onCompileDone() {
                if (listener != null) {
                    listener.onCompileDone();
                }
            }

            @Override
            public void onCompileError(int error, int videoEncodeError, float veStart, String info) {
                if (listener != null) {
                    listener.onCompileError(error, videoEncodeError, veStart, info);
                }
            }

            @Override
            public void onCompileProgress(float veStart) {
                if (listener != null) {
                    listener.onCompileProgress(veStart);
                }
            }
        };
        //初始化视频编码参数
        VEVideoEncodeSettings videoEncodeSettings = new VEVideoEncodeSettings
                .Builder(2)
                .setResizeMode(4)
                .setFps(30)
                .setVideoRes(width, height)
                .setEnableRemuxVideo(true, true)
                .build();
        //初始化音频编码参数
        VEAudioEncodeSettings audioEncodeSettings = new VEAudioEncodeSettings
                .Builder()
                .setCodec(VEAudioEncodeSettings.ENCODE_STANDARD.ENCODE_STANDARD_AAC)
                .Build();
        try {
            editor.compile(pathname, null, videoEncodeSettings, audioEncodeSettings, loadListener);
        } catch (Exception e) {
            // When editor.compile itself throws, the error goes through the same listener as code
            // -105 with -1 for the other numbers, so callers handle a single error path.
            if (listener != null) {
                listener.onCompileError(-105, -1, -1, e.getMessage());
            }
        }
    }

    /**
     * 设置音量,范围[0-2]。
     */
    public int setVolume(float volume) {
        // Out-of-range values return -1 and leave the filter untouched: 2.5 and -0.1 are rejected,
        // while 0 and 2 are accepted.
        if (volume > 2 || volume < 0) {
            return -1;
        }

        if (audioVolumeFilter == null) {
            audioVolumeFilter = new VEAudioVolumeFilterParam();
        }

        audioVolumeFilter.volume = volume;
        // The filter is added once with the shared param; later calls update the stored index.
        if (audioVolumeFilterIndex < 0) {
            audioVolumeFilterIndex = editor.addTrackFilter(0, 0, audioVolumeFilter);
        }
        return editor.updateTrackFilterParam(audioVolumeFilterIndex, audioVolumeFilter);
    }

    public int setTrackVolume(int track, float volume) {
        // Builds a new param object on each call and passes that one to updateTrackFilterParam,
        // unlike the shared object in setVolume.
        VEAudioVolumeFilterParam audioVolumeFilter = new VEAudioVolumeFilterParam();
        audioVolumeFilter.volume = volume;
        // The filter is added once per track; later calls for that track update its index.
        if (trackVolumeFilterIndex < 0 || track != trackVolumeFilterTrack) {
            trackVolumeFilterIndex = editor.addTrackFilter(1, track, audioVolumeFilter);
            trackVolumeFilterTrack = track;
        }
        return editor.updateTrackFilterParam(trackVolumeFilterIndex, audioVolumeFilter);
    }

    /**
     * 添加背景音乐
     */
    public int addAudioTrack(String path) {
        int bgmTrack;
        // The editor duration is read before the path checks, and both an empty path and
        // unreadable audio info return -100.
        int editorDuration = editor.getDuration();
        if (TextUtils.isEmpty(path)) {
            return -100;
        }
        VEUtils.VEAudioFileInfo audioFileInfo = VEUtils.getAudioFileInfo(path);
        if (audioFileInfo == null) {
            return -100;
        }
        // The music is cut to the editor's length. With an editor duration of 10000 and a
        // 15000-long file, range 0 to 10000 is added with the sixth argument false. A 4000-long
        // file is added whole, with that argument true.
        if (audioFileInfo.duration >= editorDuration) {
            bgmTrack = editor.addAudioTrack(path, 0, editorDuration, 0, editorDuration, false, true);
        } else {
            bgmTrack = editor.addAudioTrack(path, 0, audioFileInfo.duration, 0, audioFileInfo.duration, true, true);
        }
        return bgmTrack;
    }

    /**
     * 删除指定轨道, 传入轨道号小于0时不做任何操作
     */
    public int removeAudioTrack(int trackIndex) {
        if (trackIndex < 0) {
            return trackIndex;
        }
        // The track's volume filter goes with it.
        if (trackIndex == trackVolumeFilterTrack) {
            // Resetting the index makes the next setTrackVolume for this track add a new filter
            // instead of updating one on the deleted track.
            trackVolumeFilterIndex = -1;
        }
        return editor.deleteAudioTrack(trackIndex);
    }

    public VESize getDisplaySize() {
        return editor.getInitSize();
    }

    public void release() {
        editor.destroy();
    }

    public void init(String[] path,String[] wp,
                           VECanvasFilterParam[] canvasFilterParams, int w, int h) {
        // With no paths fileCount is 0, so every per-file array and any default canvas array is
        // empty when passed to initWithCanvas.
        this.inputPaths = path;
        if (path == null) {
            this.inputPaths = new String[0];
        }
        if (wp == null) {
            wp = new String[0];
        }
        //视频与图片的显示顺序
        int fileCount = inputPaths.length;
        final int fcFileType[] = new int[fileCount];
        final int fcFileStartTime[] = new int[fileCount];
        final float fcFileSpeed[] = new float[fileCount];

        int waterMarkCount = wp.length;
        final int watermarkArrayStartTime[] = new int[waterMarkCount];
        final int watermarkArrayDuration[] = new int[waterMarkCount];

        // Every input gets type 0, start time -1 and speed 1, and every watermark gets start 0 and
        // duration -1. These arrays line up index by index with the paths and watermark paths.
        for (int i = 0; i < fileCount; i++) {
            fcFileType[i] = 0;
            fcFileStartTime[i] = -1;
            fcFileSpeed[i] = 1;//视频文件的播放速度, 正常值为1， 大于1加速播放(有破音），小于1减速。
        }
        for (int i = 0; i < waterMarkCount; i++) {
            watermarkArrayStartTime[i] = 0;
            watermarkArrayDuration[i] = -1;
        }
        if (canvasFilterParams == null) {
            // When no canvas params are given, one white colour canvas of w by h is created and
            // that same object fills every slot, so all inputs share it.
            VECanvasFilterParam canvasFilterParam = new VECanvasFilterParam();//初始化画布参数
            canvasFilterParam.sourceType = VECanvasFilterParam.SourceType.COLOR.ordinal();
            canvasFilterParam.color = Color.parseColor("#ffffff");
            canvasFilterParam.width = w;
            canvasFilterParam.height = h;
            canvasFilterParams = new VECanvasFilterParam[fileCount];
            for (int i = 0; i < fileCount; i++) {
                canvasFilterParams[i] = canvasFilterParam;
            }
        }
        //添加视频源
        editor.initWithCanvas(inputPaths, fcFileType, fcFileStartTime, null, wp, watermarkArrayStartTime, watermarkArrayDuration, fcFileSpeed, canvasFilterParams,
                VEEditor.VIDEO_RATIO.VIDEO_OUT_RATIO_ORIGINAL, VEEditor.VIDEO_GRAVITY.CENTER_IN_PARENT, VEEditor.VIDEO_SCALETYPE.CENTER_CROP);

        editor.setTrackDurationType(0, 0, 0);
    }


    public int getDuration() {
        return editor.getDuration();
    }

    public void setBackgroundColor(int color) {
        editor.setBackgroundColor(color);
    }

    /**
     * Reads only the first input. If init never ran, inputPaths is null. With no paths the
     * index is out of range. Missing width or height metadata makes parseInt throw
     * NumberFormatException.
     */
    public Size getOutputSize() throws Exception {
        Size size = new Size();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Width and height come from the first input's metadata, not from the w and h passed to
        // init.
        retriever.setDataSource(inputPaths[0]);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);
        size.width = width;
        size.height = height;
        return size;
    }


}
