package com.quavolin.selfie.camera.beauty.module.home.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown over a share button while a share is being prepared. Hidden until
 * setLoading(true). State mode 1 is for a light page (dark spinner), 2 for a dark one (white).
 */
public class ShareLoadingView extends ProgressBar {

    private boolean loading;

    public ShareLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        setVisibility(loading ? VISIBLE : GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setStateMode(int stateMode) {
        setIndeterminateTintList(ColorStateList.valueOf(stateMode == 2 ? Color.WHITE : Color.DKGRAY));
    }
}
