/*
 * Sends the app's community requests through BloomApiClient. Each public method packs its
 * arguments into a map that drops null values. The helpers turn that map into a JSON string and
 * hand it, with the path, to BloomApiClient's params builder and transport. Answers reach
 * callbacks in four shapes: data parsed into a class (request), the whole answer as CommonResult
 * (requestResult), data rewrapped under "data" for a NetData class (requestData), or a raw OkHttp
 * callback (post). The fetch methods instead block on requestSync and return maps that are never
 * null.
 */
package com.quavolin.selfie.camera.beauty.auth.sign;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventBean;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleEventPageNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.CircleLikeStatusNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.FollowStatus;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserInteractInfoNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserNotifyCountData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserNotifyNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObservableNetData;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserObserveNetData;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.pay.billing.Md5Utils;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.user.UserUgcDetailData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.Response;

/**
 * Client of the app server's community routes (circle events and pages, user posts, follow,
 * like, notifications, reports), and the request signing they share: every body carries
 * access_token, openid, timestamp, data (a JSON string) and sign.
 */
public class ApiClient {
    /**
     * Names of the body fields; buildSign signs the values of the first four in the order token,
     * openid, data, timestamp.
     */
    public static final String ACCESS_TOKEN_KEY = "access_token";
    public static final String OPEN_ID_KEY = "openid";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String DATA_KEY = "data";
    public static final String SIGN_KEY = "sign";

    /**
     * Volatile for the double-checked locking in getInstance, so a thread that sees a non-null
     * instance sees it fully built.
     */
    private static volatile ApiClient instance;
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * MD5 hex of "accessToken:%s,openId:%s,data:%s,timestamp:%s,"; null values sign as empty.
     */
    public static String buildSign(String accessToken, String openId, String data, String timestamp) {
        // Example: token "t", openid null, data "{}" and timestamp "1" give
        // "accessToken:t,openId:,data:{},timestamp:1,", trailing comma included. Data comes before
        // timestamp, and any change to this text changes every sign.
        String text = String.format("accessToken:%s,openId:%s,data:%s,timestamp:%s,",
                accessToken == null ? "" : accessToken, openId == null ? "" : openId,
                data == null ? "" : data, timestamp == null ? "" : timestamp);
        // getBytes uses the platform charset, which is UTF-8 on Android, so non-ASCII values sign
        // as their UTF-8 bytes.
        return Md5Utils.md5Hex(text.getBytes());
    }

    private <T> void request(String path, Map<String, Object> data, Class<T> cls, BloomApiClient.ResultCallback<T> callback) {
        BloomApiClient client = BloomApiClient.getInstance();
        // Gson serializes the map into the JSON string that buildParams wraps; an empty map
        // becomes "{}". Parsing the answer into cls and calling back is left to BloomApiClient.
        client.request(BloomApiClient.url(path), client.buildParams(gson.toJson(data)), cls, callback);
    }

    /**
     * For answers without data: the whole answer as CommonResult.
     */
    private void requestResult(String path, Map<String, Object> data, BloomApiClient.ResultCallback<CommonResult> callback) {
        BloomApiClient client = BloomApiClient.getInstance();
        client.request(BloomApiClient.url(path), client.buildParams(gson.toJson(data)), null, callback);
    }

    /**
     * The answer's data handed on in its NetData class (the code/msg/data envelope, code left 0).
     */
    private <N> void requestData(String path, Map<String, Object> data, Class<N> netData, BloomApiClient.ResultCallback<N> callback) {
        // Asks for the data as a raw JsonElement so it can be rewrapped: data [1,2] becomes
        // {"data":[1,2]}, which Gson maps onto the NetData class's data field. JsonObject.add
        // stores a null element as JSON null, which leaves that field null.
        request(path, data, JsonElement.class, new ResultCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement answerData) {
                JsonObject answer = new JsonObject();
                answer.add("data", answerData);
                callback.onSuccess(gson.fromJson(answer, netData));
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Reads the arguments as key, value pairs: map("uid", "u1", "pageToken", null) gives {uid=u1},
     * so a null value leaves the key out of the JSON rather than sending null. With an odd count
     * the last key is ignored, and keys must be Strings or the cast throws.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    /**
     * Blocks the calling thread; the "data" member of a code-0 answer, or null.
     */
    private JsonElement requestSync(String path, Map<String, Object> data) {
        BloomApiClient client = BloomApiClient.getInstance();
        // A null response yields null, which the fetch methods turn into an empty map.
        Response response = client.executeSync(BloomApiClient.url(path), client.buildParams(gson.toJson(data)));
        return response == null ? null : client.parseResponse(response, JsonElement.class);
    }

    // ---- circle events

    /**
     * The event page: its banner (onBannerLoaded) and its post blocks (onPostsLoaded).
     */
    public void loadCircleEvents(CircleEventCallback callback) {
        // map() sends an empty JSON object as data.
        request("/community/circle/events", map(), CircleEventNetData.class, new ResultCallback<CircleEventNetData>() {
            @Override
            public void onSuccess(CircleEventNetData data) {
                // Missing baseData or users falls back to an empty map, so neither callback gets
                // null users.
                HashMap<String, CircleEventNetData.Users> users = data.baseData != null && data.baseData.users != null
                        ? data.baseData.users : new HashMap<>();
                List<CircleEventNetData.CircleEventDetailBean> posts = new ArrayList<>();
                if (data.items != null) {
                    for (CircleEventNetData.CircleEventItemBean item : data.items) {
                        // An item without details is skipped whatever its position.
                        if (item.items == null) continue;
                        if (CircleEventNetData.POSITION_TYPE_BANNER.equals(item.position)) {
                            for (CircleEventNetData.CircleEventDetailBean detail : item.items) {
                                // Only the first list entry of a banner detail is checked, and
                                // only when it has a bannerConfig. Several banner details can fire
                                // onBannerLoaded several times, all before onPostsLoaded.
                                if (detail.list != null && !detail.list.isEmpty() && detail.list.get(0).bannerConfig != null) {
                                    callback.onBannerLoaded(detail.list.get(0), users);
                                }
                            }
                        } else {
                            // Details of every other position are added in the server's order
                            // across items.
                            posts.addAll(item.items);
                        }
                    }
                }
                // Called once per success, with an empty list when no non-banner details came.
                callback.onPostsLoaded(posts, users);
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable is dropped because CircleEventCallback.onError takes no argument.
                callback.onError();
            }
        });
    }

    /**
     * The post blocks alone, after a new post.
     */
    public void loadCirclePosts(CircleEventCallback callback) {
        // Makes the same request as loadCircleEvents and ignores banners, so the caller only hears
        // onPostsLoaded or onError.
        loadCircleEvents(new CircleEventCallback() {
            @Override
            public void onPostsLoaded(List<CircleEventNetData.CircleEventDetailBean> detailBeans, HashMap<String, CircleEventNetData.Users> users) {
                callback.onPostsLoaded(detailBeans, users);
            }

            @Override
            public void onBannerLoaded(CircleEventBean bannerConfig, HashMap<String, CircleEventNetData.Users> users) {
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    public void loadCirclePage(String dataSetCode, String pageToken, ResultCallback<CircleEventPageNetData> callback) {
        // A null pageToken or dataSetCode leaves that key out of the request.
        request("/community/circle/page", map("dataSetCode", dataSetCode, "pageToken", pageToken), CircleEventPageNetData.class, callback);
    }

    // ---- follow and like

    /**
     * Follows (true) or unfollows uid; the callback gets the following state the server keeps.
     */
    public void setFollowUser(ResultCallback<Boolean> callback, boolean follow, String uid) {
        // follow goes out as a JSON boolean. The callback gets data.following from the answer,
        // which may differ from the requested value.
        request("/community/follow", map("uid", uid, "follow", follow), FollowStatus.class, new ResultCallback<FollowStatus>() {
            @Override
            public void onSuccess(FollowStatus data) {
                callback.onSuccess(data.following);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    public void checkFollowing(String uid, ResultCallback<Boolean> callback) {
        // The status route takes a list of uids and answers with a map keyed by uid. This sends a
        // one-element array and picks that uid's entry.
        request("/community/follow/status", map("uids", new String[]{uid}), JsonElement.class, new ResultCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement data) {
                HashMap<String, FollowStatus> status = gson.fromJson(data, new TypeToken<HashMap<String, FollowStatus>>() {
                }.getType());
                FollowStatus followStatus = status.get(uid);
                // A uid missing from the answer counts as not following.
                callback.onSuccess(followStatus != null && followStatus.following);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Blocks the calling thread. Never null; empty when the request fails.
     */
    public HashMap<String, FollowStatus> fetchFollowStatus(String uid) {
        // Same request as checkFollowing, made synchronously.
        JsonElement data = requestSync("/community/follow/status", map("uids", new String[]{uid}));
        HashMap<String, FollowStatus> status = data == null ? null
                : gson.fromJson(data, new TypeToken<HashMap<String, FollowStatus>>() {
        }.getType());
        return status == null ? new HashMap<>() : status;
    }

    /**
     * Likes (true) or unlikes the post id of userUid; the callback gets the like state the server
     * keeps.
     */
    public void setLikeFeed(ResultCallback<Boolean> callback, boolean like, String userUid, String id) {
        // The callback gets likeFlag from the answer, not the requested like value.
        request("/community/like", map("id", id, "userUid", userUid, "like", like), CircleLikeStatusNetData.LikeStatusBean.class, new ResultCallback<CircleLikeStatusNetData.LikeStatusBean>() {
            @Override
            public void onSuccess(CircleLikeStatusNetData.LikeStatusBean data) {
                callback.onSuccess(data.likeFlag);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Blocks the calling thread. Never null; empty when the request fails.
     */
    public HashMap<String, CircleLikeStatusNetData.LikeStatusBean> fetchLikeStatus(Collection<String> ids) {
        // Gson writes the collection as a JSON array; a null collection drops the ids key.
        JsonElement data = requestSync("/community/like/status", map("ids", ids));
        HashMap<String, CircleLikeStatusNetData.LikeStatusBean> status = data == null ? null
                : gson.fromJson(data, new TypeToken<HashMap<String, CircleLikeStatusNetData.LikeStatusBean>>() {
        }.getType());
        return status == null ? new HashMap<>() : status;
    }

    // ---- users

    public void loadInteractInfo(String uid, ResultCallback<UserInteractInfoNetData> callback) {
        requestData("/community/user/interact", map("uid", uid), UserInteractInfoNetData.class, callback);
    }

    /**
     * The users the current user follows.
     */
    public void loadObserveUsers(String pageToken, ResultCallback<UserObserveNetData> callback) {
        requestData("/community/user/following", map("pageToken", pageToken), UserObserveNetData.class, callback);
    }

    /**
     * The users who follow the current user.
     */
    public void loadObservableUsers(String pageToken, ResultCallback<UserObservableNetData> callback) {
        requestData("/community/user/followers", map("pageToken", pageToken), UserObservableNetData.class, callback);
    }

    /**
     * Reports a user.
     */
    public void sendUserAction(String uid, ResultCallback<CommonResult> callback) {
        requestResult("/community/report/user", map("uid", uid), callback);
    }

    // ---- notifications

    public void loadNotifyCount(ResultCallback<UserNotifyCountData> callback) {
        // Uses request, not requestData, so the answer's data is parsed straight into
        // UserNotifyCountData.
        request("/community/notify/count", map(), UserNotifyCountData.class, callback);
    }

    public void loadNotifyList(String pageToken, int size, ResultCallback<UserNotifyNetData> callback) {
        // size is boxed into the map and sent as a JSON number.
        requestData("/community/notify/list", map("pageToken", pageToken, "size", size), UserNotifyNetData.class, callback);
    }

    // ---- posts

    /**
     * One page of uid's posts, parsed whole by the callback.
     */
    public void loadUserUgc(String uid, String pageToken, JsonCallback<UserUgcDetailData> callback) {
        post("/community/user/ugc", map("uid", uid, "pageToken", pageToken), callback);
    }

    /**
     * Deletes one of the current user's posts.
     */
    public void deleteItem(String id, JsonCallback<BaseNetModel> callback) {
        post("/community/post/delete", map("id", id), callback);
    }

    /**
     * The OkHttp Callback gets the response as is, with no class for BloomApiClient to parse into.
     */
    private void post(String path, Map<String, Object> data, Callback callback) {
        BloomApiClient client = BloomApiClient.getInstance();
        client.post(BloomApiClient.url(path), client.buildParams(gson.toJson(data)), callback);
    }

    /**
     * Reports the post id with a reason.
     */
    public void sendTopicAction(String id, String reason, ResultCallback<CommonResult> callback) {
        requestResult("/community/report/post", map("id", id, "reason", reason), callback);
    }

    /**
     * Lets callers pass ApiClient.ResultCallback wherever BloomApiClient.ResultCallback is needed.
     */
    public interface ResultCallback<T> extends BloomApiClient.ResultCallback<T> {
    }

    /**
     * On success, loadCircleEvents makes zero or more onBannerLoaded calls followed by exactly one
     * onPostsLoaded; on failure it makes only onError.
     */
    public interface CircleEventCallback {
        void onPostsLoaded(List<CircleEventNetData.CircleEventDetailBean> detailBeans, HashMap<String, CircleEventNetData.Users> users);

        void onBannerLoaded(CircleEventBean bannerConfig, HashMap<String, CircleEventNetData.Users> users);

        void onError();
    }
}
