package com.quavolin.selfie.camera.beauty.module.login;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;

public class BaseMultiTypeActivity<T> extends BaseActivity {

    /**
     * views1 gets the screen height, with BarUtils.getStatusBarHeight() used when 0 is passed. views2 gets that height
     * plus topOffsetDp in pixels. For example, 2000 px plus 24 dp at density 3 gives 2072 px.
     */
    protected void setViewHeights(View views1, View views2, float topOffsetDp, int screenHeightPx) {

        ViewGroup.LayoutParams layoutParams = views1.getLayoutParams();
        if (screenHeightPx == 0) {
            screenHeightPx = BarUtils.getStatusBarHeight();
        }
        layoutParams.height = screenHeightPx;
        views1.setLayoutParams(layoutParams);

        layoutParams = views2.getLayoutParams();
        int headerHeightPx = screenHeightPx;

        int offset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topOffsetDp, getResources().getDisplayMetrics()));
        headerHeightPx += offset;

        layoutParams.height = headerHeightPx;
        views2.setLayoutParams(layoutParams);

    }

}
