/*
 * Loads the template videos and hands them to a LoadCallback from one of three sources.
 * loadTemplates parses the bundled asset when AppPrefs holds no stored response; otherwise it
 * parses the stored JSON and also calls requestTemplates to refresh that copy for a later call.
 * requestTemplates stores a reply whose code is "0" and whose version differs from the stored one,
 * and sends every other outcome through onFailure, which falls back to the stored JSON. All paths
 * share parseTemplates, which builds a flat list, a per-tab map and the tab titles.
 */
package com.quavolin.selfie.camera.beauty.module.template.out;

import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.bean.template.TemplateNetData;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.gson.Gson;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.ralrilor.app.common.template.bean.TemplateInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class TemplateManager {

    /**
     * Filled by getCacheDir; because it is public, a non-empty value set elsewhere is returned
     * unchanged and its directory is not created.
     */
    public static String cacheDir;

    /**
     * Resolved once, then reused: the app's external files folder when storage is mounted, else a
     * same-named folder under internal files, both ending in "/". getExternalFilesDir can return
     * null, which throws here and, like an empty result, falls back to
     * ResourceManager.getResourceDir().
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                // 外部存储可用时，使用应用自己的目录
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    cacheDir = NoxApplication.getInstance().getExternalFilesDir("template_defaut_loacal")
                            .getAbsolutePath() + "/";
                } else {
                    // 外部存储不可用时，使用内部存储
                    cacheDir = NoxApplication.getInstance().getFilesDir().getAbsolutePath() + "/template_defaut_loacal/";
                }
            } catch (Exception e) {
                cacheDir = ResourceManager.getResourceDir();
            }

            if (TextUtils.isEmpty(cacheDir)) {
                cacheDir = ResourceManager.getResourceDir();
            }

            FileUtils.createOrExistsDir(cacheDir);
        }
        return cacheDir;
    }

    /**
     * 获取本地默认的json内容
     **/
    private static String loadLocalJson() {
        // Decodes the asset as GBK, drops blank lines and joins the rest with no separator; any
        // error stops reading, and the text gathered so far, possibly empty, is returned.
        StringBuilder buffer = new StringBuilder();
        String line = ""; // 用来保存获取到的一行的数据
        try {
            InputStream open = NoxApplication.getInstance().getAssets().open("template/" + "video_pic_info.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(open, "GBK"));
            /* 如果读取的数据不为空 */
            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) continue;
                buffer.append(line);
            }
        } catch (Exception e) {
        }
        return buffer.toString();

    }

    /**
     * 联网加载模板数据
     */
    public static void requestTemplates(LoadCallback loadCallback) {
        // An empty "version" is sent when nothing is stored; lastVersion is also compared with the
        // reply's version in onResponse.
        String lastVersion = AppPrefs.getDefault().getString("templateVersion2");
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(lastVersion)) {
            params.put("version", lastVersion);
        } else {
            params.put("version", "");
        }
        params.put("code", "vmaker");
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.HOME_VIDEO_PAGE_URL, params), new Callback() {
            //异常或者空的时候
            @Override
            public void onFailure(Call call, IOException e) {
                //从本地的json中获取最后的数据
                String localJsonData = AppPrefs.getDefault().getString("templateJson2");
                //返回码
                String errorCode = "null";
                // Every call from onResponse passes an exception, so errorCode is a message like
                // "same ignore" or "code:500".
                if (e != null) {
                    errorCode = e.getMessage();
                }
                try {
                    // Stored JSON that parses to at least one video goes to onLoaded despite the
                    // failure; a parse exception is swallowed and then no callback runs. The
                    // failure event is logged either way, even in the same-version case.
                    if (!TextUtils.isEmpty(localJsonData)) {
                        HashMap<Integer, List<VideoInfo>> videosMap = new HashMap<>();
                        List<String> titles = new ArrayList<>();
                        List<VideoInfo> videos = parseTemplates(new Gson().fromJson(localJsonData, TemplateNetData.class),
                                videosMap, titles);
                        if (ThemeUtils.isNotEmpty(videos)) {
                            if (loadCallback != null) {
                                loadCallback.onLoaded(videos, videosMap, titles);
                            }
                        } else {
                            if (loadCallback != null) {
                                loadCallback.onError(null, errorCode);
                            }
                        }
                    } else {
                        if (loadCallback != null) {
                            loadCallback.onError(null, errorCode);
                        }
                    }
                } catch (Exception ex) {
                }
                String errorMsg = "";
                if (e != null) {
                    errorMsg = e.getMessage();
                }
                EventTracker.getInstance().logNetRequestFail("page_home_video", "vmaker", errorMsg);
            }

            // A reply counts as new only with code "0" and a version other than lastVersion;
            // version and raw body are stored before parsing, so they persist even if parsing
            // yields nothing. Everything else, thrown exceptions included, becomes an IOException
            // for onFailure. For example, stored "12" and reply "12" serve the stored copy through
            // onFailure.
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String content = response.body().string();
                    JSONObject jsonObject = new JSONObject(content);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "0")) { //返回码为0,就缓存.然后更新数据
                        //返回来的版本号与本地版本号一致时直接走错误逻辑
                        String currentVersion = jsonObject.optString("version");
                        if (!TextUtils.equals(currentVersion, lastVersion)) {
                            AppPrefs.getDefault().putString("templateVersion2", currentVersion);
                            AppPrefs.getDefault().putString("templateJson2", content);

                            HashMap<Integer, List<VideoInfo>> videosMap = new HashMap<>();
                            List<String> titles = new ArrayList<>();
                            List<VideoInfo> videos = parseTemplates(new Gson().fromJson(content, TemplateNetData.class),
                                    videosMap, titles);
                            if (ThemeUtils.isNotEmpty(videos)) {
                                if (loadCallback != null) {
                                    loadCallback.onLoaded(videos, videosMap, titles);
                                }
                                EventTracker.getInstance().logNetRequestSuccess("page_home_video", "vmaker");
                            } else {
                                //没解析出数据，走异常，默认显示最后的数据
                                onFailure(null, new IOException("null ignore"));
                            }
                        } else {
                            //相同的版本号
                            onFailure(null, new IOException("same ignore"));
                        }
                    } else { //表示后台出了问题，返回的异常code
                        // An empty code gives the message "code:unkown".
                        String errorMsg = "unkown";
                        if (!TextUtils.isEmpty(code))
                            errorMsg = code;
                        onFailure(null, new IOException("code:" + errorMsg));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
            }
        });
    }

    /**
     * 加载模板
     */
    public static void loadTemplates(LoadCallback loadCallback) {
        // Read once; each branch parses on an IO thread, filling videoMap and titles in
        // doInBackground so that onSuccess can pass them along.
        String localJsonData = AppPrefs.getDefault().getString("templateJson2");
        if (TextUtils.isEmpty(localJsonData)) {
            // Nothing stored yet: the bundled asset is parsed, and an empty result reaches onError
            // as "local problem".
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<VideoInfo>>() {

                private List<String> titles;
                private HashMap<Integer, List<VideoInfo>> videoMap;

                @Override
                public List<VideoInfo> doInBackground() throws Throwable {
                    String localJson = loadLocalJson();
                    videoMap = new HashMap<>();
                    titles = new ArrayList<>();
                    return parseTemplates(new Gson().fromJson(localJson, TemplateNetData.class), videoMap, titles);
                }

                @Override
                public void onSuccess(List<VideoInfo> templates) {
                    if (ThemeUtils.isNotEmpty(templates)) {
                        if (loadCallback != null) {
                            loadCallback.onLoaded(templates, videoMap, titles);
                        }
                    } else { //出问题了
                        String errorMsg = "local problem";
                        if (loadCallback != null) {
                            loadCallback.onError(titles, errorMsg);
                        }
                    }
                }
            });

        } else {
            //发起网络请求
            requestTemplates(null);
            //本地有数据
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<VideoInfo>>() {

                private List<String> titles;
                private HashMap<Integer, List<VideoInfo>> videoMap;

                @Override
                public List<VideoInfo> doInBackground() throws Throwable {
                    // Parses the JSON read at the start; the refresh started just before has a
                    // null callback and only updates the stored copy. An empty result here
                    // triggers no callback.
                    videoMap = new HashMap<>();
                    titles = new ArrayList<>();
                    return parseTemplates(new Gson().fromJson(localJsonData, TemplateNetData.class), videoMap, titles);
                }

                @Override
                public void onSuccess(List<VideoInfo> templates) {
                    if (ThemeUtils.isNotEmpty(templates)) {
                        if (loadCallback != null) {
                            loadCallback.onLoaded(templates, videoMap, titles);
                        }
                    }
                }
            });
        }

    }


    /**
     * Prunes entries without a TemplateInfo from each tab's own list and numbers the rest:
     * tabIndex is the tab index k, and position runs over all kept entries, matching the index in
     * the returned list. For example, tabs with 3 and 2 valid entries get positions 0-2 and 3-4.
     * Any exception, such as a null items list or a uid that Long.parseLong rejects, discards
     * everything and returns null.
     */
    private static List<VideoInfo> parseTemplates(final TemplateNetData templateNetData,
                                                  final HashMap<Integer, List<VideoInfo>> videoMap,
                                                  final List<String> titles) {
        List<VideoInfo> videos = new ArrayList<>();
        try {

            String[] categoryList = null;
            //get the uids marked as hot
            if (templateNetData.baseData != null) {
                if (templateNetData.baseData.compConfig != null) {
                    categoryList = templateNetData.baseData.compConfig.tplVideoHot;
                }
            }
            //max number of templates marked as hot
            final int MAX_HOT_COUNT = 5;
            // Up to five entries, in list order across tabs, get the defaultCategory marker when
            // their uid is in tplVideoHot and their cornerMarker is not newCategory.
            int hotCount = MAX_HOT_COUNT;
            int videoTotal = 0;
            for (int k = 0; k < templateNetData.getItems().size(); k++) {
                TemplateNetData.ItemsBean iBean = (TemplateNetData.ItemsBean) templateNetData.getItems().get(k);
                //获取每块标签当中的数据
                List<VideoInfo> videosT = iBean.getVideoInfoList();
                // Removal edits the tab's list itself, which is the same object put in videoMap
                // and appended to videos.
                Iterator<VideoInfo> iterator = videosT.iterator();
                while (iterator.hasNext()) {
                    VideoInfo videoInfo = iterator.next();
                    TemplateInfo templateInfo = videoInfo.getTemplateInfo();
                    if (templateInfo == null) { // 解析错误、非法数据
                        iterator.remove();
                        continue;
                    }
                    // Put only once a valid entry is seen, so a tab with none gets no key.
                    videoMap.put(k, videosT);
                    videoInfo.setTabIndex(k);
                    videoInfo.setPosition(videoTotal);
                    // A non-numeric uid throws here and aborts the whole parse.
                    templateInfo.setTemplateId(Long.parseLong(templateInfo.getUid()));
                    videoInfo.setTemplateInfo(templateInfo);

                    if (hotCount > 0) {
                        if (!AppConfig.newCategory.equals(videoInfo.cornerMarker) && MiscUtils.containsString(categoryList, videoInfo.getUid())) {
                            videoInfo.cornerMarker = AppConfig.defaultCategory;
                            hotCount--;
                        }
                    }
                    videoTotal++;
                }
                // Titles skip empty tabs, so after a skipped tab the title positions no longer
                // match the k used for tabIndex and videoMap keys.
                if (!videosT.isEmpty()) {
                    titles.add(((TemplateNetData.ItemsBean) templateNetData.getItems().get(k)).getTitle());
                    videos.addAll(videosT);
                }
            }

        } catch (Exception e) {
            return null;
        }

        return videos;
    }

    /**
     * onError receives null titles from the network path and the partly filled title list from the
     * asset path.
     */
    public interface LoadCallback {
        void onLoaded(List<VideoInfo> templates, HashMap<Integer, List<VideoInfo>> videoMap, List<String> titles);

        void onError(List<String> titles, String errorMsg);
    }
}
