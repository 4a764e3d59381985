/*
 * Keeps one shared home-feed loader that can answer a load twice. It first parses the feed JSON
 * stored in AppPrefs and hands it to the listener at once, on the caller's thread. It then asks
 * the server, and OkHttp answers on its background thread. The request carries the stored version,
 * the code "trending" and the language from applyLocalizedStrings, which stays empty until that
 * method runs. A reply is stored and reported only when it parses, has items and carries a version
 * other than the one sent.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavolin.selfie.camera.beauty.common.bean.home.TrendingNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The home feed (banners and trending items). A load reports the stored feed first, if there is
 * one, then asks the server with the stored version and reports and stores a newer reply. Replies
 * come on a background thread.
 */
public class TrendingDataManager {

    private static final String KEY_JSON = "trendingJson";
    private static final String KEY_VERSION = "trendingVersion1";

    private static volatile TrendingDataManager instance;

    private String language = "";

    public interface TrendingLoadListener {
        void onLoaded(TrendingNetData trendingNetData, boolean fromCache);
    }

    public static TrendingDataManager getInstance() {
        // Double-checked locking: the volatile field lets threads that skip the lock see the
        // instance built inside it.
        if (instance == null) {
            synchronized (TrendingDataManager.class) {
                if (instance == null) {
                    instance = new TrendingDataManager();
                }
            }
        }
        return instance;
    }

    /** The feed is asked for in the language the screen is shown in. */
    public void applyLocalizedStrings(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        language = locale == null ? "" : locale.getLanguage();
    }

    public void loadTrending(Context context, Class<?> page, TrendingLoadListener listener) {
        String cached = AppPrefs.getDefault().getString(KEY_JSON);
        String version = AppPrefs.getDefault().getString(KEY_VERSION, "");
        // With no stored feed the version is sent empty, so any reply whose version is not "" is
        // taken, even if an old version key survived.
        if (TextUtils.isEmpty(cached)) {
            version = "";
        } else {
            try {
                TrendingNetData data = new Gson().fromJson(cached, TrendingNetData.class);
                if (data != null) {
                    listener.onLoaded(data, true);
                }
            } catch (RuntimeException e) {
                // A stored feed that does not parse is only logged; the request still goes out
                // with the stored version.
                LogUtils.logDebug("stored trending feed unreadable: " + e);
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", version);
        params.put("code", "trending");
        params.put("language", language);
        // The callback needs a final copy, because version is reassigned above and cannot be
        // captured by the anonymous class.
        final String sentVersion = version;
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.HOME_VIDEO_PAGE_URL, params), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures are only logged and the listener is not called, so a caller that got
                // the cached feed keeps showing it.
                LogUtils.logDebug(page.getSimpleName() + " trending request failed: " + e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String json;
                // try-with-resources closes the body on every path, the early return included.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        LogUtils.logDebug(page.getSimpleName() + " trending request answered " + response.code());
                        return;
                    }
                    json = body.string();
                }
                TrendingNetData data;
                try {
                    data = new Gson().fromJson(json, TrendingNetData.class);
                } catch (RuntimeException e) {
                    LogUtils.logDebug("trending reply unreadable: " + e);
                    return;
                }
                // An unchanged version means nothing new: with "5" sent, a reply of "5" is dropped
                // and a reply of "6" is stored and reported.
                if (data == null || data.items == null || TextUtils.equals(data.version, sentVersion)) {
                    return;
                }
                // The JSON is stored as received, so the next load parses exactly this text, and
                // its version is stored beside it.
                AppPrefs.getDefault().putString(KEY_JSON, json);
                AppPrefs.getDefault().putString(KEY_VERSION, data.version);
                // This runs on OkHttp's background thread, so a listener that touches views has to
                // move to the main thread.
                listener.onLoaded(data, false);
            }
        });
    }
}
