package com.quavolin.selfie.camera.beauty.network;

import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The app's server addresses. The base comes from the "selfie.server" setting (a system property),
 * so a run can point every call at another server.
 */
public class ApiUrls {

    public static final boolean IS_DEBUG = false;

    public static final String BASE_URL = System.getProperty("selfie.server", "https://api.example");

    public static final String APP_CHECK_URL = BASE_URL + "/api/app/check";
    public static final String LIBS_CHECK_URL = BASE_URL + "/api/libs/check";
    public static final String FEEDBACK_URL = BASE_URL + "/api/feedback";
    public static final String USER_POST_URL = BASE_URL + "/api/user/post";
    public static final String SUB_CHECK_URL = BASE_URL + "/api/subscription/check";
    public static final String OSS_TOKEN_URL = BASE_URL + "/api/oss/token";
    public static final String CAMERA_BYTEDANCE_PAGE_URL = BASE_URL + "/api/camera/page";
    public static final String CAMERA_FILTER_PAGE_URL = BASE_URL + "/api/camera/filter/page";
    public static final String IMAGE_EDITOR_PAGE_URL = BASE_URL + "/api/editor/page";
    public static final String HOME_VIDEO_PAGE_URL = BASE_URL + "/api/home/video/page";
    public static final String TPL_VIDEO_PAGE_URL = BASE_URL + "/api/template/page";
    public static final String DATA_DETAIL_URL = BASE_URL + "/api/data/detail";

    /** The url with each entry of params as a query parameter. */
    public static String buildBodyUrl(String url, Map<String, ?> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }
}
