/*
 * Sends a device and configuration report to a server at most once per ten minutes unless forced,
 * and passes the reply to a ResultCallback. reportNow checks the token and the throttle, stamps
 * the static lastReportTime, optionally broadcasts that time, then queues the singleton itself on
 * a single-thread executor. run builds the JSON body, encrypts it and posts it asynchronously. A
 * usable reply may be decrypted, checked against header fields through Scene.update and handed to
 * onSuccess; other outcomes reach onFailure. With multi-process support, a SyncReceiver registered
 * in the constructor copies report times arriving by broadcast and turns refresh broadcasts into
 * onFailure calls.
 */
package com.bytedance.sdk.openadsdk.core.info;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.component.video.api.util.DigestUtils;
import com.bytedance.common.lib.data.broadcast.BroadcastStrings;
import com.bytedance.common.lib.net.NetClient;
import com.bytedance.common.lib.net.NetResponse;
import com.bytedance.common.lib.net.keys.PrefKeys;
import com.bytedance.common.lib.net.keys.ResponseKeys;
import com.bytedance.common.lib.net.protocol.ProtocolStrings;
import com.bytedance.common.lib.net.request.NetRequest;
import com.bytedance.common.lib.net.request.PostRequest;
import com.bytedance.common.lib.util.res.strings.StorageStrings;
import com.bytedance.common.lib.util.text.PathStrings;
import com.bytedance.common.lib.util.text.RequestKeys;
import com.bytedance.sdk.component.utils.CryptoUtils;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.component.utils.HashUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.core.AppInfo;
import com.bytedance.sdk.openadsdk.core.SdkConfig;
import com.bytedance.sdk.openadsdk.core.SdkGlobals;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.bytedance.sdk.openadsdk.network.NetworkManager;
import com.bytedance.sdk.openadsdk.request.RequestUrlHelper;
import com.bytedance.sdk.openadsdk.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.utils.OsUtils;
import com.bytedance.sdk.openadsdk.utils.ReportStats;

import ext.common.base.lib.api.info.InfoProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告SDK设备信息上报器。
 *
 * <p>该类基于单例模式实现，负责收集设备信息、签名并异步上报至服务端，
 * 并通过广播在多进程间同步上报时间与结果，通过回调通知结果。</p>
 */
public class DeviceInfoReporter implements Runnable {

    /**
     * Constructor falls back to SdkGlobals.getSettings() when the callback passed in is null, and
     * every outcome of run and SyncReceiver is delivered here.
     */
    private final ResultCallback listener;
    private final Context appContext;
    private final Executor executor;
    /**
     * Static, so it is shared by every caller in this process. It holds the wall-clock
     * milliseconds of the last accepted report, and its start value of 0 lets the first reportNow
     * pass the ten-minute check. SyncReceiver overwrites it with times sent by other processes.
     */
    private static final AtomicLong lastReportTime = new AtomicLong(0);
    // 是否已成功返回（全局标记）
    private static volatile boolean syncFlag = false;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceInfoReporter instance;

    /**
     * Private and only read in the shown code, so encodeJson always returns the encrypted form.
     */
    private static boolean encryptEnabled = true;

    private DeviceInfoReporter(ResultCallback callback) {
        // 未传入回调时使用全局设置对象作为回调
        this.listener = callback != null ? callback : SdkGlobals.getSettings();
        this.appContext = SdkGlobals.getContext();
        // 使用单线程池，保证顺序执行且防并发上报
        this.executor = Executors.newSingleThreadExecutor();

        // The receiver is registered only when multi-process support is on. Registration errors
        // are swallowed, which leaves cross-process sync off but reporting still works.
        if (MultiProcessHelper.isSupported()) {
            try {
                IntentFilter filter = new IntentFilter(StorageStrings.decode(""));
                this.appContext.registerReceiver(new SyncReceiver(), filter);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 获取上次已缓存在 SharedPreferences 中的 code 值。
     *
     * @param ctx 上下文
     * @return 缓存的 code 或 -2/默认值
     */
    public static int getSavedCode(Context ctx) {
        // Returns -2 for a null context, or when neither of the two int prefs checked by
        // hasPrefKeys has been written. That separates the "never stored" case from the -1 default
        // returned when only the code key is absent.
        if (null == ctx || !hasPrefKeys(ctx)) {
            return -2;
        }
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(PrefKeys.decode(""), -1);
    }

    /**
     * 获取单例实例。
     *
     * @param callback 上报结果回调接口
     * @return DeviceInfoReporter 的唯一实例
     */
    public static DeviceInfoReporter getInstance(ResultCallback callback) {
        // The callback only matters on the first call. Later calls return the existing instance
        // and ignore their argument.
        if (instance == null) {
            synchronized (DeviceInfoReporter.class) {
                if (instance == null) {
                    instance = new DeviceInfoReporter(callback);
                }
            }
        }
        return instance;
    }

    /**
     * 按需加密请求体（默认加密）。
     */
    private JSONObject encodeJson(JSONObject extraObject) {
        if (encryptEnabled) {
            return CryptoUtils.encrypt(extraObject);
        }
        return extraObject;
    }

    /**
     * 删除指定的 SharedPreferences 文件。
     */
    public static void clearPrefFile() {
        // Every failure, such as a null context or a missing parent directory, is swallowed, so
        // clearing is best effort.
        try {
            Context ctx = SdkGlobals.getContext();
            File baseDir;
            // From API 24 the data directory comes straight from getDataDir. On older versions it
            // is derived as the grandparent of a database path, and then a subdirectory name is
            // appended.
            if (Build.VERSION.SDK_INT >= 24) {
                baseDir = new File(ctx.getDataDir(), StorageStrings.decode(""));
            } else {
                File dbPath = ctx.getDatabasePath(PathStrings.decode(""));
                baseDir = new File(dbPath.getParentFile().getParentFile(), PathStrings.decode(""));
            }
            File target = new File(baseDir, StorageStrings.decode(""));
            if (target.exists() && target.isFile()) {
                // Strips a suffix from the file name, because both deletion APIs below take a
                // preferences name rather than a File.
                String safeName = target.getName().replace(StorageStrings.decode(""), "");
                if (Build.VERSION.SDK_INT >= 24) {
                    ctx.deleteSharedPreferences(safeName);
                } else {
                    // Below API 24 deleteSharedPreferences does not exist, so the preferences are
                    // cleared through the API first and then the file is deleted directly.
                    ctx.getSharedPreferences(safeName, 0).edit().clear().apply();
                    FileUtils.delete(target);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * 通过广播通知其他进程更新最后上报时间。
     */
    public static void broadcastDuration(long now) {
        // Non-positive times are dropped here, as they are in SyncReceiver.
        if (now > 0) {
            if (SdkGlobals.getContext() != null) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(BroadcastStrings.decode(""));
                    // Command 1 tells SyncReceiver to adopt the time carried in the next extra.
                    intent.putExtra(BroadcastStrings.decode(""), 1);
                    intent.putExtra(BroadcastStrings.decode(""), now);

                    SdkGlobals.getContext().sendBroadcast(intent);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 校验响应头中的签名，校验通过时采用其中的值。
     */
    private void applyVerification(String rawData, Map<String, String> headers) {
        // Defaults to 1, so a missing header, a parse error or a digest mismatch still calls
        // Scene.update, with 1.
        int value = 1;
        try {
            if (!TextUtils.isEmpty(rawData) && headers != null) {
                // Integer.valueOf and Long.valueOf throw on a null or non-numeric header; the
                // catch then leaves value at 1.
                int flag = Integer.valueOf(headers.get(ProtocolStrings.decode("")));
                long seq = Long.valueOf(headers.get(ProtocolStrings.decode("")));
                String sign = headers.get(ProtocolStrings.decode(""));

                // The digest input is the decrypted body followed by the flag and the sequence as
                // decimal text. For example, body B, flag 2 and seq 7 give "B27". The signature
                // comparison ignores case.
                String digest = DigestUtils.digest(rawData + flag + seq);
                if (null != digest && digest.equalsIgnoreCase(sign)) {
                    value = flag;
                }
            }
        } catch (Throwable ignored) {
        }

        Scene.update(value);
    }

    /**
     * 获取已缓存的字符串值，用于唯一性或校验用途。
     */
    public static String getStoredString(Context ctx) {
        if (ctx != null) {
            // Returns an empty string when the key has never been stored.
            return PreferenceManager.getDefaultSharedPreferences(ctx).getString(SdkSettings.STORED_STRING_KEY, "");
        }
        return "";
    }

    /**
     * 广播刷新命令，其他进程收到后触发回调。
     */
    public static void broadcastRefresh() {
        if (SdkGlobals.getContext() != null) {
            try {
                Intent intent = new Intent();
                intent.setAction(BroadcastStrings.decode(""));
                // Command 2 makes SyncReceiver call listener.onFailure.
                intent.putExtra(BroadcastStrings.decode(""), 2);
                SdkGlobals.getContext().sendBroadcast(intent);
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * 判断是否已写入有效缓存字段。
     */
    private static boolean hasPrefKeys(Context ctx) {
        if (null != ctx) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            // Integer.MIN_VALUE serves as the "absent" marker; either key being present is enough.
            int v1 = prefs.getInt(PrefKeys.decode(""), Integer.MIN_VALUE);
            int v2 = prefs.getInt(PrefKeys.decode(""), Integer.MIN_VALUE);
            return v1 != Integer.MIN_VALUE || v2 != Integer.MIN_VALUE;
        }
        // A null context yields true here, but getSavedCode tests for null first, so it never
        // reaches this branch.
        return true;
    }

    /**
     * 判断 token 是否为空。
     */
    private boolean isTokenMissing() {
        return TextUtils.isEmpty(SdkConfig.getInstance().getToken());
    }

    /**
     * 构造上报请求体。
     */
    @NonNull
    private JSONObject buildRequestBody() {
        // Any exception stops filling at that field, and the partly filled object is still
        // returned, so later fields such as the timestamp and signature can be missing.
        JSONObject obj = new JSONObject();
        DeviceUtils.appendCommonParams(obj, true);

        try {
            // 获取设备基本信息和配置信息
            int sdkVersionCode = SdkConfig.getInstance().getVersionCode();
            Logger.info(RequestKeys.decode(""), RequestKeys.decode("") + SdkGlobals.getSettings().getSettingsInfo());
            obj.put(RequestKeys.decode(""), Build.MODEL);
            obj.put(RequestKeys.decode(""), DeviceUtils.getDeviceInfo());
            SdkSettings parent = SdkGlobals.getSettings();
            // These optional fields are added only when the settings enable the named feature.
            if (parent.isEnabled(RequestKeys.decode(""))) {
                obj.put(PathStrings.decode(""), InfoProvider.getInstance().getValue());
            }
            obj.put(RequestKeys.decode(""), sdkVersionCode);
            obj.put(RequestKeys.decode(""), SdkConfig.getInstance().getVersionName());
            obj.put(RequestKeys.decode(""), SdkConfig.getInstance().getExtraInfo());
            Logger.debug(RequestKeys.decode(""), RequestKeys.decode("") + SdkConfig.getInstance().getVersionName());
            if (parent.isEnabled(RequestKeys.decode(""))) {
                obj.put(RequestKeys.decode(""), OsUtils.getOsInfo());
            }
            obj.put(RequestKeys.decode(""), DeviceUtils.getContextInfo(appContext));
            obj.put(RequestKeys.decode(""), 1);
            obj.put(RequestKeys.decode(""), 1);
            obj.put(RequestKeys.decode(""), String.valueOf(Build.VERSION.RELEASE));

            obj.put(RequestKeys.decode(""), RequestKeys.decode(""));
            obj.put(RequestKeys.decode(""), AppInfo.getSdkInfo());
            obj.put(RequestKeys.decode(""), DeviceUtils.getLocaleInfo());
            obj.put(RequestKeys.decode(""), DeviceUtils.getTargetName());
            boolean isRoot = DeviceUtils.checkRoot(appContext, DeviceUtils.getTargetName());
            Logger.debug(RequestKeys.decode(""), RequestKeys.decode("") + isRoot);
            // Root state is sent as 1 for rooted and 2 otherwise, not as a boolean.
            obj.put(RequestKeys.decode(""), isRoot ? 1 : 2);
            obj.put(RequestKeys.decode(""), DeviceUtils.getSystemInfo());
            obj.put(RequestKeys.decode(""), Build.MANUFACTURER);
            obj.put(RequestKeys.decode(""), AppInfo.getAppInfo(appContext));

            if (SdkConfig.getInstance() != null && SdkConfig.getInstance().getToken() != null) {
                obj.put(RequestKeys.decode(""), SdkConfig.getInstance().getToken());
            }
            // The timestamp is in seconds, and the same ts value goes into both this field and the
            // signature input.
            long ts = System.currentTimeMillis() / 1000;
            obj.put(RequestKeys.decode(""), ts);

            // 签名：token、时间戳与固定串拼接后的摘要
            String sign = "";
            if (SdkConfig.getInstance() != null && SdkConfig.getInstance().getToken() != null) {
                // The signature input is the token, then the seconds, then a fixed suffix; for
                // example token T at ts 100 gives "T100" plus the suffix. Without a token, the
                // hash of an empty string is sent instead.
                sign = SdkConfig.getInstance().getToken().concat(String.valueOf(ts)).concat(RequestKeys.decode(""));
            }
            obj.put(RequestKeys.decode(""), HashUtils.hash(sign));

            // SharedPreferences 相关状态
            obj.put(RequestKeys.decode(""), getStoredString(appContext));
            // Sends -2 when neither tracked pref has been written.
            obj.put(RequestKeys.decode(""), getSavedCode(appContext));
            obj.put(RequestKeys.decode(""), ReportStats.getCount());
            obj.put(RequestKeys.decode(""), ReportStats.getTimestamp());
            obj.put(RequestKeys.decode(""), RequestKeys.decode(""));
        } catch (Exception ignored) {
        }
        return obj;
    }

    /**
     * 主动触发一次上报并带节流控制。
     * <p>
     * token 不为空，且满足以下条件之一时，方可触发上报：
     * <ul>
     *   <li>override 为 true（强制上报），或</li>
     *   <li>当前时间距离上一次上报已超过 10 分钟</li>
     * </ul>
     *
     * <p>上报逻辑被提交到 {@link #executor} 线程池中异步执行，不会阻塞调用线程。</p>
     *
     * @param override 是否强制上报，不受时间间隔限制
     */
    public void reportNow(boolean override) {
        try {
            // Checked before the throttle, so a missing token does not use up the ten-minute
            // window.
            if (isTokenMissing()) {
                return;
            }
            long now = System.currentTimeMillis();
            // Ten minutes is 600000 ms. For example, a last report at 1000000 and now at 1500000
            // gives 500000, which is rejected unless override is true.
            if (!override && now - lastReportTime.get() < 10 * 60 * 1000L) {
                return;
            }
            // The time is stamped before the request runs, so a send that later fails still blocks
            // non-forced reports for ten minutes.
            lastReportTime.set(now);
            if (MultiProcessHelper.isSupported()) {
                broadcastDuration(now);
            }
            // The single-thread executor runs queued reports one after another.
            executor.execute(this);
        } catch (Throwable e) {
            Logger.error(BroadcastStrings.decode(""), BroadcastStrings.decode(""), e);
        }
    }

    /**
     * Called at the end of run on both the no-network and the request paths, but not when run
     * returns early for a missing token.
     */
    public void flush() {
        ReportStats.flush();
    }

    @Override
    public void run() {
        // With no network, the listener gets onFailure and no request is built.
        if (!NetworkUtils.isAvailable(appContext)) {
            try {
                listener.onFailure();
            } catch (Throwable ignored) {
            }
        } else {
            // The token is checked again because it can change between reportNow and this run.
            // This return skips both the listener and flush.
            if (isTokenMissing()) {
                return;
            }

            Logger.debug(ProtocolStrings.decode(""), ProtocolStrings.decode(""));

            JSONObject root = buildRequestBody();
            final PostRequest req = NetworkManager.getInstance().getClient().newPostRequest();

            try {
                // Errors while setting the URL or header are swallowed, and the request is still
                // sent.
                req.setUrl(RequestUrlHelper.resolve(req, DeviceUtils.buildUrl(ProtocolStrings.decode(""))));

                req.addHeader(ProtocolStrings.decode(""), DeviceUtils.getUserAgent());
            } catch (Exception ignored) {
            }

            req.setJson(encodeJson(root).toString());

            req.enqueue(new NetClient.Callback() {
                @Override
                public void onResponse(NetRequest request, NetResponse result) {
                    // Only a successful response with a non-empty body that parses as JSON can
                    // reach onSuccess; every other case falls through to onFailure below.
                    if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getBody())) {
                        String rawData = null;
                        JSONObject response;
                        try {
                            response = new JSONObject(result.getBody());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            response = null;
                        }

                        if (response != null) {
                            // Defaults to -1 when the mode field is missing, which skips
                            // decryption.
                            int verMode = response.optInt(ResponseKeys.decode(""), -1);

                            // 模式 3 表示响应内容经过加密，需要先解密
                            if (verMode == 3) {
                                // If decryption returns empty text or the text is not JSON,
                                // response keeps the outer object.
                                rawData = CryptoUtils.decrypt(response.optString(ResponseKeys.decode("")));
                                if (!TextUtils.isEmpty(rawData)) {
                                    try {
                                        response = new JSONObject(rawData);
                                    } catch (Throwable t) {
                                        Logger.error(ResponseKeys.decode(""), ResponseKeys.decode(""), t);
                                    }
                                }
                            }

                            try {
                                Map<String, String> map = result.getHeaders();
                                // rawData stays null unless mode 3 was decrypted to non-empty
                                // text, so for unencrypted replies applyVerification always passes
                                // 1 to Scene.update.
                                DeviceInfoReporter.this.applyVerification(rawData, map);
                            } catch (Throwable ignored) {
                            }

                            try {
                                // If onSuccess throws, syncFlag stays unset, but the refresh
                                // broadcast below still goes out.
                                DeviceInfoReporter.this.listener.onSuccess(response);
                                if (!syncFlag) {
                                    syncFlag = true;
                                }
                            } catch (Throwable ignored) {
                            }

                            if (MultiProcessHelper.isSupported()) {
                                broadcastRefresh();
                            }
                            // Leaves onResponse so that the shared onFailure call below is
                            // skipped.
                            return;
                        }
                    }

                    try {
                        DeviceInfoReporter.this.listener.onFailure();
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onFailure(NetRequest request, IOException e) {
                    try {
                        DeviceInfoReporter.this.listener.onFailure();
                    } catch (Throwable ignored) {
                    }

                }
            });
        }

        // Runs on the executor thread once enqueue returns or the no-network branch ends; it does
        // not depend on the response callback.
        flush();
    }
    /**
     * 广播接收器：接收其他进程同步的上报时间与刷新命令。
     */
    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            // The command defaults to -1 when absent; only 1 and 2 have an effect.
            if (null == i) return;

            int cmd = i.getIntExtra(ProtocolStrings.decode(""), -1);
            if (cmd == 1) {
                long ts = i.getLongExtra(ProtocolStrings.decode(""), -1L);
                // Only positive times replace lastReportTime, so a report made in another process
                // also delays this process's next non-forced report by ten minutes from that time.
                if (ts > 0) {
                    lastReportTime.set(ts);
                }
            } else {
                try {
                    // A refresh is delivered as onFailure, not onSuccess, and any error thrown by
                    // the listener is swallowed.
                    if (cmd == 2 && DeviceInfoReporter.this.listener != null) {
                        DeviceInfoReporter.this.listener.onFailure();
                    }
                } catch (Throwable ignored) {
                }

            }
        }
    }
}
