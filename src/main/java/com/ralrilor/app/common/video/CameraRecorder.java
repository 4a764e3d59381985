/*
 * Wraps a VESDK camera capture and recorder into one object that the caller drives for preview,
 * recording, effects and background music. The constructor builds camera, encode and preview
 * settings from the mode's preview and output sizes, opens the camera, then creates and
 * initializes the recorder. The recorder's native-init callback calls changeMode to apply the
 * stored mode's sizes. Filter, sticker and composer choices are cached in fields so applyEffects
 * can push them to the recorder again. The camera state listener fills cameraOpened and the
 * exposure range, which setExposureCompensation and the exposure getters read; release frees the
 * recorder and the camera.
 */
package com.ralrilor.app.common.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.ralrilor.app.common.av.base.EffectType;
import com.ralrilor.app.common.av.base.RecorderConstant;
import com.ralrilor.app.common.av.base.ResourceItem;
import com.ralrilor.app.common.av.listener.CameraStateListener;
import com.ralrilor.app.common.av.listener.CameraZoomListener;
import com.ralrilor.app.common.av.listener.NativeListener2;
import com.ralrilor.app.common.av.listener.ScreenshotListener;
import com.ss.android.ttvecamera.TECameraSettings;
import com.ss.android.vesdk.VEAudioEncodeSettings;
import com.ss.android.vesdk.VECameraCapture;
import com.ss.android.vesdk.VECameraSettings;
import com.ss.android.vesdk.VEDisplaySettings;
import com.ss.android.vesdk.VEFocusSettings;
import com.ss.android.vesdk.VEListener;
import com.ss.android.vesdk.VEPreviewSettings;
import com.ss.android.vesdk.VERecorder;
import com.ss.android.vesdk.VESDK;
import com.ss.android.vesdk.VESize;
import com.ss.android.vesdk.VEUtils;
import com.ss.android.vesdk.VEVideoEncodeSettings;
import com.ss.android.vesdk.camera.ICameraCapture;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unused", "WeakerAccess", "UnusedReturnValue", "AlphaIndexing", "SameParameterValue"})
public class CameraRecorder {

    // Current layout mode; set at init and by changeMode, and read back by the native-init
    // callback.
    private int mode;

    private VECameraCapture camera;
    private VERecorder recorder;

    // Single-slot array holding the last non-empty path given to setFilter; applyFilter reuses it
    // at a new intensity.
    private String[] filterPaths = new String[1];
    // Last intensity given to applyFilter while a filter was set; setFilter resets it to 0 when
    // clearing, and applyEffects reapplies it.
    private float filterIntensity = 0.f;
    private boolean filterEnabled = false;

    // Single-slot array with the current sticker path, passed as a one-node list to the composer
    // calls; only meaningful while stickerEnabled is true.
    private String[] stickerNodes = new String[1];
    private boolean stickerEnabled = false;

    // Last node list given to setComposerNodes; applyEffects resubmits it only when it is
    // non-empty.
    private String[] composerTags = new String[0];
    // Values from updateComposerNode keyed by key, so a later value for the same key replaces the
    // earlier one; cleared when setComposerNodes gets an empty list.
    private @SuppressWarnings("UnusedDeclaration")
    Map<String, ResourceItem> composerNodeMap = new ConcurrentHashMap<>();

    // Set true only by the camera open-success callback; nothing here sets it back to false.
    private boolean cameraOpened = false;
    // These defaults stand until the open-success callback reads the camera's exposure
    // compensation range.
    private int exposureMin = -12;
    private int exposureMax = 12;

    // When true, the output size equals the preview size instead of the fixed per-mode sizes from
    // getOutputSize; read at init and by changeMode.
    private boolean keepPreviewSize = false;


    // Throws IllegalStateException when recorder init throws, after releasing the recorder and
    // camera created so far.
    public CameraRecorder(Context context, SurfaceView surfaceView,
                      int cameraFacing,
                      int mode, float canvasRatio,
                      NativeListener2 listener, boolean keepPreviewSize) {
        initRecorder(context, surfaceView, cameraFacing, mode, canvasRatio, listener, keepPreviewSize);
    }


    // Fixed output sizes: 720x1280 for modes 1 and 8, 720x960 for mode 2 and 960x960 for mode 3;
    // any other mode takes the screen-derived preview size.
    private int[] getOutputSize(int mode) {
        int[] computedSize = new int[2];
        switch (mode) {
            case 1:
            case 8:
                computedSize[0] = 720;
                computedSize[1] = 1280;
                break;
            case 2:
                computedSize[0] = 720;
                computedSize[1] = 960;
                break;
            case 3:
                computedSize[0] = 960;
                computedSize[1] = 960;
                break;
            default:
                computedSize = PreviewSizes.getPreviewSize(mode);
        }
        return computedSize;
    }

    // Display ratio per mode: 1.0 for 3, 0.75 for 5, 0.5625 for 4, 16/9 for 8, derived from the
    // aligned preview for 1 and 2, and 1.0 otherwise.
    private VEDisplaySettings buildDisplaySettings(int mode) {
        float displayRatio;
        switch (mode) {
            case 3:
                displayRatio = 1.0f;
                break;
            case 5:
                displayRatio = 3 / 4f;
                break;
            case 4:
                displayRatio = 9 / 16f;
                break;
            case 8:
                displayRatio = 16 / 9f;
                break;
            case 1:
            case 2: {
                int[] previewSize = PreviewSizes.getPreviewSize(mode);
                int[] alignedSize = PreviewSizes.getAlignedPreviewSize(mode, 1920);

                // Example for mode 1 with a 1080x1920 preview: the aligned size is 1072x1920, so
                // vRealRatio = 1920/1072 ≈ 1.79104; 1080 * 1.79104 ≈ 1934.3 rounds to 1934, giving
                // 1934/1080 ≈ 1.79074, a ratio snapped to steps of one over the preview width.
                float vRealRatio = (float) alignedSize[1] / (float) alignedSize[0];
                float vViewRatio = previewSize[0];
                float vRatio = Math.round(vViewRatio * vRealRatio) / vViewRatio;
                displayRatio = vRatio;
                break;
            }
            default:
                displayRatio = 1.0f;
        }

        return new VEDisplaySettings.Builder()
                .setDisplayRatio(displayRatio)
                .setBackgroundColor(-1L)
                .setRotation(0)
                .build();
    }

    private void initRecorder(Context context, SurfaceView surfaceView,
                              int cameraFacing,
                              int mode, float canvasRatio,
                              NativeListener2 listener, boolean keepPreviewSize) {
        this.mode = mode;
        this.keepPreviewSize = keepPreviewSize;

        VESDK.enableNewRecorder(true);

        int[] previewSize = PreviewSizes.getPreviewSize(mode);
        int[] outputSize;

        // Only 1 selects the back camera; every other value opens the front camera, matching the
        // reverse mapping in getCameraFacing.
        VECameraSettings.CAMERA_FACING_ID cameraId = (
                cameraFacing == 1 ?
                        VECameraSettings.CAMERA_FACING_ID.FACING_BACK :
                        VECameraSettings.CAMERA_FACING_ID.FACING_FRONT);
        VECameraSettings cameraSettings = new VECameraSettings.Builder()
                .setCameraType(VECameraSettings.CAMERA_TYPE.TYPE1)
                .setCameraFacing(cameraId) //set face
                .setPreviewSize(previewSize[0], previewSize[1]) //set camera previewsize
                .build();

        if (this.keepPreviewSize) {
            outputSize = previewSize;
        } else {
            outputSize = getOutputSize(mode);
        }

        // Both sides are rounded down to multiples of 16, e.g. 1080 becomes 1072 while 1920 stays;
        // the bitrate is taken from the unrounded size.
        VEVideoEncodeSettings videoEncodeSettings = new VEVideoEncodeSettings
                .Builder(1)
                .setVideoRes(outputSize[0] / 16 * 16, outputSize[1] / 16 * 16)
                .setSupportHwEnc(true)
                .setBps(PreviewSizes.getBitrate(outputSize))
                .build();

        VEAudioEncodeSettings audioEncodeSettings = new VEAudioEncodeSettings
                .Builder()
                .Build();

        VEPreviewSettings previewSettings = new VEPreviewSettings
                .Builder()
                .setRenderSize(new VESize(previewSize[0], previewSize[1])) //set render size
                .setAsyncDetection(true)
                .disableEffectInternalSetting(true)
                .enable3buffer(true)
                .enableEffectRT(true)
                .enableCheckStatusWhenStopPreview(true)
                .blockRenderExit(true)
                .build();

        //init and open camera
        camera = new VECameraCapture();
        // The state listener is set before open(), so the open callbacks reach it; even with a
        // null outside listener it still records cameraOpened and the exposure range.
        camera.init(context.getApplicationContext(), cameraSettings);
        setCameraCallback(null);
        camera.open();

        // The recorder's working folder is vesdk under app-specific external storage, or under
        // internal files when getExternalFilesDir returns null.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        File dirVESDK = new File(externalFilesDir, "vesdk");
        if (!dirVESDK.exists() || !dirVESDK.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dirVESDK.mkdirs();
        }

        recorder = new VERecorder(dirVESDK.getAbsolutePath(), context.getApplicationContext(), surfaceView);
        recorder.setRecorderStateListener(new VEListener.VERecorderStateExtListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }


            @Override
            public void onInfo(int what, int extra, String msg) {
                // Info code 1000 starts the camera preview into the recorder and 1001 stops the
                // camera preview; both codes are still forwarded to the listener.
                if (what == 1000) {
                    recorder.startCameraPreview(camera);
                } else if (what == 1001) {
                    camera.stopPreview();
                }

                if (listener != null) {
                    listener.onInfo(what, extra, msg);
                }
            }

            @Override
            public void onHardEncoderInit(boolean b) {
            }

            @Override
            public void onNativeInit(int result, String s) {
                // Applies the sizes for the stored mode with the constructor's canvas ratio;
                // immediately is false, so the bitrate set at init stays.
                changeMode(CameraRecorder.this.mode, false, canvasRatio);

                if (listener != null) {
                    listener.onNativeInit(result, s);
                }
            }
        });

        try {
            // Initialized without a camera capture; the camera is attached through
            // startCameraPreview when info code 1000 arrives or startPreview is called.
            int result = recorder.init((ICameraCapture) null, videoEncodeSettings, audioEncodeSettings, previewSettings);
            // Display settings are applied only on a zero result. A thrown exception is passed on
            // to the caller.
            if (result == 0) {
                recorder.enableRecordingMp4(true);
                VEDisplaySettings displaySettings = buildDisplaySettings(mode);
                recorder.setDisplaySettings(displaySettings);
                this.mode = mode;
            }
        } catch (Exception e) {
            // No caller gets this recorder to release, so the camera opened above is freed here.
            release();
            throw new IllegalStateException("Recorder init failed", e);
        }
    }

    public void closeCamera() {
        camera.close();
    }

    public void processTouch(float x, float y) {
        recorder.processTouchEvent(x, y);
    }

    public int getZoomAbility() {
        return camera.queryZoomAbility();
    }

    // Reapplies the filter at its last intensity, which returns -1 without effect when none is
    // set. Then it resubmits either the composer list plus each stored node value, or, with no
    // list, resets composer mode and removes and appends the sticker again.
    public void applyEffects() {
        applyFilter(EffectType.Filter, filterIntensity);
        if (this.composerTags.length > 0) {
            setComposerNodes(composerTags);

            for (Map.Entry<String, ResourceItem> node : composerNodeMap.entrySet()) {
                ResourceItem item = node.getValue();
                if (item != null) {
                    recorder.updateComposerNode(item.getTitle(), item.getKey(), item.getValue());
                }
            }
        } else {
            recorder.setComposerMode(1, 0);
            if (stickerEnabled) {
                recorder.removeComposerNodes(stickerNodes, 1);
                recorder.appendComposerNodes(stickerNodes, 1);
            }
        }
    }

    // Each listener built here records cameraOpened and the exposure range on open success whether
    // or not listener is null, and skips that when camera is null.
    public void setCameraCallback(CameraStateListener listener) {
        VEListener.VECameraStateExtListener vListener = new VEListener.VECameraStateExtListener() {
            @Override
            public void cameraOpenFailed(int code) {
                if (listener != null) {
                    listener.cameraOpenFailed(code);
                }
            }

            @Override
            public void cameraOpenSuccess() {
                if (CameraRecorder.this.camera == null) {
                    return;
                }

                CameraRecorder.this.cameraOpened = true;

                TECameraSettings.ExposureCompensationInfo exposureInfo =
                        CameraRecorder.this.camera.getCameraECInfo();

                // A null info keeps the previous range, which starts at -12 to 12.
                if (exposureInfo != null) {
                    exposureMin = exposureInfo.min;
                    exposureMax = exposureInfo.max;
                }

                if (listener != null) {
                    listener.cameraOpenSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onInfo(int what, int extra, String msg) {
                if (listener != null) {
                    listener.onInfo(what, extra, msg);
                }
            }
        };
        camera.setCameraStateListener(vListener);
    }

    // With no listener, enableSmooth answers true.
    public void setZoomCallback(CameraZoomListener listener) {
        VERecorder.VECameraZoomListener vListener = new VERecorder.VECameraZoomListener() {
            @Override
            public void onZoomSupport(int cameraId, boolean support, boolean smooth, float maxZoom, List<Integer> zooms) {
                if (listener != null) {
                    listener.onZoomSupport(cameraId, support, smooth, maxZoom, zooms);
                }
            }

            @Override
            public void onChange(int cameraId, float ratio, boolean finished) {
                if (listener != null) {
                    listener.onChange(cameraId, ratio, finished);
                }
            }

            @Override
            public boolean enableSmooth() {
                if (listener != null) {
                    return listener.enableSmooth();
                }
                return true;
            }
        };
        camera.setZoomListener(vListener);
    }

    public int setComposerMode(int path, int initIdx) {
        return recorder.setComposerMode(path, initIdx);
    }

    // nodes must not be null, since its length is read. With an active sticker, its path is added
    // as the last node: {a, b} with sticker s is sent as {a, b, s} with count 3. The same array
    // serves as both node list and tag list.
    public int setComposerNodes(String[] nodes) {
        if (nodes.length == 0) {
            composerNodeMap.clear();
        }

        composerTags = nodes;

        recorder.setComposerMode(1, 0);

        if (stickerEnabled) {
            String[] allNodes = new String[nodes.length + 1];
            System.arraycopy(nodes, 0, allNodes, 0, nodes.length);
            allNodes[allNodes.length - 1] = stickerNodes[0];
            return recorder.setComposerNodesWithTag(allNodes, allNodes.length, allNodes);
        }

        return recorder.setComposerNodesWithTag(nodes, nodes.length, nodes);
    }

    // Ignored until the open-success callback has fired; the range read then is available through
    // getMinExposure and getMaxExposure.
    public void setExposureCompensation(int exposureCompensation) {
        if (camera == null || !cameraOpened) {
            return;
        }
        camera.setExposureCompensation(exposureCompensation);
    }

    // Loads a filter at intensity 0, and applyFilter later sets the visible intensity. An empty or
    // null path clears the filter and resets the cached intensity and enabled flag.
    public int setFilter(String filterPath) {
        if (TextUtils.isEmpty(filterPath)) {
            int result = recorder.setFilterNew(null, 0.f);
            filterIntensity = 0.f;
            filterEnabled = false;
            return result;
        } else {
            filterEnabled = true;
            filterPaths[0] = filterPath;
            return recorder.setFilterNew(filterPaths[0], 0.f);
        }
    }

    // Focus settings combine the view half-sizes, the tap point and the screen density of the
    // given context.
    public void focusAt(Context context, int halfInWidth, int halfInHeight, int x, int y) {
        float density = context.getResources().getDisplayMetrics().density;
        VEFocusSettings focusSettings =
                new VEFocusSettings
                        .Builder(halfInWidth, halfInHeight, x, y, density)
                        .build();
        camera.focusAtPoint(focusSettings);
    }

    // Only affects later changeMode calls; the encode settings built at init are not rebuilt.
    public void setKeepPreviewSize(boolean keep) {
        this.keepPreviewSize = keep;
    }

    // Returns -1 without touching the recorder unless type is Filter and setFilter has loaded a
    // path; otherwise it remembers the intensity for applyEffects.
    public int applyFilter(EffectType type, float intensity) {
        if (type == EffectType.Filter) {
            if (filterEnabled) {
                filterIntensity = intensity;
                return recorder.setFilter(filterPaths[0], intensity);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    // Keeps at most one sticker node, because the previous one is removed before the new path is
    // appended. An empty or null path removes the active sticker and returns 0, even when none was
    // active.
    public int setStickerNode(String nodePath) {
        if (TextUtils.isEmpty(nodePath)) {
            if (stickerEnabled) {
                recorder.removeComposerNodes(stickerNodes, 1);
                stickerEnabled = false;
            }
            return 0;
        } else {
            recorder.setComposerMode(1, 0);
            if (stickerEnabled) {
                recorder.removeComposerNodes(stickerNodes, 1);
            }
            stickerEnabled = true;
            stickerNodes[0] = nodePath;
            return recorder.appendComposerNodes(stickerNodes, 1);
        }
    }

    public void startPreview() {
        recorder.startCameraPreview(camera);
    }

    // The completion status from the recorder is ignored.
    public void startRecording(float start) {
        recorder.startRecordAsync(start, new VEListener.VECallListener() {
            @Override
            public void onDone(int status) {

            }
        });
    }

    public void zoom(float ratioZoom) {
        camera.startZoom(ratioZoom);
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void stopRecording(VEListener.VECallListener listener) {
        recorder.stopRecordAsync(listener);
    }

    // The bitmap and its source value reach listener only when it is non-null.
    public void takeScreenshot(int width, int height, int cropRatioMode, boolean cropToSquare, final ScreenshotListener listener) {
        VERecorder.IBitmapShotScreenCallback shotScreenCallback = new VERecorder.IBitmapShotScreenCallback() {
            @Override
            public void onShotScreen(Bitmap bitmap, int source) {
                if (listener != null) {
                    listener.onShotScreen(bitmap, source);
                }
            }
        };
        recorder.shotScreen(width, height, cropToSquare, true, shotScreenCallback, true);
    }

    // Copies the current encode settings into a new builder and changes only the bitrate, e.g.
    // 8388608 for an output under 1080 wide.
    public void setBitrate(int bitrate) {
        VEVideoEncodeSettings encodeSettings = recorder.getVideoEncodeSettings();
        VEVideoEncodeSettings newSettings = (new VEVideoEncodeSettings
                .Builder(1, encodeSettings))
                .setBps(bitrate).build();
        recorder.updateVideoEncodeSettings(newSettings);
    }

    // The value is stored before it is sent, so applyEffects replays it later even if this call
    // returns an error.
    public int updateComposerNode(String path, String key, float value) {
        composerNodeMap.put(key, new ResourceItem(path, key, value));
        String message = "path = "+path+" key = "+key+"value = "+value;
        return recorder.updateComposerNode(path, key, value);
    }

    // Updates display ratio, camera preview size and output size for the new mode; the bitrate
    // changes only when immediately is true.
    public void changeMode(int mode, boolean immediately, float aspectRatio) {
        int[] previewSize = PreviewSizes.getPreviewSize(mode);

        VEDisplaySettings displaySettings = buildDisplaySettings(mode);
        recorder.setDisplaySettings(displaySettings);

        camera.changePreviewSize(new VESize(previewSize[0], previewSize[1])); //change camera preview size

        // With keepPreviewSize this is the preview array itself, so the narrow-canvas change below
        // also writes into previewSize.
        int[] finalSize = this.keepPreviewSize ? previewSize : getOutputSize(mode);

        // full-screen mode with a narrow canvas: width follows the canvas ratio
        if (mode == 8 && aspectRatio <= 0.5070422f) {
            // Example: a 720x1280 output with ratio 0.5 gives width 1280 * 0.5 + 16 = 656, which
            // the rounding below keeps; ratio 0.45 gives 576 + 16 = 592.
            finalSize[0] = (int)(finalSize[1] * aspectRatio) + 16;
        }

        recorder.changeVideoOutputSize(finalSize[0] / 16 * 16, finalSize[1] / 16 * 16); //change output video size

        if (immediately) {
            setBitrate(PreviewSizes.getBitrate(finalSize));
        }

        this.mode = mode;
    }

    // Accepted only while getRecordStatus() is below 3; otherwise it returns -1 and changes
    // nothing. keepOriginSound selects vocal mode 1, else 2; recorder audio is then turned off and
    // music on.
    public int setRecordBgm(String musicPath, int startMs, int endMs, boolean keepOriginSound) {
        if (recorder.getRecordStatus() < 3) {
            int vocalMode = keepOriginSound ? 1 : 2;
            int res = recorder.setRecordBGM(musicPath, startMs, endMs, vocalMode);
            recorder.enableAudio(false);
            recorder.useMusic(true);
            return res;
        } else {
            return -1;
        }
    }

    public void switchCamera() throws RuntimeException {
        camera.switchCamera();
    }

    public int setFlashMode(RecorderConstant.CameraFlashMode mode) {
        VECameraSettings.CAMERA_FLASH_MODE flashMode = null;

        switch (mode) {
            case FLASH_MODE_AUTO:
                flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_AUTO;
                break;
            case FLASH_MODE_OFF:
                flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF;
                break;
            case FLASH_MODE_TORCH:
                flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_TORCH;
                break;
            case FLASH_MODE_ON:
                flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_ON;
                break;
        }

        return camera.switchFlashMode(flashMode);
    }

    // Joins the recorder's segment paths, in the order it returns them, into target.
    public int concatVideos(int strategy, String target) {
        String[] inputs = recorder.getRecordedVideoPaths();
        return VEUtils.concatVideo(inputs, target, strategy);
    }

    public void deleteLastSegment() {
        recorder.deleteLastFrag();
    }

    // Forgets the recorded segments so the next recording starts empty; the files stay for
    // whoever read the paths before.
    public void clearRecordedPaths() {
        recorder.clearAllFrag();
    }

    // Reverses setRecordBgm by turning audio on and music off, then clears the BGM; an exception
    // from that call is swallowed and 0 returned.
    public int clearBackgroundMusic() {
        recorder.enableAudio(true);
        recorder.useMusic(false);
        int res = 0;
        try {
            res = recorder.setRecordBGM(null, 0, 0 ,1);
        } catch (Exception e) {}

        return res;
    }

    // Back maps to 1 and every other facing to 0, the same values the constructor's cameraFacing
    // takes.
    public int getCameraFacing() {
        VECameraSettings.CAMERA_FACING_ID id = camera.getCameraFacing();
		switch (id) {
			case FACING_BACK:
				return 1;
			case FACING_FRONT:
			default:
				return 0;
		}
    }

    public long getEndFrameTime() {
        return recorder.getEndFrameTime();
    }

    // Returns 12 until the camera reports its range on open.
    public int getMaxExposure() {
        return exposureMax;
    }

    public int getMinExposure() {
        return exposureMin;
    }

    public String[] getRecordedVideoPaths() {
        return recorder.getRecordedVideoPaths();
    }

    public boolean isKeepPreviewSize() {
        return keepPreviewSize;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    // Destroys the recorder first, then the camera if one exists; the constructor also calls this
    // when recorder init throws.
    public void release() {
        recorder.onDestroy();
        if (camera != null) {
            camera.destroy();
        }
    }

    public void pause() {
        recorder.onPause();
    }

    public void openCamera() {
        camera.open();
    }

    public void resume() {
        recorder.onResume();
    }
}
