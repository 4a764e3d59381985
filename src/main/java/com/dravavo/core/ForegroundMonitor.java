/*
 * Tracks whether the app is in the foreground from activity start and stop callbacks, and relays
 * changes to the sessions in OmidSessionRegistry and to one listener. register attaches the
 * singleton to the Application, start marks it registered and pushes the foreground state to every
 * session, and stop clears registration and the listener. onActivityStarted reports foreground.
 * onActivityStopped reports background only when the process is no longer foreground and no active
 * session view holds window focus. Repeated states are dropped, and notifications go out only
 * between start and stop.
 */
package com.dravavo.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.algorixco.adsession.h_2;

import java.util.Collection;

/**
 * 应用切前后台的监听器
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    @SuppressLint("StaticFieldLeak")
    private static ForegroundMonitor instance = new ForegroundMonitor();

    private boolean inBackground;
    private boolean registered;
    private BackgroundListener listener;

    /**
     * 根据当前状态更新切前后台通知
     */
    private void updateBackgroundState(boolean isBackground) {
        // Dropping unchanged states keeps repeated callbacks quiet; for example, two stops in a
        // row while backgrounded notify only once.
        if (this.inBackground == isBackground) {
            return;
        }
        this.inBackground = isBackground;
        // Before start the new state is still recorded, but nobody is told; start then overwrites
        // it with foreground.
        if (registered) {
            notifyListener();
            BackgroundListener backgroundListener = this.listener;
            if (backgroundListener != null) {
                // The listener receives the inverse, so true means the app came to the foreground.
                backgroundListener.onBackgroundChanged(!isBackground);
            }
        }
    }

    private ForegroundMonitor() {
        // 防止外部类实例化
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    private void notifyListener() {
        boolean foreground = !inBackground;
        // Every registered session, active or not, receives the flag through j().k.
        Collection<h_2> sessions = OmidSessionRegistry.getInstance().getAllSessions();
        for (h_2 session : sessions) {
            session.j().k(foreground);
        }
    }

    public void register(@NonNull Context context) {
        // Any other Context, such as an Activity, is ignored, so no lifecycle callbacks arrive and
        // the state never changes.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @VisibleForTesting
    ActivityManager.RunningAppProcessInfo getRunningProcessInfo() {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        return runningAppProcessInfo;
    }

    /**
     * 标记为已注册状态
     */
    public void start() {
        registered = true;
        // 默认是前台
        inBackground = false;
        // Sessions are told about the foreground state here, but the listener is not called.
        notifyListener();
    }

    /**
     * 标记为未注册状态
     */
    public void stop() {
        registered = false;
        inBackground = false;
        listener = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        updateBackgroundState(false);
    }

    /**
     * Below Jelly Bean this callback does nothing, so on those versions the monitor never leaves
     * the foreground state.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // App 不在前台，且没有广告视图持有 Window 焦点时，才算切到后台
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            boolean appInBkg = getRunningProcessInfo().importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            boolean focusInBkg = true;
            Collection<h_2> activeSessions = OmidSessionRegistry.getInstance().getActiveSessions();
            for (h_2 session : activeSessions) {
                // Sessions whose g() returns false are skipped. Any remaining session whose view
                // has window focus keeps the app counted as foreground.
                if (!session.g()) {
                    continue;
                }
                View view = session.d();
                if (view != null && view.hasWindowFocus()) {
                    focusInBkg = false;
                }
            }
            // Example: the process importance is no longer foreground but an ad view still has
            // focus, so appInBkg is true, focusInBkg is false, and the state stays foreground.
            updateBackgroundState(appInBkg && focusInBkg);
        }
    }

    public interface BackgroundListener {
        void onBackgroundChanged(boolean isForeground);
    }
}
