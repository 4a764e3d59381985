/*
 * Provides a Handler that passes messages to a listener held only weakly. Delivery is skipped when
 * that listener is an Activity that is finishing or destroyed, or a Fragment that is detached.
 * postIfAlive gives the same kind of guard to delayed Runnables, tied to a weakly held Context.
 * Guarded tasks stay queued until their delay passes and are dropped then if the context is gone.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {
    /**
     * The reference is weak, so a queued message does not keep the listener alive. Once the
     * listener is collected, messages are ignored.
     */
    private WeakReference<MessageListener> listenerRef;

    public SafeHandler(MessageListener listener) {
        // super() is implicit here: the no-argument Handler constructor binds to the calling
        // thread's Looper, so this must be created on a thread that has one.
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * 安全版本的 postDelayed，自动检查 Context 是否存活
     * 
     * @param context  Context
     * @param task     延迟执行的任务
     * @param delayMillis 延迟时间（毫秒）
     */
    public void postIfAlive(Context context, Runnable task, long delayMillis) {
        // A null context means nothing is posted at all.
        if (context == null) {
            return;
        }
        
        // 使用弱引用，避免直接持有 Activity 引用
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contextRef == null) {
                    return;
                }
                Context ctx = contextRef.get();
                if (ctx == null) {
                    return; // Context 已被回收
                }
                
                // 检查 Activity 状态
                if (ctx instanceof Activity) {
                    Activity activity = (Activity) ctx;
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return; // Activity 已销毁，不执行任务
                    }
                }
                
                // 执行任务
                task.run();
            }
        }, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        // For a Fragment only isDetached is checked before the message is passed on.
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            // 检查 Activity 是否存活
            if (listener instanceof Activity) {
                Activity activity = (Activity) listener;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return; // Activity 已销毁，不处理消息
                }
            } else if (listener instanceof Fragment) {
                Fragment fragment = (Fragment) listener;
                if (fragment.isDetached()) {
                    return; // Fragment 已分离，不处理消息
                }
            }
            // 消息处理
            listener.onMessage(msg);
        }
    }

    /**
     * Binds to the main Looper whatever thread calls it, and stores no listener.
     */
    public SafeHandler() {
        super(Looper.getMainLooper());
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
