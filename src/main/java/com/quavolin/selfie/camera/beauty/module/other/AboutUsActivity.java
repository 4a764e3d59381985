/*
 * Shows an about screen with a title, a back button and the app version read from the package
 * manager, with an optional release_time meta-data value added to it. onCreate sets a white status
 * bar, inflates the layout and then calls initViews, which finds the views, wires back navigation,
 * logs a settings event and fills in the version text.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;

public class AboutUsActivity extends BaseActivity {

    private ImageView backButton;
    private TextView versionView;
    private TextView titleView;

    protected void initViews() {
        backButton = findViewById(R.id.image_view_back);
        titleView = findViewById(R.id.tv_title);
        versionView = findViewById(R.id.tv_version);
        titleView.setText(getResources().getString(R.string.about_us));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        EventTracker.getInstance().logEvent("settings_click_about");

        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName;
        String releaseTime;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            ApplicationInfo mApplicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application info carries no meta-data, in which case
            // releaseTime stays null and no suffix is added.
            releaseTime = mApplicationInfo.metaData != null ? mApplicationInfo.metaData.getString("release_time") : null;
            StringBuffer result = new StringBuffer();
            // For versionName 1.2.0 the text is V1.2.0, or V1.2.0 (R5) when release_time is R5; an
            // empty release_time counts as absent.
            result.append("V");
            result.append(versionName);
            if (!TextUtils.isEmpty(releaseTime)) {
                result.append(" (");
                result.append(releaseTime);
                result.append(")");
            }
            versionView.setText(result.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so that the closing animation replaces the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.act_info_about);
        // Must follow setContentView, since initViews finds its views in that layout.
        initViews();
    }
}
