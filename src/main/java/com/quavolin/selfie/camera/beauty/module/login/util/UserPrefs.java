package com.quavolin.selfie.camera.beauty.module.login.util;

import com.blankj.utilcode.util.SPUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.tencent.mmkv.MMKV;

/**
 * Key-value store named "user"; AppConfig.mmkvLoaded picks the backing store once, in the
 * constructor.
 */
public class UserPrefs {

    private static UserPrefs instance;
    private static MMKV mmkv;
    private SPUtils spUtils;

    /**
     * Only the selected store is created, so mmkvLoaded must not change after the first
     * getInstance call.
     */
    private UserPrefs() {
        if (AppConfig.mmkvLoaded) {
            // mmkv is static, so it is opened at most once.
            if (mmkv == null) {
                mmkv = MMKV.mmkvWithID("user", 0);
            }
        } else {
            spUtils = SPUtils.getInstance("user");
        }
    }

    public static UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public String getString(String key, String defData) {
        if (AppConfig.mmkvLoaded) {
            return mmkv.getString(key, defData);
        }
        return spUtils.getString(key, defData);
    }

    public void putString(String key, String val) {
        if (AppConfig.mmkvLoaded) {
            mmkv.putString(key, val);
        } else {
            spUtils.put(key, val);
        }
    }
}
