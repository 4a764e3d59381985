/*
 * Shows a fixed-size dialog that cannot be cancelled, holding a title and a circular progress
 * view, and lets the caller run a second, short fill when work is done. onCreate builds the views
 * and starts a first long run, with the shared progressCallback attached as change listener. The
 * callback stores each reported value in progress and passes onFinish on to the optional
 * CompletionListener. startAnimation restarts the view from that stored value with a shorter
 * duration.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.widget.CircleProgressView;

public class CountdownProgressDialog extends Dialog {

    private final Context context;
    private String title;
    /**
     * Last value reported through progressCallback.onProgress; startAnimation passes it to
     * setBaseProgress for the second run.
     */
    private float progress = 0f;


    public interface CompletionListener {
        void onComplete();
    }

    /**
     * Optional; while it is null, a finish report from the progress view is ignored.
     */
    CompletionListener completionListener = null;

    CircleProgressView.ProgressCallback progressCallback = new CircleProgressView.ProgressCallback() {
        @Override
        public void onFinish() {
            if (null != completionListener) {
                completionListener.onComplete();
            }

        }

        @Override
        public void onProgress(float progress) {
            CountdownProgressDialog.this.progress = progress;
        }
    };

    CircleProgressView progressView = null;
    TextView titleView = null;

    public CountdownProgressDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Runs once from onCreate and copies the title into the view here, so setTitle has a visible
     * effect only if it is called before the dialog is first shown.
     */
    private void initViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_progress_pro_video, null));
        this.progressView = findViewById(R.id.progressView);
        titleView = findViewById(R.id.progress_text);

        titleView.setText(title);

        progressView.setStartAngle(-90);
        progressView.setProgressWidth(DensityUtil.dpToPx(getContext(), 10));
        progressView.setDuration(13000);
        progressView.setEndAngle(330);
        progressView.setProgressType(0);
        progressView.setCap(Paint.Cap.ROUND);
        progressView.setProgress(100, true, null);
        progressView.setOnProgressChangedListener(progressCallback);


        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width: Height = 260:300
            layoutParams.width = (int) DensityUtil.dpToPx(260);
            layoutParams.height = (int) DensityUtil.dpToPx(300);
            window.setAttributes(layoutParams);
        }

        // Back presses and outside taps cannot close the dialog; it stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Uses an 800 duration, a full 360 end angle and the progress stored so far as base, and
     * passes progressCallback so its onFinish reaches the CompletionListener. progressView is
     * assigned only in initViews, so calling this before onCreate throws a NullPointerException.
     */
    public void startAnimation() {
        progressView.setStartAngle(-90);
        progressView.setBaseProgress(progress);
        progressView.setProgressWidth(DensityUtil.dpToPx(getContext(), 10));
        progressView.setDuration(800);
        progressView.setEndAngle(360);
        progressView.setProgressType(0);
        progressView.setCap(Paint.Cap.ROUND);
        progressView.setProgress(100, true, progressCallback);

    }


    /**
     * Overloads Dialog.setTitle for a String and only stores it for initViews.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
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
