/*
 * Supplies the camera's pose catalogue, a list of categories each holding pose entries, through a
 * lazily created singleton. loadPoses answers at once from the JSON cached in preferences, then
 * asks the server through requestPoseData. It queues callbacks per caller class and delivers the
 * fresh list to all of them; the loaded and requesting flags decide whether a call is answered
 * from memory, queued, or starts a request. requestPoseData stores the raw response and its
 * version when the version differs or no cache exists, and otherwise reports up to date. Static
 * helpers build a built-in default list, flatten categories into tab-indexed poses with download
 * status, merge category lists by code prefix, and collect tab titles with sizes.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.pose.PoseNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.PoseDownloader;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class PoseDataManager {

    /**
     * Holds the last list delivered to callbacks. It is null before any load, after a cached JSON
     * fails to parse, or when the server sends no items.
     */
    private List<PoseNetData.PoseItemBean> poseItems = null;
    private static PoseDataManager instance = null;
    private boolean loaded;
    /**
     * Keyed by caller class, so a second callback from the same class replaces the first instead
     * of both being called.
     */
    private HashMap<Class<?>, PoseLoadCallback> pendingCallbacks = new HashMap<>();
    /**
     * True while a request is in flight and loaded is still false; during that time new calls are
     * queued instead of starting another request.
     */
    private boolean requesting = false;

    private PoseDataManager() {
        loaded = false;
    }

    /**
     * Creates the single instance lazily; the class lock keeps two threads from each creating one.
     */
    public static PoseDataManager getInstance() {
        if (instance == null) {
            synchronized (PoseDataManager.class) {
                if (instance == null) {
                    instance = new PoseDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built-in fallback list: three categories (woman, man, friends) of two bundled poses each,
     * marked local and available (status 1), with tabIndex 0, 1 and 2 matching category order.
     */
    public static List<PoseNetData.PoseItemBean> buildDefaultPoses(Context context) {
        List<PoseNetData.PoseItemBean> itemBeans = new ArrayList<>();
        //女性
        PoseNetData.PoseItemBean womenCategoryItemBean = new PoseNetData.PoseItemBean();
        womenCategoryItemBean.code = "camera_posture_woman";
        womenCategoryItemBean.title = context.getString(R.string.cpt_posture_woman);
        womenCategoryItemBean.poseBeans = new ArrayList<>();
        PoseNetData.PoseBean womenBean1 = new PoseNetData.PoseBean();
        womenBean1.localFlag = true;
        womenBean1.tabIndex = 0;
        womenBean1.status = 1;
        womenBean1.zipScaleType = "FIT_CENTER";
        womenBean1.uid = "97943924-F9B2-4547-BA2D-056F73B5EC8C";
        PoseNetData.PoseBean womenBean2 = new PoseNetData.PoseBean();
        womenBean2.localFlag = true;
        womenBean2.tabIndex = 0;
        womenBean2.status = 1;
        womenBean2.zipScaleType = "FIT_CENTER";
        womenBean2.uid = "D83AEA9E-A7DE-44E8-95D1-A40B3F5BEC69";
        womenCategoryItemBean.poseBeans.add(womenBean1);
        womenCategoryItemBean.poseBeans.add(womenBean2);
        itemBeans.add(womenCategoryItemBean);

        //男性
        PoseNetData.PoseItemBean menCategoryItemBean = new PoseNetData.PoseItemBean();
        menCategoryItemBean.code = "camera_posture_man";
        menCategoryItemBean.title = context.getString(R.string.cpt_posture_man);
        menCategoryItemBean.poseBeans = new ArrayList<>();
        PoseNetData.PoseBean menBean1 = new PoseNetData.PoseBean();
        menBean1.localFlag = true;
        menBean1.tabIndex = 1;
        menBean1.status = 1;
        menBean1.zipScaleType = "FIT_CENTER";
        menBean1.uid = "67C45F8F-E2C6-4E18-B388-E7F25E555592";
        PoseNetData.PoseBean menBean2 = new PoseNetData.PoseBean();
        menBean2.localFlag = true;
        menBean2.tabIndex = 1;
        menBean2.status = 1;
        menBean2.zipScaleType = "FIT_CENTER";
        menBean2.uid = "821B8A68-1C55-45F7-911E-1DCD9B835900";
        menCategoryItemBean.poseBeans.add(menBean1);
        menCategoryItemBean.poseBeans.add(menBean2);
        itemBeans.add(menCategoryItemBean);

        //朋友
        PoseNetData.PoseItemBean friendsCategoryItemBean = new PoseNetData.PoseItemBean();
        friendsCategoryItemBean.code = "camera_posture_friends";
        friendsCategoryItemBean.title = context.getString(R.string.cpt_posture_firends);
        friendsCategoryItemBean.poseBeans = new ArrayList<>();
        PoseNetData.PoseBean friendsBean1 = new PoseNetData.PoseBean();
        friendsBean1.localFlag = true;
        friendsBean1.tabIndex = 2;
        friendsBean1.status = 1;
        friendsBean1.zipScaleType = "FIT_CENTER";
        friendsBean1.uid = "8035ad85-159e-4d66-8378-c4f1a87283d9";
        PoseNetData.PoseBean friendsBean2 = new PoseNetData.PoseBean();
        friendsBean2.localFlag = true;
        friendsBean2.tabIndex = 2;
        friendsBean2.status = 1;
        friendsBean2.zipScaleType = "FIT_CENTER";
        friendsBean2.uid = "76f69d57-5ab0-49e5-9454-6341d23755ee";
        friendsCategoryItemBean.poseBeans.add(friendsBean1);
        friendsCategoryItemBean.poseBeans.add(friendsBean2);
        itemBeans.add(friendsCategoryItemBean);
        return itemBeans;
    }

    /**
     * Takes one of three paths: answer from memory once loaded, queue behind a running request, or
     * start a new one. A caller can be answered more than once, first with the cached list and
     * later with the fresh one.
     */
    public void loadPoses(Context context, Class<?> tClass, PoseLoadCallback callback) {
        if (loaded) {
            if (callback != null) {
                callback.onPosesLoaded(poseItems);
            }
        } else if (requesting) {
            // A class with nothing queued gets the current list at once, which may be null. It is
            // then queued as well, unless loading finished meanwhile, in which case it is answered
            // again directly.
            if (!pendingCallbacks.containsKey(tClass)) {
                if (callback != null) {
                    callback.onPosesLoaded(poseItems);
                }
            }
            synchronized (PoseDataManager.class) {
                if (loaded) {
                    if (callback != null) {
                        callback.onPosesLoaded(poseItems);
                    }
                } else {
                    if (callback != null) {
                        pendingCallbacks.put(tClass, callback);
                    }
                }
            }
        } else {
            // Set before any other work, so calls that arrive during this load take the queuing
            // branch.
            requesting = true;
            String localPoseJson = AppPrefs.getDefault().getString("poseJson");
            try {
                // With a cached JSON the caller gets the parsed cached list right away; with none
                // it gets nothing until the network result arrives.
                if (!TextUtils.isEmpty(localPoseJson)) {
                    PoseNetData netData = new Gson().fromJson(localPoseJson, PoseNetData.class);
                    poseItems = netData.items;
                    if (callback != null) {
                        callback.onPosesLoaded(poseItems);
                    }
                }
            } catch (Exception e) {
                // A cache that fails to parse leaves poseItems null and gives the caller an empty
                // list rather than null.
                poseItems = null;
                e.printStackTrace();
                if (callback != null) {
                    callback.onPosesLoaded(new ArrayList<>());
                }
            }
            boolean isNetworkAvailable = MiscUtils.isNetworkAvailable(context);
            if (isNetworkAvailable) {
                // The caller is queued too, so it receives the fresh list when one arrives, even
                // if it was already given the cached one.
                if (callback != null) {
                    pendingCallbacks.put(tClass, callback);
                }
                // updateUI is true here, so an unchanged version or a failure ends in onUpToDate
                // instead of parsing the cache again.
                requestPoseData(localPoseJson,new PoseLoadCallback() {
                    @Override
                    public void onPosesLoaded(List<PoseNetData.PoseItemBean> poseItems) {
                        PoseDataManager.this.poseItems = poseItems;
                        synchronized (PoseDataManager.class) {
                            // loaded becomes true for whatever list arrived, including null or
                            // empty, so later calls are answered from memory without a new
                            // request.
                            loaded = true;
                        }
                        for (PoseLoadCallback cb : pendingCallbacks.values()) {
                            if (cb != null) {
                                cb.onPosesLoaded(poseItems);
                            }
                        }
                        pendingCallbacks.clear();
                        if (poseItems == null || poseItems.size() == 0) {
                            requesting = false;
                        }
                    }
                }, true, new PoseUpToDateCallback() {
                    @Override
                    public void onUpToDate() {
                        // Queued callbacks have already had the cached list, if there was one.
                        // With no cache they get the current list, which may be null. loaded
                        // stays false, so the next loadPoses starts a new request.
                        requesting = false;
                        if (TextUtils.isEmpty(localPoseJson)) {
                            for (PoseLoadCallback cb : pendingCallbacks.values()) {
                                if (cb != null) {
                                    cb.onPosesLoaded(poseItems);
                                }
                            }
                        }
                        pendingCallbacks.clear();
                    }
                });
            } else {
                // Offline: requesting is cleared so a later call tries again. A caller without a
                // cache gets the current poseItems, possibly null; a caller with a cache was
                // already answered above.
                requesting = false;
                if (TextUtils.isEmpty(localPoseJson)) {
                    if (callback != null) {
                        callback.onPosesLoaded(poseItems);
                    }
                }
            }
        }
    }

    /**
     * The list passed may be null or empty, as traced through loadPoses and requestPoseData.
     */
    public interface PoseLoadCallback {
        void onPosesLoaded(List<PoseNetData.PoseItemBean> poseItems);
    }

    /**
     * Signals that the server version matches the cache or that the request failed; it is used
     * only when updateUI is true.
     */
    private interface PoseUpToDateCallback {
        void onUpToDate();
    }

    /**
     * The version sent is the stored one only when both the cached JSON and the stored version are
     * non-empty; otherwise it is empty. The code parameter is always "posture".
     */
    private static void requestPoseData(
            String localPoseJson, PoseLoadCallback callback,
            boolean updateUI, PoseUpToDateCallback upToDateCallback) {
        String localVersion = AppPrefs.getDefault().getString("poseVersion");
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(localPoseJson)) {
            params.put("version", "");
        } else {
            if (!TextUtils.isEmpty(localVersion)) {
                params.put("version", localVersion);
            } else {
                params.put("version", "");
            }
        }
        params.put("code", "posture");
        // Sends an asynchronous GET to a URL built from the endpoint and these two parameters; the
        // outcome arrives in onFailure or onResponse.
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.CAMERA_BYTEDANCE_PAGE_URL, params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With updateUI false the caller falls back to the cached list, or to null without
                // a cache; with updateUI true only onUpToDate runs. Either way the failure is
                // logged.
                if (!updateUI) {
                    String poseJson = AppPrefs.getDefault().getString("poseJson");
                    if (!TextUtils.isEmpty(poseJson)) {
                        PoseNetData newData = new Gson().fromJson(poseJson, PoseNetData.class);
                        if(callback!=null){
                            callback.onPosesLoaded(newData.items);
                        }
                    } else {
                        if(callback!=null){
                            callback.onPosesLoaded(null);
                        }
                    }
                } else {
                    if (upToDateCallback != null) {
                        upToDateCallback.onUpToDate();
                    }
                }
                String msg = "";
                if (e != null) {
                    msg = e.getMessage();
                }
                EventTracker.getInstance().logNetRequestFail("page_camera_bytedance",
                        "posture", msg);
            }

            // Only a JSON body whose code is "0" counts as success. Other codes go to onFailure as
            // an IOException: code 5 becomes "code:5", and a missing code becomes "code:unkown".
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String responseString = response.body().string();
                    JSONObject j = new JSONObject(responseString);
                    String code = j.optString("code");
                    if (TextUtils.equals(code, "0")) {
                        String version = j.optString("version");
                        // Any difference from the stored version, newer or older, or a missing
                        // cache replaces both the cache and the version. The whole raw response is
                        // stored and parsed again on later loads.
                        if (!TextUtils.equals(version, localVersion) || TextUtils.isEmpty(localPoseJson)) {
                            AppPrefs.getDefault().putString("poseVersion", version);
                            AppPrefs.getDefault().putString("poseJson", responseString);
                            PoseNetData newData = new Gson().fromJson(responseString, PoseNetData.class);
                            if (callback != null) {
                                callback.onPosesLoaded(newData.items);
                            }
                        } else {
                            // Same version with a cache: updateUI false re-parses the cached JSON
                            // for the caller, while true reports up to date, so queued callers
                            // keep the cached list.
                            if (!updateUI) {
                                PoseNetData newData = new Gson().fromJson(localPoseJson, PoseNetData.class);
                                if (callback != null) {
                                    callback.onPosesLoaded(newData.items);
                                }
                            } else {
                                if (upToDateCallback != null) {
                                    upToDateCallback.onUpToDate();
                                }
                            }
                        }
                        // Success is logged for code "0" whether or not the content changed.
                        EventTracker.getInstance().logNetRequestSuccess("page_camera_bytedance",
                                "posture");
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            code = "unkown";
                        }
                        onFailure(null, new IOException("code:" + code));
                    }
                } catch (Exception e) {
                    // Any exception here, such as a null body, malformed JSON or one thrown from a
                    // callback, is wrapped in an IOException and handled as a failure.
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * Flattens categories into one list and rewrites each bean in place. tabIndex becomes its
     * category's position among categories with a non-null pose list, and status is 0 when
     * PoseDownloader reports its file under the pose directory missing, otherwise 1. Example:
     * categories A (2 poses), B (null) and C (1 pose) give 3 beans, A's with tab 0 and C's with
     * tab 1.
     */
    public static List<PoseNetData.PoseBean> collectPoseBeans(Context context, List<PoseNetData.PoseItemBean> poseItems) {
        List<PoseNetData.PoseBean> poseBeans = new ArrayList<>();
        if (poseItems != null) {
            int tabIndex = 0;
            for (PoseNetData.PoseItemBean categoryItemBean : poseItems) {
                if (categoryItemBean.poseBeans != null) {
                    for (PoseNetData.PoseBean poseBean : categoryItemBean.poseBeans) {
                        poseBean.tabIndex = tabIndex;
                        File zipFile = new File(PoseDownloader.getPoseDir(context), poseBean.uid);
                        if (PoseDownloader.isMissing(zipFile)) {
                            poseBean.status = 0;
                        } else {
                            poseBean.status = 1;
                        }
                    }
                    poseBeans.addAll(categoryItemBean.poseBeans);
                    tabIndex++;
                }
            }
        }
        return poseBeans;
    }

    /**
     * Mutates origins. Each appended category's poses join the first origin whose code is a prefix
     * of its own code; otherwise the category is added to origins, where later appended categories
     * can match it. Example: an appended code "camera_posture_woman_new" merges into
     * "camera_posture_woman".
     */
    public static void mergePoseItems(List<PoseNetData.PoseItemBean> origins, List<PoseNetData.PoseItemBean> appends) {
        for (PoseNetData.PoseItemBean updateItem : appends) {
            boolean add = true;
            for (PoseNetData.PoseItemBean originItem : origins) {
                if (updateItem.code.startsWith(originItem.code)) {
                    add = false;
                    if (updateItem.poseBeans != null) {
                        originItem.poseBeans.addAll(updateItem.poseBeans);
                    }
                    break;
                }
            }
            if (add) {
                origins.add(updateItem);
            }
        }
    }

    /**
     * Skips categories with a null pose list, just as collectPoseBeans does, so titles[i] and
     * sizeList[i] line up with tabIndex i. sizeList is appended to, not cleared, and may be null.
     */
    public static ArrayList<String> collectTitles(List<PoseNetData.PoseItemBean> poseItems, ArrayList<Integer> sizeList) {
        ArrayList<String> titles = new ArrayList<>();
        if (poseItems != null) {
            for (PoseNetData.PoseItemBean categoryItemBean : poseItems) {
                if (categoryItemBean.poseBeans != null) {
                    titles.add(categoryItemBean.title);
                    if (sizeList != null) {
                        if (categoryItemBean.poseBeans != null) {
                            sizeList.add(categoryItemBean.poseBeans.size());
                        } else {
                            sizeList.add(0);
                        }
                    }
                }
            }
        }
        return titles;
    }

}
