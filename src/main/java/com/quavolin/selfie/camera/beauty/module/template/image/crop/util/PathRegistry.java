/*
 * Keeps two thread-safe maps linking input and output paths. registerPath fills both maps, and
 * resolvePath looks up the reverse map to turn a cropped path back into its source.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.crop.util;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

// Remembers which input path each cropped output path came from
public class PathRegistry {
    private static ConcurrentHashMap<String, String> forwardMap = new ConcurrentHashMap<>(),
            reverseMap = new ConcurrentHashMap<>();

    /**
     * For example, after registerPath("/a.jpg", "/b.jpg"), resolvePath("/b.jpg") returns "/a.jpg";
     * a path that is unknown, empty or null is returned unchanged.
     */
    public static String resolvePath(String path) {
        String result;
        if (TextUtils.isEmpty(path)) {
            result = path;
        } else if (reverseMap.containsKey(path)) {
            result = reverseMap.get(path);
        } else {
            result = path;
        }
        return result;
    }

    public static void registerPath(String inPath, String outPath) {
        if (!TextUtils.isEmpty(inPath) && !TextUtils.isEmpty(outPath)) {
            forwardMap.put(inPath, outPath);
            reverseMap.put(outPath, inPath);
        }
    }
}
