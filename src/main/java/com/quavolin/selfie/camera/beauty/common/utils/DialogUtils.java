/*
 * Builds and shows the app's dialogs and popups. Each one goes through show(), which skips showing
 * when the dialog's activity is finishing; the builder still returns the dialog it made, shown or
 * not. Progress dialogs come as a horizontal bar out of 100 or as an indeterminate spinner. The
 * confirm dialog runs the caller's listener only from its OK button, after it has closed itself.
 * The popup tip is a tappable white label placed just above its anchor.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.CountdownProgressDialog;

/**
 * The app's common dialogs: progress and loading spinners, confirm dialogs and small popups.
 */
public class DialogUtils {

    public static ProgressDialog showProgressDialog(Activity activity, boolean cancelable) {
        return showProgressDialog(activity, cancelable, false);
    }

    /**
     * The maximum of 100 makes progress values percentages. By default a tap outside the dialog
     * does not cancel it.
     */
    public static ProgressDialog showProgressDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        show(dialog);
        return dialog;
    }

    public static ProgressDialog showProgress(Activity activity, boolean cancelable) {
        return showProgressDialog(activity, cancelable);
    }

    public static ProgressDialog showLoadingDialog(Activity activity, boolean cancelable) {
        return showLoadingDialog(activity, cancelable, false);
    }

    public static ProgressDialog showLoadingDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        return showLoadingDialog(activity, cancelable, cancelOnTouchOutside, true);
    }

    /**
     * Indeterminate, so it spins without a value. Passing dimBehind false sets the window's dim to
     * 0, which leaves the screen behind at full brightness.
     */
    public static ProgressDialog showLoadingDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside, boolean dimBehind) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (!dimBehind && dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0f);
        }
        show(dialog);
        return dialog;
    }

    public static AlertDialog showConfirmDialog(Context context, View.OnClickListener confirmListener, String message) {
        return showConfirmDialog(context, confirmListener, message, true);
    }

    /**
     * Both buttons get null listeners here. Cancel then just closes the dialog, and OK gets its
     * own handler once the dialog is shown.
     */
    public static AlertDialog showConfirmDialog(Context context, View.OnClickListener confirmListener, String message, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(cancelable)
                .create();
        // The buttons exist only after the dialog is shown, so getButton is called from onShow;
        // before that it returns null.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // A click listener set on the button itself replaces the dialog's own handling,
                // which would otherwise close it, so this handler dismisses the dialog itself.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first means the listener runs with the dialog already closed.
                        // A null listener just closes the dialog.
                        dialog.dismiss();
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
            }
        });
        show(dialog);
        return dialog;
    }

    public static AlertDialog showExitConfirmDialog(Activity activity, View.OnClickListener exitListener, String message) {
        return showConfirmDialog(activity, exitListener, message, true);
    }

    /** A countdown progress ring dialog, shown. */
    public static CountdownProgressDialog showCountdownDialog(Activity activity) {
        CountdownProgressDialog dialog = new CountdownProgressDialog(activity, R.style.shell_progress_dialog);
        show(dialog);
        return dialog;
    }

    /** Shows the dialog unless its activity is already finishing. */
    public static void show(Dialog dialog) {
        // A dialog's context is often a wrapper such as a theme wrapper, so the loop unwraps base
        // contexts until it reaches an activity or a context that is not a wrapper.
        Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // Showing a dialog on a finishing activity can fail with a window token error. A context
        // that is not an activity is shown without this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Spins the view until its animation is cleared. */
    public static void rotateView(View view) {
        // The pivot is the view's centre (0.5 of its own width and height). The view makes one
        // full turn every 1000 ms, repeating forever at constant speed because the interpolator is
        // linear.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    /** A one-button popup above the anchor; a tap runs the listener and closes it. */
    public static PopupWindow showPopup(String text, View anchor, View.OnClickListener listener) {
        return showPopupTip(text, 0, anchor, listener);
    }

    public static PopupWindow showPopupTip(String text, int yOffset, View anchor, View.OnClickListener listener) {
        Context context = anchor.getContext();
        TextView content = new TextView(context);
        content.setText(text);
        content.setTextColor(Color.BLACK);
        content.setGravity(Gravity.CENTER);
        // This gives 12 dp left and right, and half that, 6 dp, top and bottom.
        int padding = (int) DensityUtil.dpToPx(context, 12);
        content.setPadding(padding, padding / 2, padding, padding / 2);
        content.setBackgroundColor(Color.WHITE);
        // The final true makes the popup focusable, and with outside touch enabled a tap outside
        // it closes the popup.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        // The popup is measured before it is shown so that its height is known for the offset
        // below.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup under the anchor; moving it up by the anchor's height
        // plus its own height puts its bottom on the anchor's top. With an anchor of 100 px, a
        // popup of 40 px and yOffset 0, y is -140.
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight() + yOffset);
        return popupWindow;
    }
}
