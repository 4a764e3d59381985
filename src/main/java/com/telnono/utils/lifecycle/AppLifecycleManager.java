/*
 * A per-process singleton that hands app foreground and background events to one AppStateListener.
 * register runs once per process: it keeps the listener only when the current process name is in
 * the given list, or when the list is null, registers an AppLifecycleReceiver for the package's
 * lifecycle broadcast action, and adds a NoxMultiLifecycleObserver to the
 * MultiProcessLifecycleOwner. That observer broadcasts start and stop, the receiver hears the
 * broadcast and calls the dispatch methods here, and those forward to the listener if one was
 * kept.
 */
package com.telnono.utils.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.MultiProcessLifecycleOwner;
import androidx.lifecycle.MultiUtils;

import com.telnono.utils.process.ProcessUtils;

public class AppLifecycleManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppLifecycleManager instance;

    private String[] processNames = null;
    /**
     * Stays null in processes not named in the list, so the dispatch methods do nothing there.
     */
    private AppStateListener listener;
    /**
     * Set before any other work, so a second call is refused even if the first one later throws.
     */
    private boolean registered = false;
    private AppLifecycleReceiver receiver;


    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            instance = new AppLifecycleManager();
        }
        return instance;
    }


    public void dispatchAppBackground() {
        if (listener != null) {
            listener.onAppBackground();
        }
    }

    public void dispatchAppForeground() {
        if (listener != null) {
            listener.onAppForeground();
        }
    }

    /**
     * 注册监听
     */
    public void register(Application application, String[] names, AppStateListener appStateListener) {
        // A later call is only logged and ignored, even with different names or another listener.
        if (registered) {
            MultiUtils.e("AppLifecycleManager", "registerAppLifecycleListener has registered");
            return;
        }
        registered = true;
        String currentProcess = ProcessUtils.getCurrentProcessName(application);
        processNames = names;
        MultiUtils.e("AppLifecycleManager", "registerAppLifecycleListener -->process:" + currentProcess);
        // For example, with names {"a", "a:b"}, process "a:b" keeps the listener while process
        // "a:c" does not; both still register the receiver and observer below.
        if (processNames != null) {
            for (String processName : processNames) {
                if (processName.equals(currentProcess)) {
                    MultiUtils.e("AppLifecycleManager", "registerAppLifecycleListener register callback-->process:" + currentProcess + ",allow process:" + processName);
                    listener = appStateListener;
                    break;
                }
            }
        } else {
            MultiUtils.e("AppLifecycleManager", "registerAppLifecycleListener null register callback-->process:" + currentProcess);
            this.listener = appStateListener;
        }

        //注册广播，用于接受各个进程的状态
        receiver = new AppLifecycleReceiver(names);
        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name plus the shared suffix, e.g. "a" gives
        // "a.lifecycle.change", matching what the observer sends.
        intentFilter.addAction(ProcessUtils.getAppPackageName(application) + LifecycleConstants.ACTION_SUFFIX);
        // The flag-taking overload with RECEIVER_NOT_EXPORTED is used from API 33, where that flag
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, intentFilter);
        }

        //添加观察者，用于检测应用前后台切换
        MultiUtils.e("AppLifecycleManager", "registerAppLifecycleListener add observer-->process:" + currentProcess);
        // Every registered process adds its own observer, so each process writes and checks its
        // own marker file.
        MultiProcessLifecycleOwner.get(application).getLifecycle().addObserver(new NoxMultiLifecycleObserver(application));
    }


    public void setDebugEnabled(boolean debug) {
        MultiUtils.setDebug(debug);
    }

}
