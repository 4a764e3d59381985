/*
 * Prepares the VESDK video engine in three steps: ResourceManager copies the resources the engine
 * needs, the SDK is initialized with a temporary-file directory, and a license authorizes it. The
 * outcome of authorization goes into the shared authResult field. initSync runs setup and
 * authorization on the calling thread without copying resources. The four-argument init copies on
 * an IO thread and finishes the SDK setup in the task's success callback, while the two-argument
 * init only copies. authorize runs license authorization again with whatever path ResourceManager
 * returns at that moment.
 */
package com.ralrilor.app.common.video;

import android.content.Context;
import android.text.TextUtils;

import com.bef.effectsdk.FileResourceFinder;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralrilor.app.common.av.listener.FinishCallback;
import com.ss.android.vesdk.VEAuth;
import com.ss.android.vesdk.VEConfigCenter;
import com.ss.android.vesdk.VESDK;
import com.ralrilor.app.common.av.effects.ResourceManager;
import com.ralrilor.app.common.av.listener.FinishListener;

import java.io.File;

public class ResourceLoader {
    /**
     * Holds the code from the latest VEAuth.init call; 0 means authorized, as authorize checks,
     * and it stays -1 until an authorization attempt has run.
     */
    public static int authResult = -1;

    /**
     * Runs only the resource copy on an IO thread and passes its Boolean outcome to the listener;
     * the SDK is neither initialized nor authorized here.
     */
    public static void init(Context context, FinishListener listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                return ResourceManager.initResources(context);
            }

            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }


    public static void initSync(Context context) {
        // The temp path prefers the app's external files directory and falls back to the internal
        // files directory when the external one is null or its path is empty.
        File externalDir = context.getExternalFilesDir(null);
        String path;
        if (externalDir == null) {
            path = context.getFilesDir().getAbsolutePath();
        } else {
            path = externalDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getAbsolutePath();
        }

        //必须设置在VESDK.init(context,path)前执行
        VESDK.setAssetManagerEnable(true);
        //在VESDK.init前调用
        VESDK.setEffectResourceFinder(new FileResourceFinder(ResourceManager.getModelDir()));
        //VESDK初始化，path为临时文件路径
        VESDK.init(context, path);
        //鉴权

        authResult = VEAuth.init(ResourceManager.getLicensePath());
        // A nonzero code means the current license failed, so the license version is switched to
        // the 2021 path and authorization is tried once more; authResult keeps the second code.
        if (authResult != 0) {
            ResourceManager.setLicenceVersion(ResourceManager.getLicense2021Path());
            authResult = VEAuth.init(ResourceManager.getLicensePath());
        }


        //开启高级美颜和道具美颜开关
        VESDK.setEnableStickerAmazing(true);
        VEConfigCenter.getInstance().updateValue("ve_enable_stop_preview_optimize", Boolean.TRUE);
    }

    /**
     * Repeats authorization with the current license path, stores the code in authResult and
     * returns true only when it is 0.
     */
    public static boolean authorize() {
        return (authResult = VEAuth.init(ResourceManager.getLicensePath())) == 0;
    }

    public static void init(Context context, boolean isDebug, String appIdentity, FinishCallback callback) {
        // Set before the task is queued so that initResources, running on the IO thread, copies
        // into this app folder.
        ResourceManager.appFolder = appIdentity; //设置App资源文件夹名称

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                //拷贝VESDK所需资源.在VESDK.init前调用
                return ResourceManager.initResources(context);
            }

            @Override
            public void onSuccess(Boolean result) {
                // The copy result is not checked: SDK setup goes ahead and a non-null callback
                // receives true whatever doInBackground returned.
                File externalDir = context.getExternalFilesDir(null);
                String path;
                if (externalDir == null) {
                    path = context.getFilesDir().getAbsolutePath();
                } else {
                    path = externalDir.getAbsolutePath();
                }
                if (TextUtils.isEmpty(path)) {
                    path = context.getFilesDir().getAbsolutePath();
                }

                //必须设置在VESDK.init(context,path)前执行
                VESDK.setAssetManagerEnable(true);
                //在VESDK.init前调用
                VESDK.setEffectResourceFinder(new FileResourceFinder(ResourceManager.getModelDir()));
                //VESDK初始化，path为临时文件路径
                VESDK.init(context, path);
                //鉴权

                if (FileUtils.isFileExists(ResourceManager.getLicensePath()) && FileUtils.getLength(ResourceManager.getLicensePath()) != 0) {
                    // When the current license file exists and is not empty, that path is tried
                    // first and retried with the fixed version on failure. Otherwise the fixed
                    // version is used directly.
                    authResult = VEAuth.init(ResourceManager.getLicensePath());
                    if (authResult != 0) {
                        ResourceManager.setLicenceVersion("licbag_v2_210427");
                        authResult = VEAuth.init(ResourceManager.getLicensePath());
                    }
                } else {
                    ResourceManager.setLicenceVersion("licbag_v2_210427");
                    authResult = VEAuth.init(ResourceManager.getLicensePath());
                }

                //设置log保存本地
                if (isDebug) {
                    VESDK.setLogLevel((byte) 15);
                    VESDK.setEffectLogLevel(3);
                    VESDK.registerLogger(null, true);
                }

                //开启高级美颜和道具美颜开关
                VESDK.setEnableStickerAmazing(true);
                VEConfigCenter.getInstance().updateValue("ve_enable_stop_preview_optimize", Boolean.TRUE);
                if (callback != null) {
                    callback.onFinish(true);
                }
            }
        });
    }
}
