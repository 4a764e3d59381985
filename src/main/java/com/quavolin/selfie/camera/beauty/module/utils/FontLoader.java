/*
 * Loads the font catalogue once per process, first from the JSON cached in AppPrefs and then from
 * the server, and hands the font groups to each screen that asks. loadFonts delivers the cache,
 * parks callbacks in pendingCallbacks by class tag, and starts fetchFonts, whose result or abort
 * flushes that map. fetchFonts sends the stored fontVersion and saves fresh JSON and version on
 * success. buildFontList flattens the groups into one list marked downloaded or not.
 * getFontFolderName recovers a font's folder name from its .ttf path.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.font.FontNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.FontDownloader;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONObject;

/**
 * Font数据加载工具类，支持网络+缓存加载
 */
public class FontLoader {

    private static FontLoader instance;
    private boolean loading = false; // 标记是否正在加载
    private boolean loaded = false; // 标记是否已加载
    /**
     * Starts null, so a dispatch before any data arrives can deliver null. It is replaced by the
     * cached items or by the network result.
     */
    private List<FontNetData.FontItemBean> fontList; // 加载完成的数据
    private HashMap<Class<?>, LoadCallback> pendingCallbacks = new HashMap<>(); // 等待加载完成的回调

    private FontLoader() {}

    // 单例模式
    public static FontLoader getInstance() {
        if (instance == null) {
            synchronized (FontLoader.class) {
                if (instance == null) {
                    instance = new FontLoader();
                }
            }
        }
        return instance;
    }

    // 加载回调接口
    public interface LoadCallback {

        void onLoaded(List<FontNetData.FontItemBean> fonts);
    }

    /**
     * Flattens groups, then lists, into one font list. Each font gets status 1 when
     * FontDownloader.isMissing accepts its uid folder under getFontDir, otherwise 0. A system
     * entry always goes first, so null input still returns one item.
     */
    public static List<FontNetData.FontBean> buildFontList(Context context, List<FontNetData.FontItemBean> itemBeans) {
        List<FontNetData.FontBean> resultFonts = new ArrayList<>();
       if (itemBeans != null) {
            for (FontNetData.FontItemBean itemBean : itemBeans) {
                if (itemBean != null && itemBean.fontListBeans != null) {
                    for (FontNetData.FontListBean fontListBean : itemBean.fontListBeans) {
                        if (fontListBean != null && fontListBean.fontBeans != null) {
                            for (FontNetData.FontBean fontBean : fontListBean.fontBeans) {
                                File file = new File(FontDownloader.getFontDir(context), fontBean.uid);
                                if (!FontDownloader.isMissing(file)) {
                                    fontBean.status = 1;
                                    // resPath becomes the first .ttf file found. listFiles gives
                                    // no fixed order, and with no .ttf present resPath keeps its
                                    // earlier value.
                                    File[] files = file.listFiles();
                                    if (files != null && files.length > 0) {
                                        for (File f : files) {
                                            if (f != null && f.getName().endsWith(".ttf")) {
                                                fontBean.resPath = f.getAbsolutePath();
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    fontBean.status = 0;
                                }
                            }
                            // A whole list is added, including fonts that are not downloaded.
                            resultFonts.addAll(fontListBean.fontBeans);
                        }
                    }
                }
            }
        }

        // The system entry uses the string system for both uid and path, with status 1.
        FontNetData.FontBean defalultFontBean = new FontNetData.FontBean();
        defalultFontBean.status = 1;
        defalultFontBean.uid = "system";
        defalultFontBean.resPath = "system";
        resultFonts.add(0, defalultFontBean);
        return resultFonts;
    }

    /**
     * Same request flow as FilterLoader.fetchFilters, but against IMAGE_EDITOR_PAGE_URL without a
     * code parameter. It uses the fontVersion and fontJson keys and passes the parsed items
     * straight to the callback.
     */
    private static void fetchFonts(String currentJson, LoadCallback callback, boolean firstCall, AbortCallback abortCallback) {
        String localFontVersion = AppPrefs.getDefault().getString("fontVersion");
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(currentJson)) {
            params.put("version", "");
        } else {
            if (!TextUtils.isEmpty(localFontVersion)) {
                params.put("version", localFontVersion);
            } else {
                params.put("version", "");
            }
        }
        final String tempFontJson = currentJson;
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.IMAGE_EDITOR_PAGE_URL, params), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a first call the cache was already delivered, so failure only aborts.
                        // Otherwise it falls back to the stored JSON or to null.
                        if (!firstCall) {
                            String currentFontJson = AppPrefs.getDefault().getString("fontJson");
                            if (!TextUtils.isEmpty(currentFontJson)) {
                                FontNetData fontNetData = new Gson().fromJson(currentFontJson, FontNetData.class);
                                if (null != callback) {
                                   callback.onLoaded(fontNetData.items);
                                }
                            } else {
                                if (null != callback) {
                                   callback.onLoaded(null);
                                }
                            }
                        } else {
                            if (abortCallback != null) {
                                abortCallback.onAbort();
                            }

                        }

                        String msg = "";
                        if (e != null) {
                            msg = e.getMessage();
                        }
                        EventTracker.getInstance().logNetRequestFail("page_camera_bytedance", "font", msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String fontJson = response.body().string();
                            JSONObject jsonObject = new JSONObject(fontJson);
                            String code = jsonObject.optString("code");
                            if (TextUtils.equals(code, "0")) {
                                String version = jsonObject.optString("version");
                                // Fresh JSON is saved and delivered when the version changed or no
                                // cache existed. An unchanged version with a cache aborts on a
                                // first call.
                                if (!TextUtils.equals(version, localFontVersion) || TextUtils.isEmpty(tempFontJson)) {
                                    AppPrefs.getDefault().putString("fontVersion", version);
                                    AppPrefs.getDefault().putString("fontJson", fontJson);
                                    FontNetData fontNetData = new Gson().fromJson(fontJson, FontNetData.class);
                                    if (null != callback) {
                                        callback.onLoaded(fontNetData.items);
                                    }
                                } else {
                                    if (!firstCall) {
                                        FontNetData fontNetData = new Gson().fromJson(tempFontJson, FontNetData.class);
                                        if (null != callback) {
                                            callback.onLoaded(fontNetData.items);
                                        }
                                    } else {
                                        if (abortCallback != null) {
                                            abortCallback.onAbort();
                                        }
                                    }
                                }
                                EventTracker.getInstance().logNetRequestSuccess("page_camera_bytedance", "font");
                            } else {
                                // A non-zero code takes the failure path; an empty code is
                                // reported as unkown.
                                if (TextUtils.isEmpty(code)) {
                                    code = "unkown";
                                }
                                onFailure(null, new IOException("code:" + code));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(null, new IOException(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * Returns the folder that holds a .ttf path: a/b/c.ttf gives b, and b/c.ttf also gives b. A
     * name of c.ttf, a null, or any name not ending in .ttf comes back unchanged.
     */
    public static String getFontFolderName(String fontName) {
        String fontFileName = fontName;
        if (null != fontFileName && fontFileName.endsWith(".ttf")) {
            int lastIndex = fontFileName.lastIndexOf("/");
            if (lastIndex != -1) {
                fontFileName = fontFileName.substring(0, lastIndex);
                lastIndex = fontFileName.lastIndexOf("/");
                if (lastIndex != -1) {
                    fontFileName = fontFileName.substring(lastIndex + 1);
                }
            }
        }
        return fontFileName;
    }

    // 加载Font数据
    public void loadFonts(Context context, Class<?> classTag, LoadCallback callback) {
        // Follows the same three states as FilterLoader.loadFilters. Here fontList is replaced
        // rather than cleared and starts null, so callers can receive null.
        if (loaded) {
            if (null != callback) {
                dispatchAsync(fontList, callback);
            }
        } else {
            if (loading) {
                // A new tag is answered now with the current list and is also queued for the
                // network result.
                if (!pendingCallbacks.containsKey(classTag) && null != callback) {
                    dispatchAsync(fontList, callback);
                }
                // Rechecked under the lock because the network callback may set loaded in between.
                synchronized (FontLoader.class) {
                    if (loaded) {
                        if (null != callback) {
                            dispatchAsync(fontList, callback);
                        }
                    } else {
                        if (null != callback) {
                            pendingCallbacks.put(classTag, callback);
                        }
                    }
                }
            } else {
                loading = true;
                String fontJson = AppPrefs.getDefault().getString("fontJson");
                try {
                    if (!TextUtils.isEmpty(fontJson)) {
                        FontNetData fontNetData = new Gson().fromJson(fontJson, FontNetData.class);
                        fontList = fontNetData.items;
                        if (null != callback) {
                            dispatchAsync(fontList, callback);
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure the caller gets an empty list, while fontList is left
                    // null.
                    fontList = null;
                    e.printStackTrace();
                    if (null != callback) {
                        dispatchAsync(new ArrayList<FontNetData.FontItemBean>(), callback);
                    }
                }

                if (MiscUtils.isNetworkAvailable(context)) {
                    if (null != callback) {
                        pendingCallbacks.put(classTag, callback);
                    }
                    // firstCall is true, so a failure or an unchanged version goes to onAbort.
                    fetchFonts(fontJson, new LoadCallback() {
                        @Override
                        public void onLoaded(List<FontNetData.FontItemBean> fonts) {
                            fontList = fonts;
                            synchronized (FontLoader.class) {
                                // Set even for a null or empty result, which later calls then
                                // receive without a new request.
                                loaded = true;
                            }
                            for (LoadCallback callback : pendingCallbacks.values()) {
                                if (null != callback) {
                                    callback.onLoaded(fonts);
                                }
                            }
                            pendingCallbacks.clear();
                            if (fonts == null || fonts.size() == 0) {
                                loading = false;
                            }
                        }
                    }, true, new AbortCallback() {
                        @Override
                        public void onAbort() {
                            // With a cache, pending callbacks are dropped uncalled; they already
                            // had the cached items. Without one, they get the current list.
                            loading = false;
                            if (TextUtils.isEmpty(fontJson)) {
                                for (LoadCallback pending : pendingCallbacks.values()) {
                                    if (null != pending) {
                                        pending.onLoaded(fontList);
                                    }
                                }
                            }
                            pendingCallbacks.clear();
                        }
                    });
                } else {
                    // Offline leaves loaded false, so a later call retries. Without a cache, the
                    // caller gets fontList, which is null on a fresh start.
                    loading = false;
                    if (TextUtils.isEmpty(fontJson) && null != callback) {
                        dispatchAsync(fontList, callback);
                    }
                }
            }
        }
    }

    private interface AbortCallback {

        void onAbort();
    }

    // 异步分发数据, 实现线程间通信
    private void dispatchAsync(List<FontNetData.FontItemBean> fonts, LoadCallback callback) {
        // Delivers on the ThreadUtils IO pool, off the main thread, passing the same list object.
        com.blankj.utilcode.util.ThreadUtils.executeByIo(new com.blankj.utilcode.util.ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                callback.onLoaded(fonts);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

}
