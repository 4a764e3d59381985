/*
 * Sets up crash catching and activity tracking for an Android app, only on API level 29 and below.
 * init first lifts the hidden-API reflection limits so later steps can reach framework internals.
 * It then decides from the current process name whether to call PrinoZoInstaller.installCallback.
 * Next it replaces the static queues inside android.app.QueuedWork with wrapper queues built from
 * the originals. On API 26 and up it also shares the work queue and QueuedWork's Handler with
 * PrinoZoInstaller and installs a PendingTaskFlusher as that Handler's callback, before
 * registering ActivityHook.LifecycleCallbacks on the application.
 */
package com.ralrilor.app.hookcrashlib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.prinozo.ActivityHook;
import app.prinozo.ConcurrentTaskQueue;
import app.prinozo.PrinoZoInstaller;
import app.prinozo.LinkedTaskQueue;
import app.prinozo.PendingTaskFlusher;
import app.prinozo.TaskQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.weishu.reflection.Reflection;

/**
 * 启动HookCrash 与 Hook_Activity
 */
public class HookUtils {
    /**
     * Set from debugMode by the second init; when init returns early on API levels above 29, it
     * keeps its previous value.
     */
    public static boolean enabled;

    /**
     * 多进程App可通过 processNames 指定安装异常捕获的进程，为空时所有进程都安装
     *
     * @param application 程序上下文
     */
    @Keep
    public static void init(@NonNull Application application, String... processNames) {
        // Delegates with debugMode set to false and passes processNames through unchanged.
        init(false, application, processNames);
    }


    /**
     * 多进程App可通过 processNames 指定安装异常捕获的进程，为空时所有进程都安装
     *
     * @param application 程序上下文
     */
    @Keep
    public static void init(boolean debugMode, @NonNull Application application, String... processNames) {

        // On API levels above 29 nothing is installed at all: no crash callback, no QueuedWork
        // hook and no lifecycle callbacks.
        if (Build.VERSION.SDK_INT > 29) {
            return;
        }
        enabled = debugMode;

        // 解除隐藏API的反射限制
        try {
            // A failure here is swallowed; any reflective step below that is then refused throws
            // inside its own try block and is skipped.
            Reflection.unseal(application);
        } catch (Exception ignored) {
        }

        // 过滤进程
        try {
            // install stays true when processNames is null or empty, so every process gets the
            // callback.
            boolean install = true;
            if (processNames != null && processNames.length != 0) {
                int pid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // processName stays null if the ActivityManager is missing, the lookup throws, or
                // no running entry has this pid; TextUtils.equals then matches only a null entry
                // in processNames.
                String processName = null;
                List<ActivityManager.RunningAppProcessInfo> processInfoList;
                try {
                    processInfoList = activityManager == null ? null : activityManager.getRunningAppProcesses();
                    if (processInfoList != null) {
                        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                            // Finds this process by pid, e.g. pid 4321 selects the entry whose pid
                            // is 4321 and takes its processName.
                            if (info.pid == pid) {
                                processName = info.processName;
                                break;
                            }
                        }
                    }
                } catch (Exception e1) {
                }

                // Once names are given, installing is opt-in and matching is exact: processNames
                // {"main"} in a process named "main:remote" leaves install false.
                install = false;
                for (String name : processNames) {
                    if (TextUtils.equals(name, processName)) {
                        install = true;
                        break;
                    }
                }
            }
            // 注册捕捉异常
            if (install) {
                PrinoZoInstaller.installCallback();
            }
        } catch (Exception ignored) {
        }
        // 接管 QueuedWork 的任务队列与 Handler 回调
        try {
            // QueuedWork's static fields differ by API level, hence the two branches; a missing
            // field or method throws and the rest of this block is skipped.
            Class<?> queuedWork = Class.forName("android.app.QueuedWork");
            if (Build.VERSION.SDK_INT >= 26) {
                {
                    // sFinishers is read as a LinkedList and replaced by a LinkedTaskQueue built
                    // from it; a null field is left as is.
                    Field sFinishers = queuedWork.getDeclaredField("sFinishers");
                    sFinishers.setAccessible(true);
                    LinkedList<Runnable> finishers = (LinkedList<Runnable>) sFinishers.get(null);
                    if (finishers != null) {
                        sFinishers.set(null, new LinkedTaskQueue<>(finishers));
                    }
                }

                {
                    Field sWork = queuedWork.getDeclaredField("sWork");
                    sWork.setAccessible(true);
                    LinkedList<Runnable> work = (LinkedList<Runnable>) sWork.get(null);
                    // When sWork is null, neither the field nor PrinoZoInstaller.pendingTasks is
                    // changed.
                    if (work != null) {
                        TaskQueue<Runnable> queue = new TaskQueue<>(work);
                        // pendingTasks must be the same object that is stored into sWork, so
                        // PrinoZoInstaller sees the work QueuedWork will run.
                        PrinoZoInstaller.pendingTasks = queue;
                        sWork.set(null, queue);
                    }
                }

                {
                    Method getHandler = queuedWork.getDeclaredMethod("getHandler");
                    getHandler.setAccessible(true);
                    Handler sHandler = (Handler) getHandler.invoke(null);
                    // mainHandler is assigned before the null check, so a null Handler is stored
                    // as null.
                    PrinoZoInstaller.mainHandler = sHandler;
                    if (sHandler != null) {
                        // Writing Handler.mCallback directly means dispatchMessage consults the
                        // PendingTaskFlusher for messages that carry no Runnable of their own.
                        Field mCallback = Class.forName(Handler.class.getName()).getDeclaredField("mCallback");
                        mCallback.setAccessible(true);
                        mCallback.set(sHandler, new PendingTaskFlusher());
                    }
                }

            } else {
                // Below API 26 only the finishers queue is wrapped, here in a ConcurrentTaskQueue;
                // no work queue or Handler is shared with PrinoZoInstaller on this path.
                Field sPendingWorkFinishers = queuedWork.getDeclaredField("sPendingWorkFinishers");
                sPendingWorkFinishers.setAccessible(true);
                ConcurrentLinkedQueue<Runnable> finishers = (ConcurrentLinkedQueue<Runnable>) sPendingWorkFinishers.get(null);
                if (finishers != null) {
                    ConcurrentTaskQueue<Runnable> queue = new ConcurrentTaskQueue<>(finishers);
                    sPendingWorkFinishers.set(null, queue);
                }
            }
        } catch (Exception ignored) {
        }

        // 注册Activity状态
        application.registerActivityLifecycleCallbacks(new ActivityHook.LifecycleCallbacks());
    }


}
