/*
 * Holds static window helpers that other dialogs in this package call, plus an abstract dialog
 * base whose subclasses must supply confirm, cancel and progress hooks and a click handler.
 * setImmersive and clearImmersive add and remove FLAG_NOT_FOCUSABLE around a show call.
 * keepImmersive hides the system bars and hides them again each time their visibility changes.
 * Every helper does nothing for a null window.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class ImmersiveDialog extends Dialog implements View.OnClickListener {

    public abstract void onConfirm();

    public abstract void onCancel();

    public abstract void onProgress(int progress);

    protected ImmersiveDialog(Context context) {
        super(context);
    }


    public static void clearImmersive(final Window window) {
        if (null != window) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void setImmersive(final Window window) {
        if (null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Private; reached only through keepImmersive, both directly and from its listener.
     */
    private static void applyImmersiveFlags(final Window window) {
        if (null != window) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // hide nav bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    public static void keepImmersive(final Window window) {
        if (null != window) {
            applyImmersiveFlags(window);
            // The listener reapplies the full flag set on every visibility change, so bars the
            // user reveals are hidden again; it replaces any listener already set on the decor
            // view.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(final int visibility) {
                    applyImmersiveFlags(window);
                }
            });
        }
    }
}
