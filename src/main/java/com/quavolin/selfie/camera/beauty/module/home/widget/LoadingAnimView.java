package com.quavolin.selfie.camera.beauty.module.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner over a GIF while it is fetched or made. It shows from startLoading until
 * stopLoading (or stop, when its page is dropped).
 */
public class LoadingAnimView extends ProgressBar {

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(GONE);
    }

    public void startLoading() {
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        setVisibility(GONE);
    }

    public void stop() {
        stopLoading();
    }
}
