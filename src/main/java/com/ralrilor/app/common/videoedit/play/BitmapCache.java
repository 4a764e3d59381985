/*
 * Holds decoded bitmaps for a fixed list of image paths in a map keyed by path, so frames can be
 * fetched by index during playback without decoding. preload fills the map for every existing file
 * through the cropping loader. loadBitmapSafe, decodeBitmap and loadResourceBitmap fill it one
 * entry at a time and return a 1 by 1 placeholder instead of null. getBitmap and getBitmaps only
 * read the map, so a loading method must run first. recycleAll empties the map but keeps the
 * paths, so preload can refill it.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.ralrilor.app.common.ve.gl.BitmapLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于图片的获取
 */

public class BitmapCache {
    /**
     * Passed unchanged to BitmapLoader.loadCroppedBitmap on every load through loadBitmap.
     */
    private final int imageRatio;
    private AtomicInteger nextIndex = new AtomicInteger(0);
    /**
     * Private copy of the constructor's list; stays empty when that list is null, which makes
     * getBitmap and getBitmaps report errors.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Shared by all the loading methods, so an entry stored by one is returned by the others.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public BitmapCache(List<String> imagePaths, int imageRatio) {
        this.imageRatio = imageRatio;
        if (imagePaths != null) {
            paths.clear();
            paths.addAll(imagePaths);
            nextIndex.set(0);
        }
    }

    /**
     * Reads only the map and never decodes; returns null when nothing is cached or the slot's path
     * is empty or not loaded. Indices past the end wrap, so with 3 paths index 4 reads slot 1.
     */
    private Bitmap getBitmapAt(int index) {
        if (bitmapCache.size() == 0) {
            return null;
        }
        if (index >= paths.size()) {
            index = index % paths.size();
        }
        String path = paths.get(index);
        if (!TextUtils.isEmpty(path)) {
            return bitmapCache.get(path);
        }
        return null;
    }

    /**
     * Keeps input order and yields one non-null bitmap per path; a null list gives an empty
     * result.
     */
    public List<Bitmap> loadBitmaps(List<String> paths) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                Bitmap bitmap = loadBitmapSafe(paths.get(i));
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    public List<Bitmap> decodeBitmaps(List<String> paths) {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                Bitmap bitmap = decodeBitmap(paths.get(i));
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    public int size() {
        return paths.size();
    }

    /**
     * Decodes from disk every time and neither reads nor writes the map.
     */
    public Bitmap loadBitmap(String path) {
       return BitmapLoader.loadCroppedBitmap(path, imageRatio);
    }

    public void getBitmap(int reqIndex, BitmapCallback callback) {
        if (paths.isEmpty() && callback != null) {
            callback.onError("");
            return;
        }
        Bitmap filteredBitmap;
        int nextIndex = reqIndex;
        if (reqIndex == -1) {
            nextIndex = paths.size() - 1;
        }
        filteredBitmap = getBitmapAt(nextIndex);
        if (callback != null) {
            if (filteredBitmap != null) {
                callback.onBitmapLoaded(filteredBitmap);
            } else {
                callback.onError("");
            }
        }
    }

    public void getBitmaps(int start, int maxRequest, BitmapsCallback callback) {
        if (paths.isEmpty() && callback != null) {
            callback.onError("");
            return;
        }
        int nextIndex = start;
        if (start == -1) {
            nextIndex = paths.size() - 1;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        // Slots wrap through getBitmapAt, so with 3 paths, start -1 and maxRequest 3 the slots
        // read are 2, 0, 1.
        for (int i = 0; i < maxRequest; i++) {
            Bitmap filteredBitmap = getBitmapAt(nextIndex + i);
            bitmaps.add(filteredBitmap);
        }
        if (callback != null) {
            // The list always holds maxRequest entries, some possibly null, so this error is sent
            // only when maxRequest is zero or less.
            if (bitmaps.size() != 0) {
                callback.onBitmapsLoaded(bitmaps);
            } else {
                callback.onError("");
            }
        }
    }

    public void preload() {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        // Skips missing files, loads absent entries and reloads null or recycled ones, leaving
        // live cached bitmaps untouched.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
                if (bitmapCache == null || !bitmapCache.containsKey(path)) {
                    Bitmap bitmap = loadBitmap(path);
                    if (bitmap != null) {
                        bitmapCache.put(path, bitmap);
                    }
                } else {
                    Bitmap bitmapFromCache = bitmapCache.get(path);
                    if (bitmapFromCache == null || bitmapFromCache.isRecycled()) {
                        Bitmap bitmap = loadBitmap(path);
                        if (bitmap != null) {
                            bitmapCache.put(path, bitmap);
                        }
                    }
                }
            }
        }
    }


    public Bitmap loadBitmapSafe(String path) {
        if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
            if (bitmapCache != null && bitmapCache.containsKey(path)) {
                Bitmap bitmapFromCache = bitmapCache.get(path);
                if (bitmapFromCache != null && !bitmapFromCache.isRecycled()) {
                    return bitmapFromCache;
                }
            }
        } else {
            // A missing file gets a fresh placeholder that is not cached.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = null;
        // Loader exceptions are swallowed, and the uncached placeholder below is returned instead.
        try {
            bitmap = loadBitmap(path);
        } catch (Exception e) {
        }
        if (bitmap != null) {
            bitmapCache.put(path, bitmap);
            return bitmap;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public Bitmap loadResourceBitmap(int index, @DrawableRes int rid) {
        if (bitmapCache != null && bitmapCache.containsKey(String.valueOf(index))) {
            Bitmap bitmapFromCache = bitmapCache.get(String.valueOf(index));
            if (bitmapFromCache != null && !bitmapFromCache.isRecycled()) {
                return bitmapFromCache;
            }
        }
        Bitmap bitmap = null;
        try {
            // Keyed by the index as a string, so these entries share the map with paths and are
            // recycled with them.
            bitmap = BitmapLoader.decodeResourceScaled(rid, 720, 720);
        } catch (Exception e) {
        }
        if (bitmap != null) {
            bitmapCache.put(String.valueOf(index), bitmap);
            return bitmap;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public Bitmap decodeBitmap(String path) {
        if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
            if (bitmapCache != null && bitmapCache.containsKey(path)) {
                Bitmap bitmapFromCache = bitmapCache.get(path);
                if (bitmapFromCache != null && !bitmapFromCache.isRecycled()) {
                    return bitmapFromCache;
                }
            }
        } else {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Bitmap bitmap = null;
        try {
            // Plain decode with no crop, but cached under the same path key as loadBitmapSafe, so
            // whichever method loads a path first decides what both return.
            bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(path);
        } catch (Exception e) {
        }
        if (bitmap != null) {
            bitmapCache.put(path, bitmap);
            return bitmap;
        }
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    public void recycleAll() {
        if (bitmapCache != null && bitmapCache.size() > 0) {
            try {
                Iterator<String> iterator = bitmapCache.keySet().iterator();
                while (iterator.hasNext()) {
                    String path = iterator.next();
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap = bitmapCache.get(path);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Removing through the iterator keeps the loop valid; clear below
                            // drops the entries that were null, recycled or had an empty key.
                            iterator.remove();
                            bitmap.recycle();
                        }
                    }
                }
                bitmapCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
