/*
 * Finds the camera preview sizes once and caches them through CameraStore, running the Camera2
 * query on a single background thread. runAfterSizesLoaded is the entry point. With cached sizes
 * it runs the callback at once on the calling thread. Otherwise it queues queryCameraInfo, records
 * its result as CameraStore's enabled flag, and posts the callback through mainHandler.
 */
package com.ralrilor.app.common.av.effects;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceHolder;

import com.blankj.utilcode.util.Utils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraUtils {

    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the looper of the thread that first initialises this class, and that looper
     * receives every posted callback.
     */
    public static Handler mainHandler = new Handler(Looper.myLooper());

    /**
     * Orders sizes by largest width first, breaking ties by larger height. For example, 1920x1080,
     * 1920x1088 and 1280x720 sort as 1920x1088, 1920x1080, 1280x720.
     */
    static class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size first, Size second) {
            if (first.getWidth() != second.getWidth()) {
                return first.getWidth() >= second.getWidth() ? -1 : 1;
            } else {
                return first.getHeight() >= second.getHeight() ? -1 : 1;
            }
        }
    }

    public static void runAfterSizesLoaded(Runnable callback) {
        PreviewSize[] previewSizes = CameraStore.getInstance().getPreviewSizeList();
        if (previewSizes != null && previewSizes.length > 0) {
            if (callback != null) callback.run();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the worker thread because an earlier queued task may
                    // already have loaded the sizes, and the single-thread executor runs tasks one
                    // after another.
                    PreviewSize[] previewSizes = CameraStore.getInstance().getPreviewSizeList();
                    if (previewSizes == null || previewSizes.length <= 0) {
                        CameraStore.getInstance().setEnabled(queryCameraInfo());
                    }
                    if (callback != null) mainHandler.post(callback);
                }
            });
        }
    }

    public static boolean queryCameraInfo() {
        CameraManager manager = (CameraManager) Utils.getApp().getSystemService(Context.CAMERA_SERVICE);
        Size[] sizes = null;
        try {
            // Uses cached camera IDs when available; otherwise reads them from CameraManager and
            // persists them.
            String[] cams = CameraStore.getInstance().getCameraList();
            if (cams == null) {
                cams = manager.getCameraIdList();
                CameraStore.getInstance().setCameraList(cams);
            }
            CameraCharacteristics characteristics = null;
            // Stops at the first front-facing camera. If none is found, characteristics holds the
            // last camera whose characteristics could be read, and IDs that throw are skipped.
            for (String id : cams) {
                try {
                    characteristics = manager.getCameraCharacteristics(id);
                    int lensIsFront = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lensIsFront == CameraCharacteristics.LENS_FACING_FRONT){
                        break;
                    }
                }catch (Throwable e){

                }
            }

            if (characteristics != null) {
                StreamConfigurationMap scaler = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (scaler != null) {
                    // These are the sizes the camera can output to a SurfaceHolder, sorted before
                    // persisting so that stored index 0 is the largest.
                    sizes = scaler.getOutputSizes(SurfaceHolder.class);
                    if (sizes != null && sizes.length > 0) {
                        Arrays.sort(sizes, new SizeComparator());
                        CameraStore.getInstance().setPreviewSizes(sizes);
                    }
                }
            }
        }catch (Throwable e){

        }
        // Returns true only when sizes were found; any exception along the way yields false.
        return (sizes != null)&&(sizes.length > 0);
    }

    public static PreviewSize[] getPreviewSizes() {
        return CameraStore.getInstance().getPreviewSizeList();
    }
}
