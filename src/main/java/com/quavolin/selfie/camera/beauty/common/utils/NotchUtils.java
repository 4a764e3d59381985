/*
 * Detects whether the screen has a display cutout and, on some devices, asks the window to draw
 * into it. On API 28 and up, once the decor view has root insets, hasNotch uses the platform
 * DisplayCutout API. Otherwise it falls back to checkNotchByManufacturer, which picks a vendor
 * check by Build.MANUFACTURER using reflection or a system feature. When a notch is found through
 * the cutout API, or through the first two manufacturer branches, its height is stored with
 * BeautyManager.setNavBarHeight. Reflection failures are caught and give false, or a status bar
 * height as the fallback.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.blankj.utilcode.util.BarUtils;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchUtils {


    /**
     * 华为刘海高度：取 getNotchSize 返回数组的第二项，获取失败时使用默认高度
     */
    public static int getHuaweiNotchHeight(Context context) {
        int[] notchSize = null;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The method is invoked as a static one. Any reflection error leaves notchSize null
            // and is only printed.
            notchSize = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (notchSize != null) {
            return notchSize[1];
        } else {
            return BarUtils.getStatusBarHeight();
        }
    }

    /**
     * 从系统的notch_height尺寸获取刘海高度
     */
    public static int getNotchHeightDimen(Context context) {
        // getIdentifier returns 0 when the system defines no such dimension. Both that case and a
        // non-positive size fall back to the status bar height.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            int notchSize = context.getResources().getDimensionPixelSize(resourceId);
            if (notchSize <= 0) {
                notchSize = BarUtils.getStatusBarHeight();
            }
            return notchSize;
        } else {
            return BarUtils.getStatusBarHeight();
        }
    }

    /**
     * 华为刘海检测
     */
    private static boolean hasHuaweiNotch(Activity activity) {
        // Any reflection failure, including a missing class, counts as no notch.
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //这里获取到反射方法
            Method has = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            //调用函数消息
            return (boolean) has.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * oppo刘海检测
     */
    private static boolean hasOppoNotch(Activity activity) {
        // This check reads a system feature flag through PackageManager and uses no reflection.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo刘海检测
     */
    private static boolean hasVivoNotch(Activity activity) {
        boolean ret = false;
        try {
            //这里获取到反射方法
            Class ftFeature = Class.forName("android.util.FtFeature");
            //调用函数消息
            Method has = ftFeature.getMethod("isFeatureSupport", int.class);
            // The feature id is passed unchanged to the reflected isFeatureSupport. Failures are
            // printed and give false.
            ret = (boolean) has.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 小米刘海检测：
     */
    private static boolean hasMiuiNotch(Activity activity) {
        // The system property is read through reflection with a default of 0, so a missing
        // property means no notch.
        boolean ret = false;
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            //获取方法消息
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            //1 代表有刘海
            ret = (int) getInt.invoke(systemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 华为设置可以显示到刘海区
     */
    public static boolean addHuaweiNotchFlag(Window window) {
        // Returns true only when the reflected calls succeed. A null window or any reflection
        // error gives false.
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            //声明类 LayoutParamsEx
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            //创建 LayoutParamsEx 实例
            Object layoutParamsExObj = con.newInstance(layoutParams);
            //获取方法
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            //添加flag
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 小米设置可以显示到刘海区
     */
    public static boolean addXiaomiNotchFlag(Window window) {
        if (null == window) {
            return false;
        }
        Method method;
        try {
            // addExtraFlags is looked up on Window itself and invoked on this window with the
            // combined flag bits.
            method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, 0x00000100 | 0x00000200);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 刘海屏全屏显示FLAG
     */
    public static boolean applyNotchFlag(Activity activity) {
        // Only two manufacturer names lead to a flag call. Any other name, or an empty value,
        // returns false without touching the window.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("huawei")) {
            // 设置华为刘海屏全屏显示
            return addHuaweiNotchFlag(activity.getWindow());
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            // 设置小米刘海屏全屏显示
            return addXiaomiNotchFlag(activity.getWindow());
        }
        return false;
    }

    /**
     * 有刘海bool值获取
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets exist only once the decor view is attached, so calling this too early
            // takes the manufacturer path even on API 28 and up.
            WindowInsets mLastWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            //API 28以上可以直接判断
            if (mLastWindowInsets == null) {
                return checkNotchByManufacturer(activity);
            }

            DisplayCutout mDisplayCutout = mLastWindowInsets.getDisplayCutout();
            // A cutout with no bounding rectangles counts as no notch. When one exists, its top
            // safe inset is stored in BeautyManager as a side effect.
            boolean hasDisplayCutout = mDisplayCutout != null && mDisplayCutout.getBoundingRects().size() > 0;
            if (hasDisplayCutout) {
                BeautyManager.getDefaultInstance().setNavBarHeight(mDisplayCutout.getSafeInsetTop());
                return true;
            } else {
                return false;
            }
        } else {
            return checkNotchByManufacturer(activity);
        }
    }

    private static boolean checkNotchByManufacturer(Activity activity) {
        // Names are compared ignoring case. The height is stored only in the first two branches
        // and only when a notch is found; the other two return their check result alone.
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("huawei")) {
            boolean hasHuaweiNotch = hasHuaweiNotch(activity);
            if(hasHuaweiNotch) {
                BeautyManager.getDefaultInstance().setNavBarHeight(getHuaweiNotchHeight(activity));
            }
            return hasHuaweiNotch;
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            boolean hasXiaomiNotch = hasMiuiNotch(activity);
            if (hasXiaomiNotch) {
                BeautyManager.getDefaultInstance().setNavBarHeight(getNotchHeightDimen(activity));
            }
            return hasXiaomiNotch;
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return hasOppoNotch(activity);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return hasVivoNotch(activity);
        }
        return false;
    }
}
