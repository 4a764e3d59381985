/*
 * Wraps a native image-cartoon model from the noxcartoon library, with each instance holding a
 * native handle that the constructor creates and release frees. The static cartoon method picks a
 * square input size from deviceLevel, capped by the caller's maximum. It then builds an instance,
 * runs one inference on an image file path, and releases the instance before returning the bitmap.
 * isSupported is a separate check on the primary ABI and total memory.
 */
package com.ralrilor.app.common.cartoon;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.DeviceUtils;

import java.nio.ByteBuffer;

public class CartoonUtil {
    static {
        // Runs once at class load, so every native method below is bound before any instance
        // exists.
        System.loadLibrary("noxcartoon");
    }
    /**
     * Opaque handle from nativeInit, passed to every other native call and set back to zero by
     * release.
     */
    public long nativePtr = 0;

    // Input size tier from total and available memory; 0 means the device is too weak.
    public static int deviceLevel() {
        long totalMemoryInBits = DeviceMemory.totalMemory();
        ActivityManager activityManager = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemoryInBits = memoryInfo.availMem;

        // Total memory at most 2*1024^3 gives 0, up to 4*1024^3 caps the tier at 3, and above that
        // 4 needs at least 1.2*1024^3 available bytes. For example, total 6*1024^3 with 1.1*1024^3
        // available returns 3.
        if (totalMemoryInBits <= 2 * 1024 * 1024 * 1024L) {
            return 0;
        } else if (totalMemoryInBits <= 4 * 1024 * 1024 * 1024L) {
            if (availableMemoryInBits < 0.8f * 1024 * 1024 * 1024L) {
                return 1;
            } else if (availableMemoryInBits < 1f * 1024 * 1024 * 1024L) {
                return 2;
            } else {
                return 3;
            }
        } else {
            if (availableMemoryInBits < 0.8f * 1024 * 1024 * 1024L) {
                return 1;
            } else if (availableMemoryInBits < 1f * 1024 * 1024 * 1024L) {
                return 2;
            } else if (availableMemoryInBits < 1.2f * 1024 * 1024 * 1024L) {
                return 3;
            } else {
                return 4;
            }
        }
    }

    private native long nativeInit(ByteBuffer modelBuffer, boolean useFp16, int inputWidth,
                                   int inputHeight);

    private native long nativeInit(String modelPath, boolean useFp16, int inputWidth,
                                   int inputHeight);

    private native void nativeDeinit(long nativePtr);

    private native int nativeGetOutputWidth(long nativePtr);

    private native int nativeGetOutputHeight(long nativePtr);

    private native int[] nativeInference(long nativePtr, Bitmap bmp);

    private native int[] nativeInference(long nativePtr, String imgPath);

    private native int[] nativeInference(long nativePtr, ByteBuffer buffer);

    private native int[] nativeInference(long nativePtr, int[] pixels);

    public CartoonUtil(int inputWidth, int inputHeight, int modelid) throws Exception {
        long start = System.currentTimeMillis();
        // The model file must be in place before nativeInit reads it by path, and this constructor
        // always passes false for FP16.
        if (!ModelFiles.prepare(modelid)) throw new Exception("model file prepare failed!");
        nativePtr = nativeInit(ModelFiles.modelPath(modelid), false, inputWidth, inputHeight);
        long end = System.currentTimeMillis();
    }

    public static boolean isSupported() {
        String[] abis = DeviceUtils.getABIs();
        // Only the first listed ABI is checked, and an empty list passes this test.
        if (abis.length > 0 && !"arm64-v8a".equalsIgnoreCase(abis[0])) return false;
        long totalMemoryInBits = DeviceMemory.totalMemory();
        if (totalMemoryInBits <= 2L * 1024 * 1024 * 1024) return false;
        return true;
    }

    public final Bitmap inference(String imgPath) {
        long begin = System.currentTimeMillis();
        int[] pixels = nativeInference(nativePtr, imgPath);
        if (pixels != null) {
            // Width and height are read from the native model after inference rather than taken
            // from the input size, and the returned array fills an ARGB_8888 bitmap of that size.
            Bitmap bmp = Bitmap.createBitmap(pixels, nativeGetOutputWidth(nativePtr),
                    nativeGetOutputHeight(nativePtr), Bitmap.Config.ARGB_8888);
            long cost = System.currentTimeMillis() - begin;
            return bmp;
        } else {
            return null;
        }
    }

    public static Bitmap cartoon(String imgPath, int maxSupportLevel, int modelId) {
        try {
            int deviceLevel = deviceLevel();
            // Caps the tier, so device level 4 with maxSupportLevel 2 builds a 600x600 model. A
            // level outside 1..4 leaves cartoonUtil null and returns null.
            if (deviceLevel >= maxSupportLevel) deviceLevel = maxSupportLevel;
            CartoonUtil cartoonUtil = null;
            switch (deviceLevel) {
                case 0:
                    break;
                case 1:
                    cartoonUtil = new CartoonUtil(500, 500, modelId);
                    break;
                case 2:
                    cartoonUtil = new CartoonUtil(600, 600, modelId);
                    break;
                case 3:
                    cartoonUtil = new CartoonUtil(700, 700, modelId);
                    break;
                case 4:
                    cartoonUtil = new CartoonUtil(800, 800, modelId);
                    break;
            }
            if (cartoonUtil != null) {
                Bitmap bitmap = cartoonUtil.inference(imgPath);
                // Native state is freed right after one inference, so each call prepares and loads
                // the model again.
                cartoonUtil.release();
                return bitmap;
            }
        } catch (Exception e) {
            // Failures in model preparation or in the constructor end here as a null result.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public void release() {
        nativeDeinit(nativePtr);
        // Zeroing the handle marks this instance as released.
        nativePtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Also runs release when the object is collected, passing whatever handle remains.
        release();
    }
}
