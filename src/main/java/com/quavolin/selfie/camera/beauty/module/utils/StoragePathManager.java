/*
 * Holds one process-wide storage path string behind a lazily created singleton. initStoragePath
 * fills it on an IO thread, either from the saved preference or, when none is saved, from the
 * app's external files directory, which it then saves. Until that task finishes, or when external
 * storage is not mounted, getStoragePath returns null unless setStoragePath was called.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;

import java.io.File;

/**
 * 内部存储路径的统一管理
 */
public class StoragePathManager {

    private String storagePath;
    private static StoragePathManager instance;

    /**
     *  获取内部存储路径的管理对象
     */
    public static StoragePathManager getInstance(){
        // Double-checked locking creates the instance once: the second null check inside the lock
        // stops two threads that both passed the first check from each creating one.
        if(instance == null){
            synchronized (StoragePathManager.class){
                if(instance == null){
                    instance = new StoragePathManager();
                }
            }
        }
        return instance;
    }

    private StoragePathManager(){}

    /**
     *  获得存储路径
     */
    public String getStoragePath() {
        return storagePath;
    }

    /**
     *  设置内置存储路径
     */
    public void setStoragePath(String path) {
        this.storagePath = path;
    }

    /**
     *  取出本地的存储路径并保存
     */
    public void initStoragePath(){
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>(){
            @Override
            public Object doInBackground() throws Throwable {
                // Nothing is read or set when external storage is not mounted.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    String inStoragePath = AppPrefs.getDefault().getString("internal_storage_path", "");
                    if(TextUtils.isEmpty(inStoragePath)) {
                        File inStorageFile = NoxApplication.getInstance().getExternalFilesDir(null);
                        // getExternalFilesDir returns null when shared storage is unavailable; the
                        // path then stays unset and nothing is saved.
                        if (inStorageFile != null) {
                            // 默认以应用的外部文件目录为内部存储路径
                            String path = inStorageFile.toString();
                            StoragePathManager.this.setStoragePath(path);
                            AppPrefs.getDefault().putString("internal_storage_path", path);
                        }
                    }else{
                        StoragePathManager.this.setStoragePath(inStoragePath);
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

}
