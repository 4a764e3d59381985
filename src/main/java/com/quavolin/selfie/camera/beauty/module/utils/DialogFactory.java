/*
 * Builds alert dialogs from an inflated custom layout and shows them at once, with one or two text
 * buttons whose clicks close the dialog and then call the caller's listener. Both builders run the
 * same steps in order: create the dialog, set its cancel behaviour, fill in the title, message and
 * button texts, attach click handlers, then show it only if it is not already showing and the
 * activity is alive. The window is marked not focusable during show() and the
 * AnimUtils.hideSystemUi call, then the flag is cleared. The window is then made transparent,
 * centred and set to 85% of the screen width. Exceptions thrown while showing are swallowed, and
 * the dialog is returned either way.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ActivityUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;

public class DialogFactory {


    /**
     * Returns the dialog whether or not it was shown. The cancel flag controls both back-key
     * cancelling and cancelling on an outside touch. onclickListener may be null.
     */
    public static Dialog createSimpleDialog(@NonNull Activity activity, @NonNull String hintText, @NonNull String message, @NonNull String result, View.OnClickListener onclickListener, boolean cancel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, 2131952235);
        final AlertDialog dialog = alertDialogBuilder.create();
        View contentView = View.inflate(activity, 2131558550, null);
        dialog.setView(contentView);
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(cancel);
        TextView ok = contentView.findViewById(2131363873);
        TextView msg = contentView.findViewById(2131363929);
        TextView title = contentView.findViewById(2131363930);

        title.setText(hintText);
        msg.setText(message);
        ok.setText(result);
        // Dismisses before calling the listener, so the listener runs with the dialog already
        // closed. With a null listener the button only closes the dialog.
        ok.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (onclickListener != null) {
                onclickListener.onClick(v);
            }
        });

        try {
            // Showing is skipped when the dialog is already showing or ActivityUtils.isActivityAlive(activity) is false. The
            // dialog is then returned unshown.
            if (!dialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                // If there is no window, nothing is shown and the dialog comes back unshown.
                Window window = dialog.getWindow();
                if (window != null) {
                    // Passing the same value as both flags and mask sets just the not-focusable
                    // bit and leaves the other window flags as they are.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();
                    AnimUtils.hideSystemUi(window.getDecorView());
                    // The flag is cleared only after show() and the decor-view call, so the dialog
                    // can take focus from here on.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // The params are read after show() and changed in place, but they take effect
                    // only when written back by setAttributes below.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // A ColorDrawable of 0 is fully transparent (ARGB 0,0,0,0), so only the
                    // inflated layout is visible.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                    lp.gravity = Gravity.CENTER;
                    // The width is 85% of ScreenUtils.getScreenWidth(), truncated toward zero: 1080 gives 918.
                    lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
                    window.setAttributes(lp);
                }
            }
        } catch (Exception e) {
        }
        return dialog;
    }
    /**
     * Same as createDialog with needDismiss fixed to true, so both buttons close the dialog before
     * their listener runs. The cancel flag becomes isCancel.
     */
    public static Dialog createTwoButtonDialog(@NonNull Activity activity,
                                               @NonNull String hintText,
                                               @NonNull String message,
                                               @NonNull String confirmText,
                                               @NonNull String cancelText,
                                               View.OnClickListener yesListener,
                                               View.OnClickListener cancelListener,
                                               boolean cancel) {
        return createDialog(activity, hintText, message, confirmText, cancelText, yesListener, cancelListener, true, cancel);
    }

    /**
     * The cancel parameter is the second button's text, and isCancel controls back-key and
     * outside-touch cancelling. With needDismiss false, neither button closes the dialog, so the
     * listeners must dismiss it themselves.
     */
    public static Dialog createDialog(@NonNull Activity activity,
                                      @NonNull String hintText,
                                      @NonNull String message,
                                      @NonNull String result,
                                      @NonNull String cancel,
                                      View.OnClickListener onclickListener,
                                      View.OnClickListener cancelListener,
                                      boolean needDismiss,
                                      boolean isCancel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, 2131952235);
        final AlertDialog dialog = alertDialogBuilder.create();
        View contentView = View.inflate(activity, 2131558557, null);
        dialog.setView(contentView);
        dialog.setCancelable(isCancel);
        dialog.setCanceledOnTouchOutside(isCancel);
        TextView cancelText = contentView.findViewById(2131363865);
        TextView ok = contentView.findViewById(2131363873);
        TextView title = contentView.findViewById(2131363930);
        TextView msg = contentView.findViewById(2131363874);

        title.setText(hintText);
        msg.setText(message);
        cancelText.setText(cancel);
        ok.setText(result);
        ok.setOnClickListener(v -> {
            if (needDismiss) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (onclickListener != null) {
                onclickListener.onClick(v);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needDismiss) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        if (dialog != null) {
            try {
                if (!dialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                    // Unlike the simple dialog, the window is not null-checked here. A null window
                    // throws inside the try, and the catch returns the dialog unshown.
                    Window window = dialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();
                    AnimUtils.hideSystemUi(window.getDecorView());
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Color.argb(0, 0, 0, 0) is 0, giving the same transparent background as the
                    // single-button dialog.
                    window.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
                    lp.gravity = Gravity.CENTER;
                    lp.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
                    window.setAttributes(lp);
                }
            } catch (Exception e) {
            }
        }
        return dialog;
    }
}
