/*
 * Fetches the video template list over HTTP and hands it to a TemplateListCallback, caching each
 * new response in AppPrefs. The request sends the last stored template version. A success response
 * with a different version replaces the cache and is parsed. Every other outcome (network error,
 * non-zero code, same version, bad body, or an empty parse) goes through onFailure, which replays
 * the cached JSON if it still yields items and otherwise reports onError. Both paths parse with
 * parseVideoInfos.
 */
package com.quavolin.selfie.camera.beauty.module.template;

import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.template.TemplateNetData;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.google.gson.Gson;
import com.ralrilor.app.common.template.bean.TemplateInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TemplateListLoader {

    /**
     * The callback may be null; every delivery checks it. The stored version is kept in a final
     * local, so onResponse compares against the value that was sent, not whatever AppPrefs holds
     * by then.
     */
    public static void fetchTemplateList(TemplateListCallback callback) {
        final String packageVersion = AppPrefs.getDefault().getString("templateVersion");
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(packageVersion)) {
            params.put("version", packageVersion);
        } else {
            params.put("version", "");
        }
        params.put("code", "vmaker");
        String url = ApiUrls.buildBodyUrl(ApiUrls.TPL_VIDEO_PAGE_URL, params);
        NetworkClient.getInstance().getAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Fall back to the last cached response
                String cacheJson = AppPrefs.getDefault().getString("templateJson");
                try {
                    // With no cache, the original IOException is reported; a cache that parses to
                    // no items is reported the same way.
                    if (!TextUtils.isEmpty(cacheJson)) {
                        TemplateNetData data = new Gson().fromJson(cacheJson, TemplateNetData.class);
                        List<VideoInfo> items = parseVideoInfos(data);
                        if (ThemeUtils.isNotEmpty(items)) {
                            if (callback != null) {
                                callback.onLoaded(items);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                } catch (Exception ex) {
                    // Malformed cached JSON lands here, and the parse exception is reported
                    // instead of the network one.
                    if (callback != null) {
                        callback.onError(ex);
                    }
                }
                // The failure event is logged even when the cache was served to the callback.
                String msg = e != null ? e.getMessage() : "";
                EventTracker.getInstance().logNetRequestFail("page_tpl_video", "vmaker", msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String respContent = response.body().string();
                    JSONObject jsonObj = new JSONObject(respContent);
                    // A code of "0" marks success. Any other code, including an absent one
                    // reported as "unkown", becomes an IOException so the cache fallback runs.
                    String code = jsonObj.optString("code");
                    if (TextUtils.equals(code, "0")) {
                        String version = jsonObj.optString("version");
                        // A version equal to the one sent means the cache is current, so the
                        // cached JSON is served through onFailure instead of the new body. Only a
                        // differing version overwrites the cache, and it does so before parsing,
                        // so a new body that parses to nothing still replaces the stored JSON and
                        // then fails the fallback too.
                        if (!TextUtils.equals(version, packageVersion)) {
                            AppPrefs.getDefault().putString("templateVersion", version);
                            AppPrefs.getDefault().putString("templateJson", respContent);
                            TemplateNetData data = new Gson().fromJson(respContent, TemplateNetData.class);
                            List<VideoInfo> items = parseVideoInfos(data);
                            if (ThemeUtils.isNotEmpty(items)) {
                                if (callback != null) {
                                    callback.onLoaded(items);
                                }
                                EventTracker.getInstance().logNetRequestSuccess("page_tpl_video", "vmaker");
                            } else {
                                onFailure(null, new IOException("null ignore"));
                            }
                        } else {
                            onFailure(null, new IOException("same ignore"));
                        }
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            code = "unkown";
                        }
                        onFailure(null, new IOException("code:" + code));
                    }
                } catch (Exception e) {
                    // Body read and JSON errors, such as a non-JSON body, also go through the
                    // cache fallback.
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * Uses only the video list of the first item and, for each entry, copies its uid into
     * templateId as a long; for example, uid "1024" becomes 1024. Because every exception is
     * caught, null data, an empty items list, a missing TemplateInfo or a non-numeric uid all give
     * null, and so does an empty video list.
     */
    private static List<VideoInfo> parseVideoInfos(TemplateNetData data) {
        try {
            List<TemplateNetData.ItemsBean> items = data.getItems();
            TemplateNetData.ItemsBean bean = items.get(0);
            List<VideoInfo> videoInfos = bean.getVideoInfoList();
            if (ThemeUtils.isNotEmpty(videoInfos)) {
                for (VideoInfo info : videoInfos) {
                    TemplateInfo templateInfo = info.getTemplateInfo();
                    long templateId = Long.parseLong(templateInfo.getUid());
                    templateInfo.setTemplateId(templateId);
                }
                return videoInfos;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Receives either a non-empty parsed list or the error that ended both the request and the
     * cache fallback.
     */
    public interface TemplateListCallback {

        void onLoaded(List<VideoInfo> videoInfos);

        void onError(Throwable error);

    }

}
