/*
 * Keeps the sticker list in memory. The copy cached in AppPrefs ("gifStaticJson") is shown first,
 * then the server is asked for a newer version. loadStickers drives the flow: it parses the stored
 * json and hands it to the caller through notifyCallback on an IO thread, files the caller's
 * callback by class in pendingCallbacks, and calls fetchStickers. The fetch's success handler
 * replaces gifItems, sets loaded and replays every pending callback. The loading and loaded flags
 * route later calls: once loaded, callers get the in-memory list, and while loading they are
 * queued. applyColors and findColorRes fill in missing colors on parsed items, and the static
 * helpers build rounded backgrounds from those colors.
 */
package com.quavolin.selfie.camera.beauty.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.gif.GifStaticData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class StickerCache {
    private static StickerCache instance = null;

    /**
     * Fallback background: fills with sticker_default_color and rounds the corners by 7dp
     * converted to pixels through the display metrics, so at density 3.0 the radius is 21px.
     */
    public static GradientDrawable createDefaultBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(context.getResources().getColor(R.color.sticker_default_color));
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
        return drawable;
    }

    /**
     * Same rounded shape as createDefaultBackground but with a parsed color. Color.parseColor
     * throws on a malformed string, and then this returns null, which leaves the caller to pick a
     * fallback.
     */
    public static GradientDrawable createBackground(Context context, String color) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(color));
            drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()));
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private StickerCache() {}

    /**
     * Creates the shared instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static StickerCache getInstance() {
        if (instance == null) {
            synchronized (StickerCache.class) {
                if (instance == null) {
                    instance = new StickerCache();
                }
            }
        }
        return instance;
    }

    /**
     * Set at the start of a loadStickers run. Cleared when the fetch fails, the device is offline,
     * or an empty or null list arrives.
     */
    private boolean loading = false;
    /**
     * Becomes true once fetchStickers delivers any list, including an empty one. After that,
     * loadStickers answers from gifItems without a request.
     */
    private boolean loaded = false;

    /**
     * Callbacks waiting for the network result, keyed by the caller's class. A later call from the
     * same class replaces the earlier callback instead of adding a second one.
     */
    private HashMap<Class<?>, StickerCallback> pendingCallbacks = new HashMap<>();

    /**
     * Holds the parsed cached items first and the fetched list later. It is null when cached json
     * fails to parse or the fetch delivers null.
     */
    private List<GifStaticData.GifStaticItemBean> gifItems;

    /**
     * With no usable cached json, an empty version is sent so the server returns the full list even
     * if a version is stored.
     */
    private static void fetchStickers(String storedGifJson, StickerCallback callback, boolean networkOnly, FailureCallback failureCallback) {
        // The stored version counts only when the stored json also parses. cacheUsable is final,
        // so the response handler judges against the same state the request was built from.
        String gifVersion = AppPrefs.getDefault().getString("gifStaticVersion");
        final boolean cacheUsable = isCacheUsable(storedGifJson);
        HashMap<String, Object> map = new HashMap<>();
        if (!cacheUsable) {
            map.put("version", "");
        } else if (!TextUtils.isEmpty(gifVersion)) {
            map.put("version", gifVersion);
        } else {
            map.put("version", "");
        }

        // A fixed category code, so the shared page endpoint returns the sticker list.
        map.put("code", "sticker");

        // OkHttp runs both handlers on its own callback thread, so the callbacks passed in are
        // invoked on that thread as well.
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.CAMERA_BYTEDANCE_PAGE_URL, map), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When stale data is accepted, the stored json is re-read from prefs and
                // delivered; if it is empty, the callback gets null. loadStickers passes
                // networkOnly true, so in its case only failureCallback fires.
                if (!networkOnly) {
                    String json = AppPrefs.getDefault().getString("gifStaticJson");
                    if (!TextUtils.isEmpty(json)) {
                        GifStaticData staticData = new Gson().fromJson(json, GifStaticData.class);
                        if (callback != null) {
                            callback.onLoaded(staticData.items);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoaded(null);
                        }
                    }
                } else {
                    if (failureCallback != null) {
                        failureCallback.onFailure();
                    }
                }
                // Logged on both branches, including server-code and parse errors that onResponse
                // routes here with a null call.
                String message = "";
                if (e!=null){
                    message = e.getMessage();
                }else {
                    message = "";
                }
                EventTracker.getInstance().logNetRequestFail("page_camera_bytedance","sticker",message);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body string is kept so it can be stored unchanged as
                    // gifStaticJson.
                    String data = response.body().string();
                    JSONObject json = new JSONObject(data);
                    String code = json.optString("code");
                    // "0" is the server's success code. Any other code, or a missing one, is
                    // turned into a failure whose message reads "code:unkown" when the code is
                    // empty.
                    if (TextUtils.equals(code, "0")) {
                        String version = json.optString("version");
                        // A newer version from the server replaces the cached json
                        if (!cacheUsable || TextUtils.isEmpty(gifVersion) || (!TextUtils.isEmpty(version) && version.compareTo(gifVersion) > 0)) {

                            // Version and json are stored together, so the next request sends the
                            // version that matches the cached list. Example: stored "3", server
                            // "4"; "4".compareTo("3") > 0, so the list is replaced. An empty
                            // server version never counts as newer unless the cache is unusable or
                            // no version is stored.
                            AppPrefs.getDefault().putString("gifStaticVersion", version);
                            AppPrefs.getDefault().putString("gifStaticJson", data);

                            GifStaticData staticData = new Gson().fromJson(data, GifStaticData.class);
                            if (callback != null) {
                                callback.onLoaded(staticData.items);
                            }
                        } else if (!networkOnly) {
                            GifStaticData staticData = new Gson().fromJson(storedGifJson, GifStaticData.class);
                            if (callback != null) {
                                callback.onLoaded(staticData.items);
                            }
                        } else {
                            if (failureCallback != null) {
                                failureCallback.onFailure();
                            }
                        }
                        // Success is logged for any "0" response, even when the result went to
                        // failureCallback.
                        EventTracker.getInstance().logNetRequestSuccess("page_camera_bytedance","sticker");
                    } else {
                        // Non-"0" codes reuse onFailure, so the fallback and the failure logging
                        // stay in one place.
                        String newCode = TextUtils.isEmpty(code) ? "unkown" : code;
                        onFailure(null, new IOException("code:" + newCode));
                    }
                } catch (Exception e) {
                    // Parse errors and any other exception in this handler go to onFailure with
                    // the exception's message.
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    public interface StickerCallback {
        void onLoaded(List<GifStaticData.GifStaticItemBean> bizList);
    }

    /**
     * A cache is usable only if it is non-empty and Gson parses it to a non-null object. Malformed
     * json lands in the catch and yields false.
     */
    private static boolean isCacheUsable(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            return new Gson().fromJson(json, GifStaticData.class) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private interface FailureCallback {
        void onFailure();
    }

    /**
     * Returns the colorRes of the first static image in a non-auto item whose imageUrl matches;
     * that color may itself be empty. Returns "" when the list is null or empty, or nothing
     * matches.
     */
    private static String findColorRes(List<GifStaticData.GifStaticItemBean> gifItems, String imageUrl) {
        if (gifItems != null && gifItems.size() > 0) {
            for (GifStaticData.GifStaticItemBean gifItem : gifItems) {
                boolean isAutoType = gifItem.code.endsWith("_auto");
                if (!isAutoType) {
                    for (GifStaticData.StaticImgBean staticItem : gifItem.staticImgBeans) {
                        if (TextUtils.equals(imageUrl, staticItem.imageUrl)) {
                            return staticItem.colorRes;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * The callback runs on a ThreadUtils IO thread rather than the caller's thread, and onSuccess
     * does nothing. doInBackground calls the callback directly, so callers check for null before
     * calling this.
     */
    private void notifyCallback(final List<GifStaticData.GifStaticItemBean> gifItems, final StickerCallback callback) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

            @Override
            public Object doInBackground() throws Throwable {
                callback.onLoaded(gifItems);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

    /**
     * Works in two passes, and the order matters. Non-auto items first take missing colors from
     * their config. Auto items then copy colors from non-auto images with the same url, and
     * findColorRes reads the colors the first pass just set.
     */
    public static void applyColors(List<GifStaticData.GifStaticItemBean> gifItems) {
        if (gifItems != null && gifItems.size() > 0) {
            for (GifStaticData.GifStaticItemBean gifItem : gifItems) {
                // Items without config.bgColor are skipped by the first pass, so their images'
                // colorRes and the item's childColor are left as they were.
                if (gifItem.config != null && !TextUtils.isEmpty(gifItem.config.bgColor)) {
                    boolean isAutoType = gifItem.code.endsWith("_auto");
                    if (!isAutoType) {
                        for (GifStaticData.StaticImgBean staticItem : gifItem.staticImgBeans) {
                            if (TextUtils.isEmpty(staticItem.colorRes)) {
                                staticItem.colorRes = gifItem.config.bgColor;
                            }
                            // childColor prefers config.iconBgColor. Otherwise it takes the
                            // colorRes of the image whose url equals iconUrl. Once set, later
                            // images in the loop leave it alone.
                            if (TextUtils.isEmpty(gifItem.childColor)) {
                                if (gifItem.config != null && !TextUtils.isEmpty(gifItem.config.iconBgColor)) {
                                    gifItem.childColor = gifItem.config.iconBgColor;
                                } else {
                                    if (TextUtils.equals(gifItem.iconUrl, staticItem.imageUrl)) {
                                        gifItem.childColor = staticItem.colorRes;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Auto items take their colors from the matching non-auto items
            for (GifStaticData.GifStaticItemBean gifItem : gifItems) {
                boolean isAutoType = gifItem.code.endsWith("_auto");
                if (isAutoType) {
                    for (GifStaticData.StaticImgBean staticItem : gifItem.staticImgBeans) {
                        // Example: an auto image with url U and an empty colorRes copies "#FF0000"
                        // from a non-auto image with url U. If nothing matches, config.bgColor is
                        // used, and it may be empty too.
                        if (TextUtils.isEmpty(staticItem.colorRes)) {
                            staticItem.colorRes = findColorRes(gifItems, staticItem.imageUrl);
                        }
                        if (gifItem.config != null) {
                            if (TextUtils.isEmpty(staticItem.colorRes)) {
                                staticItem.colorRes = gifItem.config.bgColor;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search over every item's images for a matching uid. Returns "" when the list is null,
     * the uid is empty, or nothing matches.
     */
    public String getImageUrl(String gifUid) {
        if (gifItems != null && !TextUtils.isEmpty(gifUid)) {
            for (GifStaticData.GifStaticItemBean gifItem : gifItems) {
                if (gifItem != null) {
                    for (GifStaticData.StaticImgBean item : gifItem.staticImgBeans) {
                        if (TextUtils.equals(item.uid, gifUid)) {
                            return item.imageUrl;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Callers may get more than one delivery: cached items right away and the fetched list later.
     * All of them arrive off the calling thread.
     */
    public void loadStickers(Context context, Class<?> cls, StickerCallback callback) {
        // Once loaded, each caller gets the in-memory list, which is null if the fetch delivered
        // null.
        if (loaded) {
            if (callback != null) {
                notifyCallback(gifItems, callback);
            }
            return;
        }
        if (loading) {
            // A class not yet pending first gets the current items. Inside the lock, it then
            // either gets the items again, if loading finished in the meantime, or is queued for
            // the network result.
            if (!pendingCallbacks.containsKey(cls) && callback != null) {
                notifyCallback(gifItems, callback);
            }
            synchronized (StickerCache.class) {
                if (loaded) {
                    if (callback != null) {
                        notifyCallback(gifItems, callback);
                    }
                } else if (callback != null) {
                    pendingCallbacks.put(cls, callback);
                }
                return;
            }
        }

        // Set before the cache read, so calls arriving during this run take the branch above.
        loading = true;

        String storedGifJson = AppPrefs.getDefault().getString("gifStaticJson");
        try {
            // The cache comes first: stored json is parsed and handed over at once, before any
            // request. Empty stored json delivers nothing here.
            if (!TextUtils.isEmpty(storedGifJson)) {
                GifStaticData staticData = new Gson().fromJson(storedGifJson, GifStaticData.class);
                gifItems = staticData.items;
                if (callback != null) {
                    notifyCallback(gifItems, callback);
                }
            }
        } catch (Exception e) {
            // On a parse failure, the items are cleared and the caller receives an empty list
            // rather than null.
            gifItems = null;
            e.printStackTrace();
            if (callback != null) {
                notifyCallback(new ArrayList<GifStaticData.GifStaticItemBean>(), callback);
            }
        }

        // Only when online is the caller queued under its class to receive the fetched list.
        if (MiscUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                pendingCallbacks.put(cls, callback);
            }
            fetchStickers(storedGifJson, new StickerCallback() {
                @Override
                public void onLoaded(List<GifStaticData.GifStaticItemBean> bizList) {
                    // Runs on the OkHttp thread and calls the pending callbacks directly, not
                    // through notifyCallback. An empty or null list resets loading, but loaded
                    // stays true.
                    gifItems = bizList;
                    synchronized (StickerCache.class) {
                        loaded = true;
                    }
                    for (StickerCallback item : pendingCallbacks.values()) {
                        if (item != null) {
                            item.onLoaded(bizList);
                        }
                    }
                    pendingCallbacks.clear();
                    if (bizList == null || bizList.size() == 0) {
                        loading = false;
                    }
                }
            }, true, new FailureCallback() {
                @Override
                public void onFailure() {
                    // With a cache, pending callbacks are dropped without being called; without
                    // one, they get the current items. loaded stays false, so the next call
                    // fetches again.
                    loading = false;
                    if (TextUtils.isEmpty(storedGifJson)) {
                        for (StickerCallback item : pendingCallbacks.values()) {
                            if (item != null) {
                                item.onLoaded(gifItems);
                            }
                        }
                    }
                    pendingCallbacks.clear();
                }
            });
        } else {
            // Offline ends the run at once. A caller that already got cached items gets nothing
            // more; with no cache, the caller receives whatever gifItems holds, which is null on a
            // first load.
            loading = false;
            if (TextUtils.isEmpty(storedGifJson) && callback != null) {
                notifyCallback(gifItems, callback);
            }
        }
    }
}
