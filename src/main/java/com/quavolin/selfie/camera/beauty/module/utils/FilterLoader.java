/*
 * Loads the filter catalogue once per process: first from the JSON cached in AppPrefs, then from
 * the server, and hands it to each screen that asks. loadFilters delivers the cached copy at once
 * and parks each caller's callback in pendingCallbacks, keyed by class tag. It then starts
 * fetchFilters, whose result or abort flushes that map. fetchFilters sends the stored version and
 * saves the new JSON and version when they change. groupByTab turns the loaded data into per-tab
 * item lists, with prepareItem filling in each item's path, tab, color and download status.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.FilterSceneItem;
import com.quavolin.selfie.camera.beauty.common.bean.filter.FilterNetData;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.FilterAdapter;
import com.google.gson.Gson;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONObject;

/**
 * Filter数据加载工具类，支持网络+缓存加载
 */
public class FilterLoader {

    private static FilterLoader instance;
    /**
     * Cleared again on abort, when offline, or when the network result is empty or null, so a
     * later call can start a new load.
     */
    private boolean loading = false; // 标记是否正在加载
    /**
     * Set only by a network result, never by the cache or offline path. Once true, every later
     * call is answered from filterList without a request.
     */
    private boolean loaded = false; // 标记是否已加载
    /**
     * Becomes null if the cached JSON fails to parse, and is replaced by whatever list the network
     * callback delivers.
     */
    private List<FilterNetData> filterList = new ArrayList<>(); // 加载完成的数据
    /**
     * One callback per class tag, so registering again with the same tag replaces the earlier
     * callback.
     */
    private HashMap<Class<?>, LoadCallback> pendingCallbacks = new HashMap<>(); // 等待加载完成的回调

    private FilterLoader() {}

    // 单例模式
    public static FilterLoader getInstance() {
        if (instance == null) {
            synchronized (FilterLoader.class) {
                if (instance == null) {
                    instance = new FilterLoader();
                }
            }
        }
        return instance;
    }

    // 加载回调接口
    public interface LoadCallback {

        void onLoaded(List<FilterNetData> filterList);
    }

    /**
     * Returns tab index mapped to that tab's items in display order. It returns null when the
     * input is null or empty, or when its first entry has no items. Only the first FilterNetData
     * is read. Groups with the same title share a tab. For groups titled A, B, A: the first A gets
     * tab 0 and B gets tab 1. The second A's items also take tab 0 and are inserted right after
     * the first A's items, so tabIndex ends at 2.
     */
    public static HashMap<Integer, ArrayList<FilterSceneItem>> groupByTab(List<FilterNetData> filterBeans) {
        int tabIndex = 0;
        HashMap<Integer, ArrayList<FilterSceneItem>> categoryHashMap = null;
        // 分类处理
        if (null != filterBeans && filterBeans.size() > 0) {
            FilterNetData data = filterBeans.get(0);
            List<FilterNetData.FilterNetItemBean> groupItems = data.items;
            if (groupItems != null) {
                String[] hotUuids = null;
                if (data.baseData != null && data.baseData.compConfig != null) {
                    hotUuids = data.baseData.compConfig.filterHot;
                }
                ArrayList<FilterSceneItem> categoryItems = new ArrayList<>();
                for (FilterNetData.FilterNetItemBean filterNetItemBean : groupItems) {
                    int itemBgColor;
                    if (filterNetItemBean.config != null && !TextUtils.isEmpty(filterNetItemBean.config.bgColor)) {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // read, which aborts the whole grouping.
                        itemBgColor = Color.parseColor(filterNetItemBean.config.bgColor);
                    } else {
                        itemBgColor = 0xFF8CB6FC;
                    }

                    if (filterNetItemBean.filterBeans != null && filterNetItemBean.filterBeans.size() > 0) {
                        // By default the new items go at the end of the list; this is used when no
                        // earlier group has this title.
                        int startIndex = categoryItems.size();
                        boolean sameTitle = false;
                        if (startIndex > 0) {
                            // The search runs backward, so the first match is the last item
                            // already placed under this title. It relies on prepareItem having set
                            // tabTitle on those items.
                            for (int i = startIndex - 1; i >= 0; i--) {
                                FilterSceneItem item = categoryItems.get(i);
                                if (TextUtils.equals(item.tabTitle, filterNetItemBean.title)) {
                                    sameTitle = true;
                                    for (FilterSceneItem filterBean : filterNetItemBean.filterBeans) {
                                        prepareItem(filterBean, filterNetItemBean.title, item.getTabIndex(), filterNetItemBean.scope, itemBgColor, hotUuids);
                                    }
                                    startIndex = i + 1;
                                    // Inserting after the last same-title item keeps every tab's
                                    // items contiguous in categoryItems.
                                    categoryItems.addAll(startIndex, filterNetItemBean.filterBeans);
                                    break;
                                }
                            }
                        }
                        if (!sameTitle) {
                            for (FilterSceneItem filterBean : filterNetItemBean.filterBeans) {
                                prepareItem(filterBean, filterNetItemBean.title, tabIndex, filterNetItemBean.scope, itemBgColor, hotUuids);
                            }
                            // Only a new title consumes a tab number, so indexes run 0, 1, 2
                            // without gaps.
                            tabIndex++;
                            categoryItems.addAll(startIndex, filterNetItemBean.filterBeans);
                        }
                    }
                }
                // Each bucket keeps the order of categoryItems. The HashMap keys have no
                // guaranteed order, so callers look tabs up by index.
                categoryHashMap = new HashMap<>();
                for (int i = 0; i < categoryItems.size(); i++) {
                    FilterSceneItem filterBean = categoryItems.get(i);
                    ArrayList<FilterSceneItem> resultItems;
                    if (categoryHashMap.containsKey(filterBean.getTabIndex())) {
                        resultItems = categoryHashMap.get(filterBean.getTabIndex());
                    } else {
                        resultItems = new ArrayList<>();
                        categoryHashMap.put(filterBean.getTabIndex(), resultItems);
                    }
                    resultItems.add(filterBean);
                }
            }
        }

        return categoryHashMap;
    }

    /**
     * Sets the derived fields of one item in place: filter or camera scene, local path, tab title
     * and index, tab color, download status and hot corner marker.
     */
    private static void prepareItem(FilterSceneItem filterBean, String backTitle, int tabIndex, String scope, int resultBgColor, String[] hotUuids) {
        // Only the exact scope camera_scene marks a scene; any other scope, including null, marks
        // a filter.
        if (TextUtils.equals(scope, "camera_scene")) {
            filterBean.setFilter(false);
        } else {
            filterBean.setFilter(true);
        }
        filterBean.tabTitle = backTitle;
        // Filters resolve under the library directory and scenes under the sticker path, in both
        // cases with the uuid appended.
        if (filterBean.isFilter) {
            filterBean.setPath(FileUtils2.getLibraryDir() + filterBean.uuid);
        } else {
            filterBean.setPath(ResourceManager.getStickerPath() + filterBean.uuid);
        }

        filterBean.setResourceType(3);
        filterBean.setTabIndex(tabIndex);
        filterBean.firebaseNickName = filterBean.uuid;
        filterBean.tabBottomColor = resultBgColor;

        // Status is 0 when FilterAdapter.isInvalidFilter rejects the download URL and path pair,
        // otherwise 1.
        if (FilterAdapter.isInvalidFilter(filterBean.getDownloadUrl(), filterBean.getPath())) {
            filterBean.status = 0;
        } else {
            filterBean.status = 1;
        }
        // An item already carrying the new or default marker keeps it. Any other item whose uuid
        // is in hotUuids gets the default marker.
        if (!TextUtils.equals(filterBean.cornerMarker, AppConfig.newCategory) && !TextUtils.equals(filterBean.cornerMarker,
                AppConfig.defaultCategory) && !AppConfig.newCategory.equals(filterBean.cornerMarker)) {
            if (MiscUtils.containsString(hotUuids, filterBean.uuid)) {
                filterBean.cornerMarker = AppConfig.defaultCategory;
            }
        }
    }


    /**
     * Requests the filter page and reports through callback. When firstCall is set and there is
     * nothing new to deliver, it reports through abortCallback instead. The stored filterVersion
     * is sent only when currentJson is non-empty, so a device without cached JSON always asks with
     * an empty version.
     */
    private static void fetchFilters(String currentJson, LoadCallback callback, boolean firstCall, AbortCallback abortCallback) {
        String localFilterVersion = AppPrefs.getDefault().getString("filterVersion");
        HashMap<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(currentJson)) {
            params.put("version", "");
        } else {
            if (!TextUtils.isEmpty(localFilterVersion)) {
                params.put("version", localFilterVersion);
            } else {
                params.put("version", "");
            }
        }
        params.put("code", "filter");
        final String tempFilterJson = currentJson;
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.CAMERA_FILTER_PAGE_URL, params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a first call the cache was already delivered by loadFilters, so failure only
                // aborts. Otherwise it falls back to the stored JSON, or to null when none is
                // stored.
                if (!firstCall) {
                    String currentFilterJson = AppPrefs.getDefault().getString("filterJson");
                    if (!TextUtils.isEmpty(currentFilterJson)) {
                        FilterNetData filterNetData = new Gson().fromJson(currentFilterJson, FilterNetData.class);
                        if (null != callback) {
                            ArrayList<FilterNetData> filterNetDataArrayList = new ArrayList<>();
                            filterNetDataArrayList.add(filterNetData);
                            callback.onLoaded(filterNetDataArrayList);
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

                // Every failure is logged on both branches. The message stays empty if e is null.
                String msg = "";
                if (e != null) {
                    msg = e.getMessage();
                }
                EventTracker.getInstance().logNetRequestFail("page_camera_filter", "filter", msg);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String filterconfig = response.body().string();
                    JSONObject jsonObject = new JSONObject(filterconfig);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "0")) {
                        String version = jsonObject.optString("version");
                        // New JSON is stored and delivered when the server's version differs from
                        // the stored one, or when there was no cache to compare against. An
                        // unchanged version with a cache counts as nothing new.
                        if (!TextUtils.equals(version, localFilterVersion) || TextUtils.isEmpty(tempFilterJson)) {
                            AppPrefs.getDefault().putString("filterVersion", version);
                            AppPrefs.getDefault().putString("filterJson", filterconfig);
                            FilterNetData filterNetData = new Gson().fromJson(filterconfig, FilterNetData.class);
                            if (null != callback) {
                                ArrayList<FilterNetData> filterNetDataArrayList = new ArrayList<>();
                                filterNetDataArrayList.add(filterNetData);
                                callback.onLoaded(filterNetDataArrayList);
                            }
                        } else {
                            if (!firstCall) {
                                FilterNetData filterNetData = new Gson().fromJson(tempFilterJson, FilterNetData.class);
                                if (null != callback) {
                                    ArrayList<FilterNetData> filterNetDataArrayList = new ArrayList<>();
                                    filterNetDataArrayList.add(filterNetData);
                                    callback.onLoaded(filterNetDataArrayList);
                                }
                            } else {
                                if (abortCallback != null) {
                                    abortCallback.onAbort();
                                }
                            }
                        }
                        // Success is logged for every code 0 reply, whether or not the data
                        // changed.
                        EventTracker.getInstance().logNetRequestSuccess("page_camera_filter", "filter");
                    } else {
                        if (TextUtils.isEmpty(code)) {
                            code = "unkown";
                        }
                        // A non-zero code goes down the failure path; an empty code is reported as
                        // unkown.
                        onFailure(null, new IOException("code:" + code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    // 加载Filter数据
    public void loadFilters(Context context, Class<?> classTag, LoadCallback callback) {
        // Works by state: loaded answers from filterList, loading queues the caller, and otherwise
        // a new load starts. Once loaded, callers are answered on a background thread with no
        // request.
        if (loaded) {
            if (null != callback) {
                dispatchAsync(filterList, callback);
            }
        } else {
            if (loading) {
                // A tag not yet waiting gets the current list at once and is also queued for the
                // network result, so it may be called twice. A tag already waiting just has its
                // callback replaced.
                if (!pendingCallbacks.containsKey(classTag) && null != callback) {
                    dispatchAsync(filterList, callback);
                }
                // loaded is rechecked under the lock because the network callback may have set it
                // after the unlocked check.
                synchronized (FilterLoader.class) {
                    if (loaded) {
                        if (null != callback) {
                            dispatchAsync(filterList, callback);
                        }
                    } else {
                        if (null != callback) {
                            pendingCallbacks.put(classTag, callback);
                        }
                    }
                }
            } else {
                // Set first so that calls arriving during the fetch take the waiting branch.
                loading = true;
                // The cached JSON is delivered before the network answers. With no cache, nothing
                // is dispatched here.
                String filterJson = AppPrefs.getDefault().getString("filterJson");
                try {
                    if (!TextUtils.isEmpty(filterJson)) {
                        FilterNetData filterNetData = new Gson().fromJson(filterJson, FilterNetData.class);
                        filterList.clear();
                        filterList.add(filterNetData);
                        if (null != callback) {
                            dispatchAsync(filterList, callback);
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure filterList is null, and the caller receives an empty
                    // list instead.
                    filterList = null;
                    e.printStackTrace();
                    if (null != callback) {
                        dispatchAsync(new ArrayList<FilterNetData>(), callback);
                    }
                }

                if (MiscUtils.isNetworkAvailable(context)) {
                    if (null != callback) {
                        // Registered after the cache dispatch, so this caller is called again with
                        // the network result.
                        pendingCallbacks.put(classTag, callback);
                    }
                    // Passes firstCall as true, so a failure or an unchanged version ends in
                    // onAbort rather than a second cache delivery.
                    fetchFilters(filterJson, new LoadCallback() {
                        @Override
                        public void onLoaded(List<FilterNetData> filters) {
                            // Pending callbacks run directly on the thread that delivers the
                            // network result, not through dispatchAsync.
                            filterList = filters;
                            synchronized (FilterLoader.class) {
                                // loaded becomes true even for a null or empty result, and later
                                // calls receive that result without retrying. Only loading is
                                // reset in that case.
                                loaded = true;
                            }
                            for (LoadCallback callback : pendingCallbacks.values()) {
                                if (null != callback) {
                                    callback.onLoaded(filters);
                                }
                            }
                            pendingCallbacks.clear();
                            if (filters == null || filters.size() == 0) {
                                loading = false;
                            }
                        }
                    }, true, new AbortCallback() {
                        @Override
                        public void onAbort() {
                            // With a cache, abort drops pending callbacks without calling them;
                            // they were already given the cached list. Without one, they get the
                            // current list.
                            loading = false;
                            if (TextUtils.isEmpty(filterJson)) {
                                for (LoadCallback pending : pendingCallbacks.values()) {
                                    if (null != pending) {
                                        pending.onLoaded(filterList);
                                    }
                                }
                            }
                            pendingCallbacks.clear();
                        }
                    });
                } else {
                    // Offline, loaded stays false, so a later call retries. Callers with a cache
                    // were served above; callers without one get the current list.
                    loading = false;
                    if (TextUtils.isEmpty(filterJson) && null != callback) {
                        dispatchAsync(filterList, callback);
                    }
                }
            }
        }
    }

    /**
     * Lets fetchFilters tell loadFilters that its first request gave nothing to deliver, either by
     * failing or by finding the version unchanged.
     */
    private interface AbortCallback {

        void onAbort();
    }

    // 异步分发数据, 实现线程间通信
    private void dispatchAsync(List<FilterNetData> filters, LoadCallback callback) {
        // Runs the callback in doInBackground on the ThreadUtils IO pool, so it is called off the
        // main thread. The callback gets the same list object, not a copy.
        com.blankj.utilcode.util.ThreadUtils.executeByIo(new com.blankj.utilcode.util.ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                callback.onLoaded(filters);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });
    }

}
