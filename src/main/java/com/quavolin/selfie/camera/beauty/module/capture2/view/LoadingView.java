/*
 * FrameLayout wrapper that looks up its progress bar child once inflation finishes and adds no
 * other behaviour.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

public class LoadingView extends FrameLayout {
    private ProgressBar progressBar;

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML exist only after inflation completes, so this lookup cannot happen in
        // the constructor.
        progressBar = findViewById(R.id.progress);
    }
}
