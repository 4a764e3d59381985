/*
 * Requests camera, microphone and storage permissions through PermissionUtils and reduces each
 * outcome to a single onGranted or onDenied on a SimpleCallback. Each request method attaches a
 * FullCallback listener before calling request(). On denial, the listener shows a ConfirmDialog.
 * For a permanent denial, confirming opens the app settings screen. For an ordinary denial,
 * confirming runs the same request again, so the cycle repeats until the user grants, denies
 * permanently or cancels. Cancelling either dialog shows a toast and reports onDenied.
 * requestStorageWithRationale puts an explanatory RequestPermissionDialog in front of the storage
 * request.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.quavolin.selfie.camera.beauty.R;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.home.dialog.RequestPermissionDialog;

import java.util.List;

public class PermissionHelper {


    // Opens the camera and re-applies its own parameters to check that it is usable
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean canCamera = false;
        try {
            // If Camera.open() returns null, the getParameters call throws, the catch absorbs it,
            // and canCamera stays false.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            // Reached only when both opening and re-applying the parameters succeed.
            canCamera = true;
        } catch (Exception e) {

        }
        // Release is attempted whenever a camera object was obtained, even if setParameters
        // failed, so the probe never keeps the camera open. A release failure is printed but does
        // not change the result.
        try {
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canCamera;
    }

    /**
     * The callback is attached before request() so that the result reaches
     * MicrophonePermissionListener, which may show the retry or settings dialogs before calling
     * the caller's callback.
     */
    public static void requestMicrophone(final Activity activity, final PermissionUtils.SimpleCallback callback) {
        PermissionUtils permissionUtils = PermissionUtils.permission("MICROPHONE");
        permissionUtils.callback(new MicrophonePermissionListener(activity, callback));
        permissionUtils.request();
    }

    /**
     * Package-level entry point used by the nested listeners to reach the private openAppSettings.
     */
    static void openSettings(Activity activity) {
        openAppSettings(activity);
    }

    public static void requestCamera(final Activity activity, final PermissionUtils.SimpleCallback callback) {
        PermissionUtils permissionUtils = PermissionUtils.permission("CAMERA");
        permissionUtils.callback(new CameraPermissionListener(activity, callback));
        permissionUtils.request();
    }

    public static void requestStorage(final Activity activity, final PermissionUtils.SimpleCallback callback) {
        PermissionUtils permissionUtils = PermissionUtils.permission("STORAGE");
        permissionUtils.callback(new StoragePermissionListener(activity, callback));
        permissionUtils.request();
    }

    /**
     * When storage is already granted, callback.onGranted runs right away and no dialog appears.
     * Otherwise the system request starts only when the user confirms RequestPermissionDialog,
     * through StorageDialogListener.
     */
    public static void requestStorageWithRationale(Activity activity, final PermissionUtils.SimpleCallback callback) {
        if(hasStoragePermission()){
            callback.onGranted();
        }else {
            RequestPermissionDialog dialog = new RequestPermissionDialog(activity);
            dialog.showPermissions(0);
            dialog.show();
            // The preference is set to true each time this dialog is shown and is never cleared
            // here.
            AppPrefs.getDefault().putBoolean("already_show_permission_dialog",true);
            dialog.setListener(new StorageDialogListener(activity, callback));
        }
    }

    public static boolean hasRecordAudioPermission() {
        return PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasCameraPermission() {
        return PermissionUtils.isGranted(Manifest.permission.CAMERA);
    }

    /**
     * Storage counts as granted only when WRITE_EXTERNAL_STORAGE is granted.
     */
    public static boolean hasStoragePermission() {
        return PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the system app-details screen for this package, for example "package:" followed by
     * getPackageName(), then replaces the default transition with the app's start and exit
     * animations.
     */
    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Connects the confirm button of the rationale dialog to the real storage request. It keeps
     * the activity and callback so the nested result listener can reach them through its parent
     * field.
     */
    static class StorageDialogListener implements RequestPermissionDialog.OnConfirmListener {
        Activity activity;
        PermissionUtils.SimpleCallback callback;

        StorageDialogListener(Activity activity, PermissionUtils.SimpleCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onConfirm() {
            // Callback before request(), as in requestStorage, so that
            // StoragePermissionResultListener receives the outcome.
            PermissionUtils permissionUtils = PermissionUtils.permission("STORAGE");
            permissionUtils.callback(new StoragePermissionResultListener(this));
            permissionUtils.request();
        }

        /**
         * Handles the storage result that follows the rationale dialog. It has the same flow as
         * StoragePermissionListener, but reaches the activity and callback through parent.
         */
        class StoragePermissionResultListener implements PermissionUtils.FullCallback {
            StorageDialogListener parent;

            StoragePermissionResultListener(StorageDialogListener parent) {
                this.parent = parent;
            }

            public void onGranted(List<String> grantedList) {
                // If the activity is gone, nothing is called, so the caller's callback never fires
                // for this result.
                if (MiscUtils.isActivityDestroyed(parent.activity)) return;
                parent.callback.onGranted();
            }

            public void onDenied(List<String> deniedForeverList, final List<String> deniedList) {
                if (MiscUtils.isActivityDestroyed(parent.activity)) return;
                // A permanent denial takes priority: when both lists are non-empty, only the
                // settings dialog appears. When both are empty, no dialog is shown and the
                // callback is not called.
                if (deniedForeverList.size() != 0) {
                    // Builds the display text used both in the dialog message and in the cancel
                    // toast.
                    final String permissionNames = ThemeUtils.getPermissionNames(parent.activity, deniedForeverList);
                    // Both branches use the same title, message format and button labels. Only the
                    // listener differs: here confirming leads to settings, in the else branch it
                    // retries.
                    new ConfirmDialog(parent.activity, parent.activity.getString(2131886879), String.format(parent.activity.getString(2131886872), permissionNames),
                            parent.activity.getString(2131886252), parent.activity.getString(2131886251),
                            new SettingsDialogListener(this, permissionNames)
                    ).show();
                } else if (deniedList.size() != 0) {
                    final String permissionName = ThemeUtils.getPermissionNames(parent.activity, deniedList);
                    new ConfirmDialog(parent.activity, parent.activity.getString(2131886879), String.format(parent.activity.getString(2131886872), permissionName),
                            parent.activity.getString(2131886252), parent.activity.getString(2131886251),
                            new StorageRetryDialogListener(this, permissionName)).show();
                }
            }

            /**
             * Either choice reports onDenied. Confirming opens settings first, and a grant made
             * there is not reported through this callback.
             */
            class SettingsDialogListener implements ConfirmDialog.ConfirmListener {
                String permissionName;
                StoragePermissionResultListener parent;

                SettingsDialogListener(StoragePermissionResultListener parent, String permissionName) {
                    this.parent = parent;
                    this.permissionName = permissionName;
                }

                @Override
                public void onConfirm() {
                    // parent.parent goes from this dialog listener to the result listener to
                    // StorageDialogListener, which holds the activity and callback.
                    openSettings(parent.parent.activity);
                    parent.parent.callback.onDenied();
                }

                @Override
                public void onCancel() {
                    ConfirmDialog.showToastWithOffset(parent.parent.activity, String.format(parent.parent.activity.getString(2131886870), permissionName));
                    parent.parent.callback.onDenied();
                }
            }

            class StorageRetryDialogListener implements ConfirmDialog.ConfirmListener {
                String permissionName;
                StoragePermissionResultListener parent;

                StorageRetryDialogListener(StoragePermissionResultListener parent, String permissionName) {
                    this.parent = parent;
                    this.permissionName = permissionName;
                }

                @Override
                public void onConfirm() {
                    // Retries through requestStorage, not the rationale dialog, so the next result
                    // is handled by StoragePermissionListener rather than this class.
                    requestStorage(parent.parent.activity, parent.parent.callback);
                }

                @Override
                public void onCancel() {
                    // The toast text comes from formatting the 2131886870 string with the denied
                    // permission names.
                    ConfirmDialog.showToastWithOffset(parent.parent.activity, String.format(parent.parent.activity.getString(2131886870), permissionName));
                    parent.parent.callback.onDenied();
                }
            }
        }
    }

    /**
     * Result listener for requestStorage. It forwards a grant at once and turns a denial into a
     * settings prompt or a retry prompt.
     */
    static class StoragePermissionListener implements PermissionUtils.FullCallback {
        private Activity activity;
        private PermissionUtils.SimpleCallback callback;

        StoragePermissionListener(Activity activity, PermissionUtils.SimpleCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onGranted(List<String> list) {
            // Any grant result is forwarded without checking which permissions are in the list.
            if (MiscUtils.isActivityDestroyed(activity)) return;
            callback.onGranted();
        }

        @Override
        public void onDenied(List<String> deniedForeverList, List<String> deniedList) {
            if (MiscUtils.isActivityDestroyed(activity)) return;
            // When both lists have entries, the permanent denial wins. When both are empty,
            // nothing is reported.
            if (deniedForeverList.size() != 0) {
                final String permissionNames = ThemeUtils.getPermissionNames(activity, deniedForeverList);
                // The anonymous listener captures activity, callback and the final
                // permissionNames, so the toast and the callbacks use the values from this denial.
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionNames),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openSettings(activity);
                                callback.onDenied();
                            }

                            @Override
                            public void onCancel() {
                                ConfirmDialog.showToastWithOffset(activity, String.format(activity.getString(2131886870), permissionNames));
                                callback.onDenied();
                            }
                        }
                ).show();
            } else if (deniedList.size() != 0) {
                final String permissionName = ThemeUtils.getPermissionNames(activity, deniedList);
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionName),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new StorageRetryListener(this, permissionName)).show();
            }
        }

        /**
         * Retry or give-up choice after an ordinary storage denial. Confirming starts a fresh
         * requestStorage with a new listener.
         */
        class StorageRetryListener implements ConfirmDialog.ConfirmListener {
            String permissionName;
            StoragePermissionListener parent;
            StorageRetryListener(StoragePermissionListener parent, String permissionName) {
                this.parent = parent;
                this.permissionName = permissionName;
            }

            @Override
            public void onConfirm() {
                requestStorage(parent.activity, parent.callback);
            }

            @Override
            public void onCancel() {
                ConfirmDialog.showToastWithOffset(parent.activity, String.format(parent.activity.getString(2131886870), permissionName));
                parent.callback.onDenied();
            }
        }
    }

    /**
     * Result listener for requestCamera. Its denial flow matches the storage and microphone
     * listeners, but it reports a grant only when CAMERA is in the granted list.
     */
    static class CameraPermissionListener implements PermissionUtils.FullCallback {
        private Activity activity;
        private PermissionUtils.SimpleCallback callback;
        CameraPermissionListener(Activity activity, PermissionUtils.SimpleCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onGranted(List<String> list) {
            if (MiscUtils.isActivityDestroyed(activity)) return;
            // onGranted fires once for each CAMERA entry. For example, a list holding only
            // android.permission.CAMERA gives one call, and a list without it gives no callback at
            // all.
            for (String s : list) {
                switch (s) {
                    case Manifest.permission.CAMERA:                         // 相机权限
                        callback.onGranted();
                        break;
                }
            }
        }

        @Override
        public void onDenied(List<String> deniedForeverList, final List<String> deniedList) {
            if (MiscUtils.isActivityDestroyed(activity)) return;
            // Same priority as the other listeners: permanent denial first, and no call when both
            // lists are empty.
            if (deniedForeverList.size() != 0) {
                final String permissionNames = ThemeUtils.getPermissionNames(activity, deniedForeverList);
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionNames),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // 转到设置界面
                                openSettings(activity);
                                callback.onDenied();
                            }

                            @Override
                            public void onCancel() {
                                // 提示用户授予对应的权限
                                ConfirmDialog.showToastWithOffset(activity, String.format(activity.getString(2131886870), permissionNames));
                                callback.onDenied();
                            }
                        }
                ).show();
            } else if (deniedList.size() != 0) {
                final String permissionName = ThemeUtils.getPermissionNames(activity, deniedList);
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionName),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new CameraRetryListener(this, permissionName)).show();
            }
        }

        /**
         * Retry or give-up choice after an ordinary camera denial. Cancelling shows a toast naming
         * the denied permissions and reports onDenied.
         */
        class CameraRetryListener implements ConfirmDialog.ConfirmListener {
            String permissionName;
            CameraPermissionListener parent;

            CameraRetryListener(CameraPermissionListener parent, String permissionName) {
                this.parent = parent;
                this.permissionName = permissionName;
            }

            @Override
            public void onConfirm() {
                // 再次去请求需要的权限
                requestCamera(parent.activity, parent.callback);
            }

            @Override
            public void onCancel() {
                ConfirmDialog.showToastWithOffset(parent.activity, String.format(parent.activity.getString(2131886870), permissionName));
                parent.callback.onDenied();
            }
        }
    }

    /**
     * Result listener for requestMicrophone, with the same structure as StoragePermissionListener.
     */
    static class MicrophonePermissionListener implements PermissionUtils.FullCallback {
        private Activity activity;
        private PermissionUtils.SimpleCallback callback;

        MicrophonePermissionListener(Activity activity, PermissionUtils.SimpleCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onGranted(List<String> list) {
            if (MiscUtils.isActivityDestroyed(activity)) return;
            // Unlike the camera listener, this forwards onGranted without inspecting the granted
            // list.
            callback.onGranted();
        }

        @Override
        public void onDenied(List<String> deniedForeverList, List<String> deniedList) {
            if (MiscUtils.isActivityDestroyed(activity)) return;
            // Permanent denial is checked first. If both lists are empty, neither dialog appears
            // and the callback is not called.
            if (deniedForeverList.size() != 0) {
                final String permissionNames = ThemeUtils.getPermissionNames(activity, deniedForeverList);
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionNames),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                openSettings(activity);
                                callback.onDenied();
                            }

                            @Override
                            public void onCancel() {
                                ConfirmDialog.showToastWithOffset(activity, String.format(activity.getString(2131886870), permissionNames));
                                callback.onDenied();
                            }
                        }
                ).show();
            } else if (deniedList.size() != 0) {
                final String permissionName = ThemeUtils.getPermissionNames(activity, deniedList);
                new ConfirmDialog(activity, activity.getString(2131886879), String.format(activity.getString(2131886872), permissionName),
                        activity.getString(2131886252), activity.getString(2131886251),
                        new MicrophoneRetryListener(this, permissionName)).show();
            }
        }

        /**
         * Retry or give-up choice after an ordinary microphone denial.
         */
        class MicrophoneRetryListener implements ConfirmDialog.ConfirmListener {
            String permissionName;
            MicrophonePermissionListener parent;
            MicrophoneRetryListener(MicrophonePermissionListener parent, String permissionName) {
                this.parent = parent;
                this.permissionName = permissionName;
            }

            @Override
            public void onConfirm() {
                // Starts a new microphone request with a fresh MicrophonePermissionListener, so a
                // repeated denial shows this dialog again.
                requestMicrophone(this.parent.activity, this.parent.callback);
            }

            @Override
            public void onCancel() {
                // The toast is formatted with the names captured when this listener was created,
                // and then the caller's callback gets onDenied.
                ConfirmDialog.showToastWithOffset(this.parent.activity, String.format(this.parent.activity.getString(2131886870), permissionName));
                this.parent.callback.onDenied();
            }
        }
    }
}
