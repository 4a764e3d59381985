package com.quavolin.selfie.camera.beauty.module.login;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;

public class BaseMultiTypeActivity<T> extends BaseActivity {

    /**
     * headerView gets notchHeight, with BarUtils.getStatusBarHeight() used when 0 is passed. profileView gets that height
     * plus topOffsetDp in pixels. For example, 2000 px plus 24 dp at density 3 gives 2072 px.
     */
    protected void setViewHeights(View headerView, View profileView, float topOffsetDp, int notchHeight) {

        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        if (notchHeight == 0) {
            notchHeight = BarUtils.getStatusBarHeight();
        }
        layoutParams.height = notchHeight;
        headerView.setLayoutParams(layoutParams);

        layoutParams = profileView.getLayoutParams();
        int headerHeightPx = notchHeight;

        int offset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topOffsetDp, getResources().getDisplayMetrics()));
        headerHeightPx += offset;

        layoutParams.height = headerHeightPx;
        profileView.setLayoutParams(layoutParams);

    }

}
