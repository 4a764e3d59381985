/*
 * Shows the activity_color_plus layout with a PhotoComparisonView, sets a white status bar in
 * light mode, and can report result code 211 to the activity that started it. The back press is
 * logged and given the shared enter and out animation, and onDestroy recycles the bitmap field
 * whenever it holds one.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;

public class ColorPlusActivity extends BaseActivity {

    private PhotoComparisonView comparisonView;
    private Bitmap bitmap;

    @Override
    protected void bindListeners() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra is read only when present and true; otherwise no result is set here and the
        // caller receives whatever result is set elsewhere or the default.
        if (intent.hasExtra("gallery_refresh_flag")){
            boolean refreshFlag = intent.getBooleanExtra("gallery_refresh_flag", false);
            if(refreshFlag){
                // Tells the caller that the gallery has to be refreshed
                setResult(211);
            }
        }

        int width = DensityUtil.getScreenWidth(this);
        int height = DensityUtil.getScreenHeight(this)*5/7;

        setStatusBar();
    }

    @Override
    protected int getLayoutId() {
        // The status bar color is set before the layout id is returned.
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        return R.layout.activity_color_plus;
    }

    @Override
    protected void initViews() {
        comparisonView = findViewById(R.id.top_view);
    }

    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    public void setStatusBar() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public void onBackPressed() {
        // The event is logged before super finishes the activity, and the transition override
        // comes after super so it applies to this closing activity.
        EventTracker.getInstance().logEvent("vivid_click_return");
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onDestroy() {
        // The null check skips a bitmap that was never set, and clearing the field afterwards
        // keeps a recycled bitmap, which can no longer be drawn, from being used again.
        if (bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
