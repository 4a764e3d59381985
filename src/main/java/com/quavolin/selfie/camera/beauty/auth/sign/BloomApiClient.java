/*
 * Builds signed JSON POSTs to the app server and turns the answers into objects for the rest of
 * the app. Every request goes through one shared OkHttpClient. buildParams wraps a data string
 * with a token, an open id, a timestamp and a sign. request() posts those params, accepts only
 * answers whose JSON code is 0, and hands the parsed result to a ResultCallback on the main
 * thread. loginThirdParty and updateUserProfile build on request() and store the returned user in
 * UserSessionManager; updateUserProfileWithAvatar first uploads an image through OssUploader and
 * then calls updateUserProfile with its address.
 */
package com.quavolin.selfie.camera.beauty.auth.sign;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.bean.ErrorCodeException;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.module.login.util.OssUploader;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the app server: signed JSON posts (token, open id, timestamp, data, sign), the
 * third-party login and the profile updates. Requests go through SignedRequestInterceptor, which
 * refreshes an expired token and replays the request.
 */
public class BloomApiClient {
    /**
     * Media type of every request body: buildRequest sends the params map as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * Paths that url() joins to the server base; loginThirdParty and updateUserProfile use them.
     */
    static final String LOGIN_THIRD_PATH = "/user/login/third";
    static final String UPDATE_PROFILE_PATH = "/user/profile/update";

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * client.
     */
    private static volatile BloomApiClient instance;

    /**
     * One client serves every call here, so the 30-second timeouts and the interceptor apply to
     * all of them.
     */
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * OkHttp runs enqueue callbacks on its own threads. Results and errors are posted through this
     * handler so that ResultCallback methods run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BloomApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new SignedRequestInterceptor())
                .build();
    }

    /**
     * The first check skips the lock once the client exists. The second check, inside the lock,
     * stops two threads that both saw null from each building a client.
     */
    public static BloomApiClient getInstance() {
        if (instance == null) {
            synchronized (BloomApiClient.class) {
                if (instance == null) {
                    instance = new BloomApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The app server's base (ApiUrls, from the selfie.server setting).
     */
    static String url(String path) {
        return ApiUrls.BASE_URL + path;
    }

    /**
     * The signed parameters of a request for the current user.
     */
    public HashMap<String, Object> buildParams(String data) {
        // Reads the token and open id at call time, so a request built before a login or token
        // change carries the old values.
        UserSessionManager session = UserSessionManager.getInstance();
        return buildParams(session.getAccessToken(), session.getOpenId(), data);
    }

    HashMap<String, Object> buildParams(String accessToken, String openId, String data) {
        // The same timestamp string goes into the map and into buildSign, so the sign covers
        // exactly the values sent. Data is signed as given, so the empty string that
        // loginThirdParty passes is signed as empty.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, Object> params = new HashMap<>();
        params.put(ApiClient.ACCESS_TOKEN_KEY, accessToken);
        params.put(ApiClient.OPEN_ID_KEY, openId);
        params.put(ApiClient.TIMESTAMP_KEY, timestamp);
        params.put(ApiClient.DATA_KEY, data);
        params.put(ApiClient.SIGN_KEY, ApiClient.buildSign(accessToken, openId, data, timestamp));
        return params;
    }

    private Request buildRequest(String url, Map<String, Object> params) {
        return new Request.Builder().url(url).post(RequestBody.create(gson.toJson(params), JSON)).build();
    }

    /**
     * Signs json as the data member with the session's token and posts it asynchronously. The
     * callback runs on an OkHttp thread, not on the main thread.
     */
    public void postSigned(String url, String json, Callback callback) {
        client.newCall(buildRequest(url, buildParams(json))).enqueue(callback);
    }

    /**
     * Posts params unchanged, so they must already carry a sign, for example from buildParams.
     */
    void post(String url, Map<String, Object> params, Callback callback) {
        client.newCall(buildRequest(url, params)).enqueue(callback);
    }

    /**
     * Blocks the calling thread; null when the request fails.
     */
    public Response executeSync(String url, Map<String, Object> params) {
        // Runs the network call on the calling thread, so that thread must not be the main thread.
        // The returned Response is open: parseBody or parseResponse read and close it, and only
        // one of them can consume a given response.
        try {
            return client.newCall(buildRequest(url, params)).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The whole body as T; null when there is none or it does not parse.
     */
    public <T> T parseBody(Response response, Class<T> cls) {
        String body = readBody(response);
        // A non-2xx status, a missing body and a read failure all give null here.
        if (body == null) return null;
        try {
            // Parses the whole body without checking code, unlike parseResponse.
            return gson.fromJson(body, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The "data" member of a code-0 answer as T; null otherwise.
     */
    public <T> T parseResponse(Response response, Class<T> cls) {
        // Null for a null Response, a non-2xx status, a code other than 0, or a missing or
        // JSON-null data member.
        JsonElement data = parseData(readBody(response));
        return data == null ? null : gson.fromJson(data, cls);
    }

    private int parseCode(String body) {
        try {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            // Any failure to read an integer code becomes -1, including a body that is not a JSON
            // object, so only a readable code of 0 counts as success. Example:
            // {"code":0,"data":{}} gives 0, and {"msg":"x"} gives -1.
            return object.has("code") ? object.get("code").getAsInt() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    JsonElement parseData(String body) {
        // Checks the code before reading data. Both {"code":0,"data":null} and {"code":0} give
        // null, which request() then reports as an error when a class is given.
        if (body == null || parseCode(body) != 0) return null;
        try {
            JsonObject object = JsonParser.parseString(body).getAsJsonObject();
            return object.has("data") && !object.get("data").isJsonNull() ? object.get("data") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String readBody(Response response) {
        if (response == null) return null;
        // try-with-resources closes the body on every path, including non-2xx answers whose body
        // is never read. body.string() can be called only once per response.
        try (ResponseBody body = response.body()) {
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts signed params and hands the "data" member of a code-0 answer, as T, to the callback on
     * the main thread. With no class the whole code-0 answer goes as CommonResult.
     */
    @SuppressWarnings("unchecked")
    <T> void request(String url, Map<String, Object> params, Class<T> cls, ResultCallback<T> callback) {
        post(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures such as a timeout or no connection reach the caller as onError
                // on the main thread.
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is read here, on the OkHttp thread, so no network read happens inside
                // the main-thread lambda.
                String body = readBody(response);
                JsonElement data = parseData(body);
                // With a class, the data member is parsed into it. With a null class, the whole
                // code-0 body becomes a CommonResult, so a caller that passes null must use
                // CommonResult as T, or the unchecked cast fails where the result is used.
                T parsed = data == null || cls == null ? null : gson.fromJson(data, cls);
                if (cls == null && body != null && parseCode(body) == 0) {
                    parsed = (T) gson.fromJson(body, CommonResult.class);
                }
                // Effectively final copy of parsed, so the lambda can capture it.
                T result = parsed;
                mainHandler.post(() -> {
                    if (result != null) {
                        callback.onSuccess(result);
                    } else {
                        // A non-2xx status, a code other than 0 and null data all end here. The
                        // message holds the HTTP status and the raw body, for example: bad answer
                        // 200 {"code":1001}.
                        callback.onError(new IOException("bad answer " + response.code() + " " + body));
                    }
                });
            }
        });
    }

    /**
     * Logs in to the app server with the login server's tokens. The user it answers keeps those
     * tokens and becomes the session's user.
     */
    public void loginThirdParty(String accessToken, String refreshToken, String openId, ResultCallback<BloomUserBean2> callback) {
        // Signs with the tokens passed in rather than the session's, and sends an empty data
        // string.
        HashMap<String, Object> params = buildParams(accessToken, openId, "");
        request(url(LOGIN_THIRD_PATH), params, BloomUserBean2.class, new ResultCallback<BloomUserBean2>() {
            @Override
            public void onSuccess(BloomUserBean2 user) {
                // The passed tokens and open id overwrite the answer's fields before the user is
                // stored, so the session holds the login server's values. This runs on the main
                // thread because request() posts onSuccess there.
                user.accessToken = accessToken;
                user.refreshToken = refreshToken;
                user.openId = openId;
                UserSessionManager.getInstance().setUser(user);
                callback.onSuccess(user);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Sends name, birthday, gender and avatar; on success the session's user takes the answer.
     */
    public void updateUserProfile(BloomUserBean2 user, ResultCallback<BloomUserBean2> callback) {
        HashMap<String, Object> profile = new HashMap<>();
        // Field names differ from the server's keys: accountName is sent as nickName and
        // userProfile as avatar. The map is serialised to JSON and signed as the data member with
        // the session's token.
        profile.put("nickName", user.accountName);
        profile.put("avatar", user.userProfile);
        profile.put("birthday", user.birthday);
        profile.put("gender", user.gender);
        request(url(UPDATE_PROFILE_PATH), buildParams(gson.toJson(profile)), BloomUserBean2.class, new ResultCallback<BloomUserBean2>() {
            @Override
            public void onSuccess(BloomUserBean2 answer) {
                // Only the four profile fields from the answer are copied onto the user from
                // copyUser, so its tokens and other fields keep their values. When there is no
                // session user, the answer is passed on and nothing is stored.
                BloomUserBean2 current = UserSessionManager.getInstance().copyUser();
                if (current != null) {
                    current.accountName = answer.accountName;
                    current.userProfile = answer.userProfile;
                    current.birthday = answer.birthday;
                    current.gender = answer.gender;
                    UserSessionManager.getInstance().setUser(current);
                }
                callback.onSuccess(current != null ? current : answer);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Uploads the avatar file through OssUploader, then updates the profile with its address.
     */
    public void updateUserProfileWithAvatar(BloomUserBean2 user, String avatarPath, ResultCallback<BloomUserBean2> callback) {
        // Start and progress events are ignored. Cancel, upload failure and an empty address list
        // reach the callback as onError on the main thread; cancel uses code -2 and an empty list
        // uses code 2000.
        OssUploader.getInstance().uploadFile(avatarPath, new OssUploader.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onCancel() {
                mainHandler.post(() -> callback.onError(new ErrorCodeException(-2, "cancelled")));
            }

            @Override
            public void onSuccess(List<String> publishUrls) {
                if (publishUrls == null || publishUrls.isEmpty()) {
                    mainHandler.post(() -> callback.onError(new ErrorCodeException(2000, "no avatar address")));
                    return;
                }
                // The first uploaded address becomes the avatar. This changes the caller's user
                // object before updateUserProfile sends it.
                user.userProfile = publishUrls.get(0);
                updateUserProfile(user, callback);
            }

            @Override
            public void onFail(List<String> publishUrls, ErrorCodeException ex) {
                mainHandler.post(() -> callback.onError(ex));
            }
        });
    }

    /**
     * Every method here that takes a ResultCallback calls it on the main thread.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onError(Throwable e);
    }
}
