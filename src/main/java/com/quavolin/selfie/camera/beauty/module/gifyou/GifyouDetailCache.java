package com.quavolin.selfie.camera.beauty.module.gifyou;

import com.blankj.utilcode.util.GsonUtils;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the GIF list, the tapped position and the face to GifyouDetailActivity as JSON, which
 * reads and then clears it.
 */
public class GifyouDetailCache {
    public static final List<String> gifJsonList = new ArrayList<>();
    public static String faceJson;
    public static int position;

    public static void put(List<? extends Gifyou> gifs, int position, GifyouFace face) {
        gifJsonList.clear();
        if (gifs != null) {
            for (Gifyou gif : gifs) {
                gifJsonList.add(GsonUtils.toJson(gif));
            }
        }
        GifyouDetailCache.position = position;
        faceJson = face == null ? null : GsonUtils.toJson(face);
    }
}
