/*
 * Shows a fixed-size dialog that cannot be cancelled, holding a circular progress view that starts
 * a single 10000-duration run when the dialog is created. The caller's
 * CircleProgressView.ProgressCallback reaches the view only inside initViews, so
 * setProgressListener must be called before the dialog is first shown. clearListener later
 * detaches it from the view. Showing wraps super.show with the not-focusable helpers from
 * ImmersiveDialog.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.widget.CircleProgressView;

public class LoadingProgressDialog extends Dialog {

    private final Context context;

    /**
     * Read once in initViews; assigning it afterwards changes only this field, not the listener
     * the view already holds.
     */
    CircleProgressView.ProgressCallback progressListener = null;

    CircleProgressView progressView = null;

    public LoadingProgressDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_progress_pro_video, null));
        this.progressView = findViewById(R.id.progressView);

        progressView.setStartAngle(-90);
        progressView.setProgressWidth(DensityUtil.dpToPx(getContext(), 10));
        progressView.setDuration(10000);
        progressView.setEndAngle(270);
        progressView.setProgressType(0);
        progressView.setCap(Paint.Cap.ROUND);
        progressView.setProgress(100, true, null);
        LogUtils.logDebug(" hhehhehee listener = " + progressListener);
        progressView.setOnProgressChangedListener(progressListener);


        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width: Height = 260:300
            layoutParams.width = (int) DensityUtil.dpToPx(260);
            layoutParams.height = (int) DensityUtil.dpToPx(300);
            window.setAttributes(layoutParams);
        }

        // Neither back presses nor outside taps dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Does nothing before onCreate, because progressView is still null then; the stored
     * progressListener field is left as it is.
     */
    public void clearListener() {
        if (null !=progressView) {
            progressView.setOnProgressChangedListener(null);
        }
    }

    public void setProgressListener(CircleProgressView.ProgressCallback progressCallback) {
        this.progressListener = progressCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void show() {
        // Keep the window not focusable while it is shown
        Window window = getWindow();
        ImmersiveDialog.setImmersive(window);
        super.show();
        // Clear the not focusable flag again
        ImmersiveDialog.clearImmersive(window);
    }
}
