/*
 * Fetches the camera scene configuration over the network, one request at a time, guarded by the
 * static requesting flag. A successful response with code "0" is saved through SceneManager when
 * its version differs from the stored one. Whether the request succeeds or fails, the response
 * path may post a ScenceDataFresh event for the uuid held in currentUuid, and then clears that
 * uuid and the flag. Callers can get onSuccess or onError through a SceneDataCallback; onError is
 * delayed so that it never fires less than a second after the request began.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import android.os.SystemClock;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.bean.event.ScenceDataFresh;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;
import com.quavolin.selfie.camera.beauty.module.capture2.SceneManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public class SceneDataManager {
    /**
     * Overwritten by every call, even one turned away because a request is already running. For
     * example: a call with "a" starts a request, then a call with "b" returns early; the response
     * then posts ScenceDataFresh("b") and resets the field to "".
     */
    public static String currentUuid = "";
    /**
     * Set just before the request goes out. It is cleared in onFailure and again at the end of
     * onResponse.
     */
    public static boolean requesting = false;

    public static void fetchSceneData(String uuid) {
        getSceneData(uuid, false, null);
    }

    public static void getSceneData(final String uuid, boolean overwrite, final SceneDataCallback callback) {
        currentUuid = uuid;
        LogUtils.logDebug("getSceneData 准备获取数据 currentUUId = " + currentUuid);
        if (requesting) {
            return;
        }
        requesting = true;
        String version = AppPrefs.getDefault().getString("sceneVersion_pro");
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(version)) {
            map.put("version", version);
        }
        map.put("version", "");
        map.put("code", "scene");
        // Captured for the response callback; the downloaded JSON is saved only when the server's
        // version differs from this value.
        final String finalVersion = version;
        final long startTime = System.currentTimeMillis();
        NetworkClient.getInstance().getAsync(ApiUrls.buildBodyUrl(ApiUrls.CAMERA_BYTEDANCE_PAGE_URL, map), new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                requesting = false;
                if (callback != null) {
                    long now = System.currentTimeMillis();
                    long dist = now - startTime;
                    // keep the failure callback from firing sooner than one second
                    if (dist < 1 * 1000) {
                        // Sleeps on the network callback thread. For example, a failure after 300
                        // ms sleeps another 700 ms before onError is called.
                        SystemClock.sleep(1000 - dist);
                    }
                    callback.onError();
                }
                String errMsg = "";
                if (exception != null) {
                    errMsg = exception.getMessage();
                }
                // The failure is logged whether or not a callback was given.
                EventTracker.getInstance().logNetRequestFail(
                        "page_camera_bytedance",
                        "scene", errMsg
                );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonData = response.body().string();
                    JSONObject js = new JSONObject(jsonData);
                    String code = js.optString("code");
                    if (TextUtils.equals(code, "0")) {
                        String remote_version = js.optString("version");
                        if (!TextUtils.equals(remote_version, finalVersion)) {
                            SceneManager.saveSceneJson(remote_version, jsonData);
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        EventTracker.getInstance().logNetRequestSuccess(
                                "page_camera_bytedance",
                                "scene"
                        );
                    } else {
                        // A non-"0" code, a body that can't be read and parse errors all go
                        // through onFailure, which resets requesting and calls onError.
                        if (TextUtils.isEmpty(code)) {
                            code = "unkown";
                        }
                        // Called directly with a null Call. After onFailure returns, execution
                        // carries on to the event posting below, so a failed response can still
                        // post ScenceDataFresh.
                        onFailure(null, new IOException("code:" + code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(null, new IOException(e.getMessage()));
                }
                // Posts only for a non-empty uuid or when overwrite is set. fetchSceneData passes
                // overwrite false, so calling it with "" posts nothing.
                if (!TextUtils.isEmpty(currentUuid) || overwrite) {
                    LogUtils.logDebug("getSceneData 获取到了 发送eventbus 消息 currentUUId = " + currentUuid);
                    EventBus.getDefault().post(new ScenceDataFresh(currentUuid));
                }
                // Cleared after posting, so the next response only posts a uuid that a later call
                // has set.
                currentUuid = "";
                requesting = false;
            }
        });
    }

    /**
     * Optional result callback. onError can be called on the network thread after the minimum
     * one-second delay, and onSuccess only after a response with code "0".
     */
    public static abstract class SceneDataCallback {
        public abstract void onError();

        public abstract void onSuccess();
    }
}
