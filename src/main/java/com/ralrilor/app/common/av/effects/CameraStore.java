/*
 * Process-wide singleton that caches the device's camera ID list and its preview sizes both in
 * memory and in an MMKV store, so camera queries can be skipped after a restart. Each getter
 * returns the in-memory array when it is non-empty and otherwise falls back to the persisted
 * value. Each setter updates memory and writes the store. The enabled flag lives only in memory
 * and starts as true.
 */
package com.ralrilor.app.common.av.effects;

import android.text.TextUtils;
import android.util.Size;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.List;

public class CameraStore {
    private static CameraStore instance;

    private final com.tencent.mmkv.MMKV store = MMKV.mmkvWithID("noxAV", 0);

    public static CameraStore getInstance() {
        if (instance == null) {
            synchronized (CameraStore.class) {
                if (instance == null) {
                    instance = new CameraStore();
                }
            }
        }
        return instance;
    }

    private CameraStore(){}

    private boolean enabled = true;

    public String[] getCameraList() {
        if (cameraList != null && cameraList.length > 0) {
            return cameraList;
        } else {
            if (store != null) {
                String list = store.getString("avCameraList","");
                // The list is persisted as an "&"-joined string. A stored value without "&", such
                // as a single ID, yields null here, as does an empty one. IDs loaded from the
                // store are not cached back into memory.
                return (!TextUtils.isEmpty(list) && list.contains("&")) ? list.split("&") : null;
            }
        }
        return null;
    }

    public PreviewSize[] getPreviewSizeList() {
        if (previewSizes != null && previewSizes.length > 0) {
            return previewSizes;
        } else {
            if (store != null) {
                String list = store.getString("key_preiviewSize", "");
                if (!TextUtils.isEmpty(list)) {
                    // The decoded JSON list is cached in previewSizes, so later calls skip the
                    // store.
                    List<PreviewSize> list1 = GsonUtils.fromJson(list,new TypeToken<List<PreviewSize>>(){}.getType());
                    previewSizes = list1.toArray(new PreviewSize[0]);
                    return previewSizes;
                }
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private String[] cameraList;
    /**
     * Memory is updated even for null or empty input, but only a non-empty list is written. For
     * example, {"0","1"} is stored as "0&1", with no trailing separator, because i counts the
     * items already appended.
     */
    public void setCameraList(String[] cameraList) {
        this.cameraList = cameraList;
        if (store != null && cameraList != null && cameraList.length > 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (String item : cameraList) {
                i++;
                builder.append(item);
                if (i < cameraList.length) {
                    builder.append("&");
                }
            }
            store.putString("avCameraList", builder.toString());
        }
    }

    private PreviewSize[] previewSizes;


    /**
     * Converts each Size to a PreviewSize in the same order, then writes both memory and JSON.
     * Null or empty input leaves the previous sizes untouched.
     */
    public void setPreviewSizes(Size[] sizes) {
        if (store != null && sizes != null && sizes.length > 0) {
            PreviewSize[] previewSizes1 = new PreviewSize[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                PreviewSize size = new PreviewSize();
                size.setWidth(sizes[i].getWidth());
                size.setHeight(sizes[i].getHeight());
                previewSizes1[i] = size;
            }
            previewSizes = previewSizes1;
            store.putString("key_preiviewSize", GsonUtils.toJson(previewSizes1));
        }
    }
}
