/*
 * Shows a confirm/cancel dialog that cannot be dismissed by back or outside taps, with a title,
 * message and button labels passed in by the caller. It also offers static helpers that place
 * short custom toasts. The dialog keeps its constructor arguments and builds its view only in
 * onCreate, so the texts are read when the dialog is first shown. Each button click reports to the
 * optional ConfirmListener and then dismisses the dialog. The toast helpers, apart from showToast,
 * build their toast through makeToast and differ only in colour, gravity and offset.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String title;
    private String message;
    private String confirmText;
    private String cancelText;
    private ConfirmListener listener;
    private static Toast currentToast;

    public ConfirmDialog(@NonNull Context context, String title, String message, String confirmText, String cancelText, ConfirmListener listener) {
        super(context, R.style.dialog_full_transparent);
        // The constructor only stores values. None of them is applied until onCreate runs
        // initView, so a null text simply reaches setText.
        this.context = context;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    /** 取消当前显示的 Toast */
    public static void cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * The toast view and the Toast are both built from the application context, so the toast does
     * not hold the caller's context. Callers replace the default gravity afterwards.
     */
    private static Toast makeToast(Context context, String msg, @ColorInt int color){
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View toastView = inflater.inflate(R.layout.self_toast_layout, null);
        TextView textView = toastView.findViewById(R.id.tv_toast_msg);

        Toast toast = new Toast(context.getApplicationContext());
        // The default placement is bottom-centre, raised 70 dp, which is 210 px at density 3.
        int bottomMargin = Math.round(context.getResources().getDisplayMetrics().density * 70);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, bottomMargin);
        toast.setView(toastView);
        textView.setGravity(Gravity.CENTER);
        textView.setText(msg);
        textView.setBackgroundColor(color);
        return toast;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_layout, null);
        // requestWindowFeature must run before setContentView, because the platform rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // The width is 90% of the screen width in pixels, for example 1080 becomes 972.
                // The window's existing height is left unchanged.
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
                window.setAttributes(params);
            }
        }
        // Neither back nor an outside touch closes the dialog, so the two buttons are the only way
        // out through the dialog's own UI.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(message);

        TextView btn_confirm = view.findViewById(R.id.btn_confirm);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);

        btn_confirm.setText(confirmText);
        btn_cancel.setText(cancelText);

        btn_confirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Every key event while the dialog has focus goes to MiscUtils.adjustVolume. Its boolean
        // result tells the dialog whether the key was consumed.
        setOnKeyListener((dialog, keyCode, event) -> MiscUtils.adjustVolume(context, keyCode));
    }

    /**
     * Shows a pink, full-width toast placed above the given view, using the view's on-screen
     * position.
     */
    public static void showToastAboveView(View view, String msg){
        Toast toast = makeToast(view.getContext(), msg, 0xFFF16485);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Measuring with UNSPECIFIED specs gives the toast's natural height before it is shown,
        // which the offset below needs.
        toast.getView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int toastHeight = toast.getView().getMeasuredHeight();
        // Measured from the top: the view's top, minus the toast height, minus a further
        // SizeUtils.dp2px(56f) gap, so the toast sits above the view.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, location[1] - toastHeight - SizeUtils.dp2px(56f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * On API 30 and up this uses a plain system Toast with the application from Utils.getApp(). On
     * older versions it delegates to ToastUtils.showShort. Neither path uses makeToast.
     */
    public static void showToast(CharSequence msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.showShort(msg);
        }
    }

    public static void showToastWithOffset(Context context, String msg){
        Toast toast = makeToast(context, msg, 0xAA000000);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Offset from the vertical centre. For a 1080x2340 screen at density 3: 1440 - 1170 - 168
        // = 102 px. A negative result falls back to SizeUtils.dp2px(150f).
        int baseOffset = Math.round(metrics.widthPixels * 4 / 3f - metrics.heightPixels / 2f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, metrics));
        // The check guards small or wide screens, where the width-derived position lands above the
        // centre.
        if (baseOffset < 0) {
            baseOffset = SizeUtils.dp2px(150f);
        }
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, baseOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Builds, places and shows its toast exactly as showToastWithOffset does.
     */
    public static void showToastWithOffsetAlt(Context context, String msg) {
        Toast toast = makeToast(context, msg, 0xAA000000);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int baseOffset = Math.round(metrics.widthPixels * 4 / 3f - metrics.heightPixels / 2f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, metrics));
        if (baseOffset < 0) {
            baseOffset = SizeUtils.dp2px(150f);
        }
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, baseOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToastAtY(Context context, String msg, int y) {
        Toast toast = makeToast(context, msg, 0xAA000000);
        // Here y is a pixel offset up from the bottom edge, and it replaces makeToast's 70 dp
        // margin.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so only the two buttons wired in initView act. The listener runs
        // before dismiss, and a null listener still dismisses.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            if(listener != null)
                listener.onCancel();
            dismiss();
        } else if (id == R.id.btn_confirm) {
            if(listener != null)
                listener.onConfirm();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Building the view here rather than in the constructor delays inflation until the dialog
        // is first shown.
        initView();
    }

    /**
     * Exactly one of the two methods is called per button click, and each call is followed by
     * dismiss.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
