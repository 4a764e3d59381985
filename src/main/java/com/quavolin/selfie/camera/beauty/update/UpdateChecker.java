/*
 * Asks the server whether a newer app version exists and shows an UpdateDialog when the reply asks
 * for a reminder. checkUpdate posts client key, version name, language and MAC address. Its
 * success handler clears the "app_update_start" flag when there is nothing to show; otherwise, if
 * the Activity is still alive, it passes the reply to showUpdateDialog. showUpdateDialog stores
 * the update details in AppPrefs and shows the dialog. showCachedUpdate rebuilds the dialog later
 * from those stored values.
 */
package com.quavolin.selfie.camera.beauty.update;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;
import com.quavolin.selfie.camera.beauty.common.bean.UpdateInfo;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.network.JsonCallback;
import com.quavolin.selfie.camera.beauty.network.NetworkClient;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public class UpdateChecker {

    /**
     * The context is cast to Activity both when the callback is built and in onSuccess, so a
     * non-Activity context throws ClassCastException.
     */
    public static void checkUpdate(final Context context) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("clientKey", "YOUR_CLIENT_KEY");
        body.put("versionName", AppUtils.getAppVersionName());
        String language = Locale.getDefault().getLanguage();
        // Java's Locale reports Indonesian with the legacy code "in", which is sent as the ISO
        // 639-1 code "id"; other languages pass through unchanged.
        body.put("language", TextUtils.equals(language, "in") ? "id" : language);
        try {
            // If the MAC lookup fails, only that field is left out and the request is still sent.
            body.put("mac", DeviceUtils.getMacAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkClient.getInstance().postJson(ApiUrls.APP_CHECK_URL, body, new JsonCallback<UpdateInfo>((Activity)context,UpdateInfo.class) {
            @Override
            public void onError(BaseNetModel model, Call call, Exception e) {
                String message = "";
                if (e!=null){
                    message = e.getMessage();
                }else {
                    message = "";
                }
                EventTracker.getInstance().logNetRequestFail("app_check","",message);
            }

            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // A null reply or missing data counts as no update. Success is logged only on this
                // path and when the dialog is shown; the early returns below skip the log.
                if (updateInfo == null || updateInfo.data == null) {
                    AppPrefs.getDefault().putBoolean("app_update_start", false);
                } else {
                    // An update the server does not ask to remind about is treated the same as no
                    // update, and the flag is cleared.
                    if (!updateInfo.data.hasUpdate || !updateInfo.data.remind) {
                        AppPrefs.getDefault().putBoolean("app_update_start", false);
                        return;
                    } else {
                        // A finishing or destroyed Activity gets no dialog, and the stored update
                        // details are left unchanged.
                        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                            return;
                        }
                        showUpdateDialog(context, updateInfo);
                    }
                }
                EventTracker.getInstance().logNetRequestSuccess("app_check","");
            }
        });
    }

    /**
     * Rebuilds the dialog from values written by showUpdateDialog; the force flag defaults to
     * false when missing. Any exception from building or showing is only printed. The
     * "update_dialog_show" event is logged here and not for the first showing.
     */
    public static void showCachedUpdate(final Context context) {
        try {
            boolean forceUpdate = AppPrefs.getDefault().getBoolean("app_update_force", false);
            String versionName = AppPrefs.getDefault().getString("app_update_name");
            String releaseNote = AppPrefs.getDefault().getString("app_update_content");
            UpdateDialog dialog = new UpdateDialog(context);
            dialog.setForceUpdate(forceUpdate);
            dialog.setVersionName(versionName);
            dialog.setReleaseNote(releaseNote);
            dialog.build();
            dialog.show();
            EventTracker.getInstance().logEvent("update_dialog_show");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showUpdateDialog(Context context, UpdateInfo updateInfo) {
        try {
            // The prefs are written on an IO thread while the dialog is built and shown at once on
            // the calling thread, so the two run without waiting on each other. The current
            // AppConfig.versionCode is stored alongside the new version's details.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {

                @Override
                public Object doInBackground() throws Throwable {
                    // Remember the update so it can be shown again later
                        AppPrefs.getDefault().putBoolean("app_update_start", true);
                        AppPrefs.getDefault().putString("app_update_version", AppConfig.versionCode);
                        AppPrefs.getDefault().putBoolean("app_update_force", updateInfo.data.force);
                        AppPrefs.getDefault().putString("app_update_content", updateInfo.data.releaseNode);
                        AppPrefs.getDefault().putString("app_update_name", updateInfo.data.versionName);
                    return null;
                }

                @Override
                public void onSuccess(Object result) {

                }
            });

            // The first showing uses the server values directly rather than reading back the
            // stored prefs.
            UpdateDialog dialog = new UpdateDialog(context);
                dialog.setForceUpdate(updateInfo.data.force);
                dialog.setVersionName(updateInfo.data.versionName);
                dialog.setReleaseNote(updateInfo.data.releaseNode);
                dialog.build();
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
