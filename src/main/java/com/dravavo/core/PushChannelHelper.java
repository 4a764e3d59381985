/*
 * Picks a push token source from the device manufacturer and, for some systems, from system
 * properties, then reports the token to one ResultCallback. initPush runs the branch chain on the
 * calling thread. Some vendor helpers get the callback directly, some return a token that initPush
 * forwards itself, and the rest go to startPushChannel. startPushChannel repeats the manufacturer
 * test on a new thread. Exceptions on either path are printed and swallowed.
 */
package com.dravavo.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class PushChannelHelper {

    private ResultCallback callback;

    public PushChannelHelper(ResultCallback callback) {
        this.callback = callback;
    }

    private String getManufacturer() {
        // Upper-casing here makes every comparison below case-insensitive, so a device reporting
        // huawei matches HUAWEI.
        return Build.MANUFACTURER.toUpperCase();
    }

    private String getSystemProperty(String key) {
        if (key == null) {
            return null;
        }
        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // The reflective get returns the text unknown when the property is missing; if
            // reflection itself fails, the method returns null instead.
            value = (String) cls.getMethod("get", String.class, String.class).invoke(cls, key, "unknown");
            return value;
        } catch (Exception ignored) {
            return value;
        }
    }

    private void startPushChannel(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call starts its own thread, so the helpers' fetchToken calls here
                    // happen off the caller's thread.
                    if ("ASUS".equals(getManufacturer().toUpperCase())) {
                        new AsusPushHelper(context).fetchToken(callback);
                    } else if ("HUAWEI".equals(getManufacturer().toUpperCase())) {
                        new HuaweiPushHelper(context).fetchToken(callback);
                    } else if ("OPPO".equals(getManufacturer().toUpperCase())) {
                        new OppoPushHelper(context).fetchToken(callback);
                    } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                        new OnePlusPushHelper(context).fetchToken(callback);
                    } else if ("ZTE".equals(getManufacturer().toUpperCase())) {
                        new ZtePushHelper(context).fetchToken(callback);
                    } else if ("FERRMEOS".equals(getManufacturer().toUpperCase()) || isFreemeOs()) {
                        new ZtePushHelper(context).fetchToken(callback);
                    } else if ("SSUI".equals(getManufacturer().toUpperCase()) || isSsui()) {
                        new ZtePushHelper(context).fetchToken(callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 按照厂商类型获取token，结果通过回调返回
     */
    public void initPush(Context context) {
        String message = "getManufacturer===> " + getManufacturer();
        // Only the getToken branches set this. For all other branches it stays null, and onResult
        // below is then skipped.
        String token = null;
        try {
            // Branch order matters because manufacturer names are tested before the property
            // checks, so a LENOVO device with a Freeme label takes the Lenovo branch.
            if ("ASUS".equals(getManufacturer().toUpperCase())) {
                startPushChannel(context);
            } else if ("HUAWEI".equals(getManufacturer().toUpperCase())) {
                startPushChannel(context);
            } else if ("LENOVO".equals(getManufacturer().toUpperCase())) {
                LenovoPushHelper lenovoHelper = new LenovoPushHelper(context);
                lenovoHelper.fetchToken(callback);
            } else if ("MOTOLORA".equals(getManufacturer().toUpperCase())) {
                LenovoPushHelper lenovoMotolora = new LenovoPushHelper(context);
                lenovoMotolora.fetchToken(callback);
            } else if ("MEIZU".equals(getManufacturer().toUpperCase())) {
                MeizuPushHelper meizu = new MeizuPushHelper(context);
                meizu.fetchToken(callback);
            } else if ("NUBIA".equals(getManufacturer().toUpperCase())) {
                NubiaPushHelper nubiaPush = new NubiaPushHelper(context);
                token = nubiaPush.getToken();
            } else if ("OPPO".equals(getManufacturer().toUpperCase())) {
                startPushChannel(context);
            } else if ("SAMSUNG".equals(getManufacturer().toUpperCase())) {
                SamsungPushHelper samsung = new SamsungPushHelper(context);
                samsung.fetchToken(callback);
            } else if ("VIVO".equals(getManufacturer().toUpperCase())) {
                VivoPushHelper vivo = new VivoPushHelper(context);
                token = vivo.getToken();
            } else if ("XIAOMI".equals(getManufacturer().toUpperCase())) {
                XiaomiPushHelper xiaomiHelper = new XiaomiPushHelper(context);
                token = xiaomiHelper.getToken();
            } else if ("BLACKSHARK".equals(getManufacturer().toUpperCase())) {
                // Blackshark devices use the Xiaomi helper and its directly returned token.
                XiaomiPushHelper xiaomi = new XiaomiPushHelper(context);
                token = xiaomi.getToken();
            } else if ("ONEPLUS".equals(getManufacturer().toUpperCase())) {
                startPushChannel(context);
            } else if ("ZTE".equals(getManufacturer().toUpperCase())) {
                startPushChannel(context);
            } else if ("FERRMEOS".equals(getManufacturer().toUpperCase()) || isFreemeOs()) {
                startPushChannel(context);
            } else if ("SSUI".equals(getManufacturer().toUpperCase()) || isSsui()) {
                startPushChannel(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs once per call after the branch, only when a getToken branch produced a token.
        if (callback != null && token != null) {
            callback.onResult(token);
        }
    }

    /**
     * 判断是否为FreemeOS操作系统
     */
    public boolean isFreemeOs() {
        String roFreemeLabel = getSystemProperty("ro.build.freeme.label");
        // Only a label equal to FREEMEOS, in any case, counts; a missing property yields unknown
        // or null and gives false.
        return !TextUtils.isEmpty(roFreemeLabel) && roFreemeLabel.equalsIgnoreCase("FREEMEOS");
    }

    /**
     * 判断是否为SSUI操作系统
     */
    public boolean isSsui() {
        String roSsuiProduct = getSystemProperty("ro.ssui.product");
        // Any value other than unknown counts. The reflective default for a missing property
        // therefore reads as false, and so does a null from failed reflection.
        return !TextUtils.isEmpty(roSsuiProduct) && !roSsuiProduct.equalsIgnoreCase("unknown");
    }

    public interface ResultCallback {
        void onResult(@NonNull String token);
    }
}
