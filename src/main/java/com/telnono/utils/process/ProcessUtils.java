/*
 * Helpers for the current process name and the app's package name. getCurrentProcessName caches
 * its answer in a static field and tries three sources in turn: Application.getProcessName on API
 * 28 and above, reflection on ActivityThread.currentProcessName, then the ActivityManager list of
 * running processes matched by pid. isMainProcess compares the process name with the package name,
 * since the default process of an Android app is named after its package.
 */
package com.telnono.utils.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * Static fields live per process, so each process caches its own name; a null or empty result
     * is not treated as cached and is looked up again next time.
     */
    private static String processName;

    @Nullable
    public static String getCurrentProcessName(final @NonNull Context context) {

        // Once a non-empty name is stored it is returned on every later call without looking
        // again.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 1)通过 Application 的 API 获取当前进程名
        processName = getProcessNameFromApplication();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 2)通过反射 ActivityThread 获取当前进程名
        processName = getProcessNameByReflection();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // 3)通过 ActivityManager 获取当前进程名
        processName = getProcessNameFromActivityManager(context);

        // May still be null if all three sources fail.
        return processName;
    }

    /**
     * Returns null when the context is null, the service is unavailable, or no running process has
     * this pid.
     */
    public static String getProcessNameFromActivityManager(final @NonNull Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {

            List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
            if (apps != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Any Throwable from the lookup or the call is caught and printed, and null is returned.
     */
    public static String getProcessNameByReflection() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method declaredMethod = activityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            final Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return processName;
    }

    public static String getProcessNameFromApplication() {
        String processName = null;
        // Application.getProcessName exists only from API 28, so older versions return null here
        // and fall through to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }


    /**
     * Reads the PackageInfo for the context's own package; on any failure the exception is printed
     * and null is returned.
     */
    public static String getAppPackageName(Context context) {
        String packageName = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }


    /**
     * For example, process "a" with package "a" gives true, process "a:b" gives false, and a null
     * package name gives false.
     */
    public static boolean isMainProcess(final Context context) {
        final String processName = getCurrentProcessName(context);
        final String packageName = getAppPackageName(context);
        return packageName != null && packageName.equals(processName);
    }

}
