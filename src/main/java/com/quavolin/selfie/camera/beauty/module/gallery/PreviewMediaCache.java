/*
 * Static list used to hand media to PicturePreviewActivity. getMediaList returns the live list for
 * callers to fill, and the activity copies it and then clears it.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;

import java.util.ArrayList;
import java.util.List;

public class PreviewMediaCache {
    private static List<MediaData> mediaList = new ArrayList<>();

    public static void clear() {
        mediaList.clear();
    }

    public static List<MediaData> getMediaList() {
        return mediaList;
    }
}
