/*
 * Loads a list of camera styles and keeps it in memory, answering the first caller at once from a
 * saved or built-in copy and then again from the server. loadStyles guards the work with the
 * loading and loaded flags. The first call reads the JSON saved in AppPrefs under dataKey, or the
 * built-in default JSON, and hands it to the callback on an IO thread. When the device is online
 * it then calls fetchFromNetwork with that saved data so the server can be asked for a newer
 * version. Callers that arrive while a fetch runs are parked in pendingCallbacks: they are called
 * when the fetch delivers styles and dropped when it fails. toStyleBeans turns a parsed response
 * into StyleBean objects for display, and getStyleDrawable maps a style name to a drawable
 * resource id.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleBeanConfig;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleNetData;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.sticker.StickerCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Loader responsible for fetching and caching style data
 */
public abstract class StyleLoader {

    /**
     * True from the start of the first load until the network step ends in an error, an unchanged
     * server version, an empty result or no network. After a non-empty network result it stays
     * true and loaded also becomes true.
     */
    private boolean loading = false;
    /**
     * Set only after the network fetch delivers styles; once true, loadStyles answers every call
     * from styleList without reading storage or the network again.
     */
    private boolean loaded = false;
    /**
     * In normal use holds one parsed StyleNetData, the whole response, and is refilled in place by
     * each load; dispatchCallback is given this same list object.
     */
    private ArrayList<StyleNetData> styleList = new ArrayList<>();

    /**
     * Endpoint, plus the code value sent with every request; versionKey and dataKey are the
     * AppPrefs keys holding the last server version string and the raw response body.
     */
    private String apiUrl;
    private String code;
    private String versionKey;
    private String dataKey;
    /**
     * Built-in response in the same shape as the server's, parsed only when nothing is saved under
     * dataKey; it is never written to AppPrefs, so the next fetch still sends an empty version.
     */
    private String defaultStyleJson = "{\"code\":0,\"msg\":\"\",\"baseData\":{\"regionCode\":\"default\"},\"items\":[{\"id\":229,\"title\":\"风格数据集\",\"code\":\"camera_style\",\"dataSetCode\":\"camera_style\",\"scope\":\"camera_style\",\"list\":[{\"uid\":\"8e0444db884f6d61\",\"styleConfig\":{\"filter\":{\"intensity\":90,\"uid\":\"bc7f558ccc472f88\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/filter\\/33f3ed7da847668b2074fad8d3600755.zip\",\"imageUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/filter\\/30c81ccbc3251a3a18848f8ca2856b97.png\"},\"lip\":{\"intensity\":90,\"uid\":\"5082968fb55066f5\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/makeup\\/7ba2005eb1d96645aff5916bd97c3f3a.zip\"},\"eyebrow\":{\"intensity\":50,\"uid\":\"37c6708e7eb2c2a8\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/makeup\\/5dede3f3ceb458163e661d80e695be78.zip\"},\"meiyan\":{\"intensityForHead\":0,\"sharpen\":50,\"resUrl\":null,\"strength\":50,\"eyeEnlarging\":20,\"intensityNose\":25,\"cheekThinning\":30,\"smileFolds\":30,\"uid\":\"beauty-asian-default\",\"intensityChin\":0,\"id\":4,\"whitenTeeth\":50,\"time\":1618212196455,\"removePouch\":50,\"whiten\":40},\"eyeshadow\":{\"intensity\":100,\"uid\":\"e4033db986eee7e9\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/makeup\\/07df2b7df0a46498d7e88a4e116ee827.zip\"},\"pupil\":{\"intensity\":60,\"uid\":\"fb3b0bde4ad3dfbb\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/makeup\\/69724e2db87f97c69d0aae66685d5ffd.zip\"},\"facial\":{\"intensity\":90,\"uid\":\"3775f3297f5e9ae3\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/makeup\\/2ccc908849fc274db85155e407787cb6.zip\"}},\"imageUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/image\\/20210514\\/32585e5fad22471688d63e24192b10ad.png\",\"remarkName\":\"Daisy\",\"styleName\":\"DA\",\"styleTitle\":\"Daisy\",\"bottomColor\":\"0xFF986952\"},{\"uid\":\"all-6f39d012-4caa-41a4-aaa0-6e3bb8b56829\",\"styleConfig\":{\"filter\":{\"intensity\":80,\"uid\":\"38a0fa2a35e12a60\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/v2_1\\/filter\\/c7e91c5bda3b6f683d60b559a932f407.zip\",\"imageUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/filter\\/30c81ccbc3251a3a18848f8ca2856b97.png\"},\"lip\":{\"intensity\":75,\"uid\":\"5966fe3c91332f3b\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/v2_1\\/makeup\\/f26954d641ebd357068d3d0a410e3b0a.zip\"},\"eyebrow\":{\"intensity\":85,\"uid\":\"e53ee4134ff90a23\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/v2_1\\/makeup\\/4b4e7359d1d08a8282e8a23b76c6d86c.zip\"},\"meiyan\":{\"intensityForHead\":0,\"sharpen\":50,\"resUrl\":null,\"strength\":50,\"eyeEnlarging\":20,\"intensityNose\":25,\"cheekThinning\":30,\"smileFolds\":30,\"uid\":\"beauty-asian-default\",\"intensityChin\":0,\"id\":4,\"whitenTeeth\":50,\"time\":1618212196455,\"removePouch\":50,\"whiten\":40},\"facial\":{\"intensity\":80,\"uid\":\"00a4262574f0e355\",\"resUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/v2_1\\/makeup\\/149334be7fbd91222d6e936af5d33309.zip\"}},\"imageUrl\":\"https:\\/\\/cdn.example\\/information\\/camera\\/image\\/20210414\\/320f53ae342941d1af269fa75f35b00c.png\",\"remarkName\":\"Man1\",\"styleName\":\"LT\",\"styleTitle\":\"Latte\",\"bottomColor\":\"0xFFA1AABE\"}],\"pageToken\":\"end\",\"size\":200,\"totalSize\":26}],\"timestamp\":1627971248987,\"version\":\"camera_bytedance_default_style_129_1627971248964\"}";

    /**
     * Map that stores callbacks waiting for style resources. Keys identify the callers
     * that requested styles so every consumer receives updates.
     */
    private HashMap<Class<?>, StyleCallback> pendingCallbacks = new HashMap<>();

    /**
     * Lets loadStyles reset its state when the fetch brings nothing new or fails, instead of
     * receiving styles.
     */
    private interface FailureCallback {
        void onFailed();
    }

    /**
     * Only stores the arguments; nothing is read or fetched until loadStyles runs.
     */
    public StyleLoader(String apiUrl, String code, String versionKey, String dataKey) {

        this.apiUrl = apiUrl;
        this.code = code;
        this.versionKey = versionKey;
        this.dataKey = dataKey;
    }

    /**
     * styleData is the JSON saved before the call, or empty when there was none. With
     * notifyFailure false, errors and an unchanged version fall back to styleData or to the saved
     * data through callback; with it true, those cases go to failureCallback, and callback runs
     * only when the server sends new data.
     */
    private void fetchFromNetwork(final String styleData, final StyleCallback callback, final boolean notifyFailure, final FailureCallback failureCallback) {
        // Read before the request and captured for the version comparison in onResponse.
        String localVersion = AppPrefs.getInstance().getString(versionKey);
        HashMap<String, String> params = new HashMap<>();
        // The saved version is sent only when saved data exists too; with no saved data the
        // request carries an empty version, and onResponse then always stores and delivers the
        // reply.
        if (TextUtils.isEmpty(styleData)) {
            params.put("version", "");
        } else {
            if (TextUtils.isEmpty(localVersion) == false) {
                params.put("version", localVersion);
            } else {
                params.put("version", "");
            }
        }
        params.put("code", code);
        // Results reach the caller only through this Callback, never as a return value.
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(apiUrl, params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Fallback re-reads the saved body instead of using styleData, so data saved after
                // this call began is used; with nothing saved, the callback gets null.
                if (notifyFailure == false) {
                    String lastData = AppPrefs.getInstance().getString(dataKey);
                    if (!TextUtils.isEmpty(lastData)) {
                        StyleNetData responseBean = new Gson().fromJson(lastData, StyleNetData.class);
                        if (callback != null) {
                            ArrayList<StyleNetData> styleList = new ArrayList<StyleNetData>();
                            styleList.add(responseBean);
                            callback.onStylesLoaded(styleList);
                        }
                    } else {
                        if (callback != null) {
                            callback.onStylesLoaded(null);
                        }
                    }
                } else {
                    if (failureCallback != null) {
                        failureCallback.onFailed();
                    }
                }
                // Runs for every failure, including those routed here from onResponse, where e
                // carries the server code or the caught exception's message.
                String msg = "";
                if (e != null) {
                    msg = e.getMessage();
                }
                EventTracker.getInstance().logNetRequestFail("page_camera_bytedance", "style", msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that is not a JSON object throws, and the catch below turns that into
                    // a failure.
                    String stickerData = response.body().string();
                    JSONObject jsonObject = new JSONObject(stickerData);
                    String code = jsonObject.optString("code");
                    // The code is read as text, so a numeric 0 and the string "0" both count as
                    // success.
                    if (TextUtils.equals(code, "0")) {//总请求
                        String cloudVersion = jsonObject.optString("version");
                        //拿到不同的version信息
                        if (TextUtils.equals(cloudVersion, localVersion) == false || TextUtils.isEmpty(styleData)) {//不相同，使用远端data
                            // The raw body, not the parsed object, is what loadStyles later reads
                            // back under dataKey.
                            AppPrefs.getInstance().putString(versionKey, cloudVersion);
                            AppPrefs.getInstance().putString(dataKey, stickerData);
                            StyleNetData responseBean = new Gson().fromJson(stickerData, StyleNetData.class);
                            if (callback != null) {
                                ArrayList<StyleNetData> styleList = new ArrayList<StyleNetData>();
                                styleList.add(responseBean);
                                callback.onStylesLoaded(styleList);
                            }
                        } else {
                            // loadStyles passes true, so an unchanged version goes to its
                            // FailureCallback rather than delivering data that loadStyles has
                            // already dispatched.
                            if (notifyFailure == false) {
                                StyleNetData responseBean = new Gson().fromJson(styleData, StyleNetData.class);
                                if (callback != null) {
                                    ArrayList<StyleNetData> styleList = new ArrayList<StyleNetData>();
                                    styleList.add(responseBean);
                                    callback.onStylesLoaded(styleList);
                                }
                            } else {
                                if (failureCallback != null) {
                                    failureCallback.onFailed();
                                }
                            }
                        }
                        //上报统计
                        EventTracker.getInstance().logNetRequestSuccess("page_camera_bytedance", "style");
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            code = "unkown";
                        }
                        // A non-zero code reuses the failure path, so the fallback or
                        // failureCallback runs as for a network error. The failure is logged
                        // inside onFailure with "code:" plus the code, and again on the next line
                        // with the bare code.
                        this.onFailure(null, new IOException("code:" + code));
                        //上报统计
                        EventTracker.getInstance().logNetRequestFail("page_camera_bytedance", "style", code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the try block, including one thrown from
                    // callback.onStylesLoaded, is handled as a failure carrying its message.
                    this.onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * The list normally holds a single StyleNetData; it can be empty after a load error, and null
     * from the fallback in fetchFromNetwork.
     */
    public interface StyleCallback {
        void onStylesLoaded(List<StyleNetData> styles);
    }

    /**
     * Maps a style name to a built-in drawable resource id, and any name not listed gets the
     * default case. styleName must not be null, because switching on a null String throws
     * NullPointerException.
     */
    public static @DrawableRes
    int getStyleDrawable(Context context, String styleName) {

        switch (styleName) {

            case "DA":
                return 2131231365;
            case "VC":
                return 2131231376;
            case "LT":
                return 2131231368;
            case "Man":
                return 2131231369;
            case "GO":
                return 2131231367;
            case "CR":
                return 2131231363;
            case "MT":
                return 2131231370;
            case "Tears":
                return 2131231375;
            case "RO":
                return 2131231372;
            case "BL":
                return 2131231359;
            case "Cute":
                return 2131231364;
            case "Sakura":
                return 2131231373;
            case "GL":
                return 2131231366;
            default:
                return 2131231374;
        }
    }

    /**
     * Runs the callback on a ThreadUtils IO-pool thread, so loadStyles returns before it runs and
     * the callback cannot assume the caller's thread; the task result is ignored.
     */
    private void dispatchCallback(final ArrayList<StyleNetData> stickers, final StyleCallback callback) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                callback.onStylesLoaded(stickers);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    /**
     * Converts the first response in entries into display beans, one per entry of its first item's
     * list, in list order. Returns null when entries is null or empty, or that list is null or
     * empty. entries.get(0).items must be non-null and non-empty, or this throws.
     */
    public static List<StyleResponseBean.StyleBean> toStyleBeans(List<StyleNetData> entries) {
        if (entries != null && entries.size() > 0) {
            StyleNetData entry = entries.get(0);
            List<StyleNetData.StyleItemBean> styleEntries = entry.items.get(0).styleItemBeans;
            if (styleEntries != null && styleEntries.size() > 0) {
                // Uids the server lists as hot; stays null when baseData or compConfig is absent.
                String[] hotStyles = null;
                if (entry.baseData != null) {
                    if (entry.baseData.compConfig != null) {
                        hotStyles = entry.baseData.compConfig.styleHot;
                    }
                }
                // At most five styles get promoted. Example: with seven plainly marked styles all
                // listed in hotStyles, the first five in list order become defaultCategory and the
                // last two keep their own marker.
                int hotNum = 5;
                List<StyleResponseBean.StyleBean> styleList = new ArrayList<>();
                for (StyleNetData.StyleItemBean styleEntry : styleEntries) {
                    StyleResponseBean.StyleBean styleBean = new StyleResponseBean.StyleBean();
                    styleBean.uid = styleEntry.uid;
                    styleBean.title = styleEntry.styleTitle;
                    styleBean.showAd = styleEntry.showAd;
                    styleBean.rectImageUrl = styleEntry.imageUrl;
                    styleBean.cornerMarker = styleEntry.cornerMarker;
                    // Styles already marked newCategory or defaultCategory are left as they are
                    // and do not use up hotNum.
                    if (!TextUtils.equals(styleBean.cornerMarker, AppConfig.newCategory) && !TextUtils.equals(styleEntry.cornerMarker, AppConfig.defaultCategory)) {
                        if (hotNum > 0) {
                            if (!AppConfig.newCategory.equals(styleBean.cornerMarker)) {
                                if (MiscUtils.containsString(hotStyles, styleBean.uid)) {
                                    styleBean.cornerMarker = AppConfig.defaultCategory;
                                    hotNum--;
                                }
                            }
                        }
                    }

                    styleBean.config = new StyleBeanConfig();
                    // A missing bottomColor falls back to a fixed colour string written in the
                    // same text form the data uses.
                    if (TextUtils.isEmpty(styleEntry.bottomColor)) {
                        styleBean.config.styleTextColor = "0xFFF89BB1";
                    } else {
                        styleBean.config.styleTextColor = styleEntry.bottomColor;
                    }
                    styleBean.config.styleName = styleEntry.styleName;

                    // Every bean starts at 70 whatever the data holds.
                    styleBean.progress = 70;
                    // A missing styleConfig, or a missing part of it, leaves the matching config
                    // fields at StyleBeanConfig's defaults; hair carries an id and path but no
                    // intensity.
                    if (styleEntry.styleConfig != null) {
                        if (styleEntry.styleConfig.meiyan != null) {
                            styleBean.config.whiten = styleEntry.styleConfig.meiyan.whiten;
                            styleBean.config.strength = styleEntry.styleConfig.meiyan.strength;
                            styleBean.config.sharpen = styleEntry.styleConfig.meiyan.sharpen;
                            styleBean.config.cheekThinning = styleEntry.styleConfig.meiyan.cheekThinning;
                            styleBean.config.eyeEnlarging = styleEntry.styleConfig.meiyan.eyeEnlarging;
                            styleBean.config.intensityForHead = styleEntry.styleConfig.meiyan.intensityForHead;
                            styleBean.config.intensityChin = styleEntry.styleConfig.meiyan.intensityChin;
                            styleBean.config.intensityNose = styleEntry.styleConfig.meiyan.intensityNose;
                            styleBean.config.removePouch = styleEntry.styleConfig.meiyan.removePouch;
                            styleBean.config.smileFolds = styleEntry.styleConfig.meiyan.smileFolds;
                            styleBean.config.whitenTeeth = styleEntry.styleConfig.meiyan.whitenTeeth;
                        }
                        if (styleEntry.styleConfig.filter != null) {
                            styleBean.config.filterId = styleEntry.styleConfig.filter.filterId;
                            styleBean.config.filterPath = styleEntry.styleConfig.filter.filterPath;
                            styleBean.config.filterIntensity = styleEntry.styleConfig.filter.filterIntensity;
                        }
                        if (styleEntry.styleConfig.blush != null) {
                            styleBean.config.blushId = styleEntry.styleConfig.blush.makeupId;
                            styleBean.config.blushPath = styleEntry.styleConfig.blush.makeupPath;
                            styleBean.config.blushIntensity = styleEntry.styleConfig.blush.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.lip != null) {
                            styleBean.config.lipId = styleEntry.styleConfig.lip.makeupId;
                            styleBean.config.lipPath = styleEntry.styleConfig.lip.makeupPath;
                            styleBean.config.lipIntensity = styleEntry.styleConfig.lip.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.facial != null) {
                            styleBean.config.facialId = styleEntry.styleConfig.facial.makeupId;
                            styleBean.config.facialPath = styleEntry.styleConfig.facial.makeupPath;
                            styleBean.config.facialIntensity = styleEntry.styleConfig.facial.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.eyebrow != null) {
                            styleBean.config.eyebrowId = styleEntry.styleConfig.eyebrow.makeupId;
                            styleBean.config.eyebrowPath = styleEntry.styleConfig.eyebrow.makeupPath;
                            styleBean.config.eyebrowIntensity = styleEntry.styleConfig.eyebrow.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.eyeshadow != null) {
                            styleBean.config.eyeShadowId = styleEntry.styleConfig.eyeshadow.makeupId;
                            styleBean.config.eyeShadowPath = styleEntry.styleConfig.eyeshadow.makeupPath;
                            styleBean.config.eyeShadowIntensity = styleEntry.styleConfig.eyeshadow.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.pupil != null) {
                            styleBean.config.pupilId = styleEntry.styleConfig.pupil.makeupId;
                            styleBean.config.pupilPath = styleEntry.styleConfig.pupil.makeupPath;
                            styleBean.config.pupilIntensity = styleEntry.styleConfig.pupil.makeupIntensity;
                        }
                        if (styleEntry.styleConfig.hair != null) {
                            styleBean.config.hairId = styleEntry.styleConfig.hair.makeupId;
                            styleBean.config.hairPath = styleEntry.styleConfig.hair.makeupPath;
                        }
                    }

                    // status is 0 when StyleResourceManager reports missing resources for this
                    // bean, and 1 otherwise.
                    if (StyleResourceManager.getInstance().hasMissingResources(styleBean)) {
                        styleBean.status = 0;
                    } else {
                        styleBean.status = 1;
                    }
                    styleList.add(styleBean);
                }
                return styleList;
            }
        }
        return null;
    }

    /**
     * myClass keys the caller in pendingCallbacks, and callback may be null to start a load
     * without being told. A callback can be called more than once: first with the saved or default
     * data, then with the server result.
     */
    public void loadStyles(Context context, Class<?> myClass, StyleCallback callback) {
        // After a successful fetch every call is answered from memory.
        if (loaded) {
            if (callback != null) {
                dispatchCallback(styleList, callback);
            }
            return;
        }
        // A load is already running. A caller not yet parked first gets the current snapshot.
        // Under the lock it is then answered again if the fetch has finished, or parked for the
        // server result. A class already parked gets no snapshot and has its callback replaced.
        if (loading) {
            if (!pendingCallbacks.containsKey(myClass)) {
                if (callback != null) {
                    dispatchCallback(styleList, callback);
                }
            }
            // This is the same lock that guards setting loaded in the fetch callback below.
            synchronized (StickerCache.class) {
                if (loaded) {
                    if (callback != null) {
                        dispatchCallback(styleList, callback);
                    }
                } else {
                    if (callback != null) {
                        this.pendingCallbacks.put(myClass, callback);
                    }
                }
            }
            return;
        } else {
            // The first caller owns the load; later callers take the branch above until loading is
            // cleared.
            loading = true;
        }
        // Body saved by the last fetch; it is also passed to fetchFromNetwork, where an empty
        // value means no version is sent.
        String style = AppPrefs.getInstance().getString(dataKey);
        try {
            if (!TextUtils.isEmpty(style)) {
                StyleNetData data = new Gson().fromJson(style, StyleNetData.class);
                if (data != null) {
                    styleList.clear();
                    styleList.add(data);
                }
            } else {
                // Nothing has been saved yet, so the built-in JSON supplies the list.
                StyleNetData data = new Gson().fromJson(defaultStyleJson, StyleNetData.class);
                List<StyleNetData.StyleItemBean> stickerItemBeans = data.items.get(0).styleItemBeans;
                if (stickerItemBeans != null) {
                    // Placeholder entry appended after the built-in styles
                    StyleNetData.StyleItemBean itemBean = new StyleNetData.StyleItemBean();
                    // Added only on this default path, and carries only a title; data read back
                    // from storage gets no such entry.
                    itemBean.styleTitle = "refresh";
                    stickerItemBeans.add(itemBean);
                }
                styleList.clear();
                styleList.add(data);
            }

            // Answered at once from saved or default data, before any network work; the fetch
            // result may call it again later.
            if (callback != null) {
                dispatchCallback(styleList, callback);
            }
        } catch (Exception e) {
            // A parse error empties styleList and gives the caller an empty list, and the fetch
            // below still proceeds.
            styleList.clear();
            e.printStackTrace();
            if (callback != null) {
                dispatchCallback(new ArrayList<StyleNetData>(), callback);
            }
        }
        // When MiscUtils.isNetworkAvailable returns false, loading is cleared but loaded stays
        // false, so the next call reads storage again and retries the fetch.
        if (!MiscUtils.isNetworkAvailable(context)) {
            loading = false;
            return;
        }
        // Parked so that this caller also receives the server result, after the data it was
        // already sent.
        if (callback != null) {
            this.pendingCallbacks.put(myClass, callback);
        }
        // notifyFailure is true, so an unchanged version or any error reaches the FailureCallback
        // below instead of re-sending saved data.
        fetchFromNetwork(style, new StyleCallback() {
            @Override
            public void onStylesLoaded(List<StyleNetData> styles) {
                // Refills the list in place, so a list handed out earlier by dispatchCallback now
                // holds the server data. With notifyFailure true, the fetch calls this only with a
                // one-element list built from a parsed response.
                styleList.clear();
                styleList.addAll(styles);
                synchronized (StickerCache.class) {
                    loaded = true;
                }
                // Parked callers are called directly on the thread that delivered the response,
                // not through dispatchCallback, and the map is then emptied.
                for (StyleCallback itemCallback : pendingCallbacks.values()) {
                    if (itemCallback != null) {
                        itemCallback.onStylesLoaded(styles);
                    }
                }
                pendingCallbacks.clear();
                // After a non-empty result loading stays true; since loaded is now true, later
                // calls return before loading is checked.
                if (styles != null && styles.size() != 0) {
                    return;
                }
                loading = false;
            }
        }, true, new FailureCallback() {
            @Override
            public void onFailed() {
                // Clearing loading lets the next loadStyles start over. Parked callers are dropped
                // without a server result and keep only any snapshot they were sent earlier.
                loading = false;
                pendingCallbacks.clear();
            }
        });
    }

}
