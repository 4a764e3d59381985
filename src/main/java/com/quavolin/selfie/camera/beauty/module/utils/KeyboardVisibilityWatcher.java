/*
 * Watches a window's visible display height on each global layout pass and reports a keyboard as
 * shown or hidden when that height shrinks or grows by more than 200 pixels. The constructor
 * registers the layout listener on the decor view at once. attach adds the callback, and detach
 * unregisters the listener.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 监听键盘弹出收起的工具类
 */
public class KeyboardVisibilityWatcher {

    private final View decorView;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Visible height at the last reported change; 0 means no layout has been measured yet.
     */
    private int lastVisibleHeight;
    private KeyboardListener listener;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public KeyboardVisibilityWatcher(Window window) {
        decorView = window.getDecorView();

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleRect = new Rect();
                decorView.getWindowVisibleDisplayFrame(visibleRect);
                int currentVisibleHeight = visibleRect.height();

                // The first measured layout only sets the baseline and reports nothing.
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = currentVisibleHeight;
                    return;
                }

                if (lastVisibleHeight == currentVisibleHeight) {
                    return;
                }

                // Changes of 200 pixels or less are ignored and do not move the baseline, so they
                // are measured from the last reported height. With a baseline of 2000, a visible
                // height of 1200 reports shown(800), and a return to 2000 then reports
                // hidden(800).
                if (lastVisibleHeight - currentVisibleHeight > 200) {
                    // 键盘弹出
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - currentVisibleHeight);
                    }
                    lastVisibleHeight = currentVisibleHeight;
                } else if (currentVisibleHeight - lastVisibleHeight > 200) {
                    // 键盘收起
                    if (listener != null) {
                        listener.onKeyboardHidden(currentVisibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = currentVisibleHeight;
                }
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 二次封装方法 创建并连接监听整个页面状态 （执行之后页面可以响应键盘升起和收起，传入方法监听器可以收到升降状态和高度）
     *
     * @param window   页面窗口
     * @param listener 监听器
     * @return 如果需要手动取消监听，手动关闭该类实例即可
     */
    public static KeyboardVisibilityWatcher attach(Window window, KeyboardListener listener) {
        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(window);
        watcher.setListener(listener);
        return watcher;
    }

    /**
     * 初始化设置键盘状态监听
     */
    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭当前实例对象的监听
     */
    public void detach() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
