package com.quavolin.selfie.camera.beauty.module.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.home.fragment.WebViewFragment;

/**
 * Hosts a WebViewFragment for the URL in its launching intent and finishes right away if no URL
 * extra is present. The title and share options are read only when the navigation extra is true.
 * Back presses go to the fragment, and every finish uses the same custom transition as opening.
 */
public class WebViewActivityActivity extends AppCompatActivity {
    private WebViewFragment fragment;

    /**
     * Passes only the URL, so navigation is off, the title stays "", and sharing is disabled.
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivityActivity.class);
        intent.putExtra("home_web_view_url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void finish() {
        super.finish();
        // Putting the transition in finish means every way of closing the activity, including
        // finishing for a missing URL, uses the same exit animation.
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling is never called, so this method itself never closes the
        // activity; it only hands the press to the fragment.
        if (fragment != null) {
            fragment.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.BLACK);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        boolean enable = intent.getBooleanExtra("home_web_view_navigation", false);
        String title = "";
        boolean shareEnable = false;
        if (enable) {
            shareEnable = intent.getBooleanExtra("home_web_view_share", false);
            title = intent.getStringExtra("home_web_view_title");
        }
        String url = "";
        if (intent.hasExtra("home_web_view_url")) {
            url = intent.getStringExtra("home_web_view_url");
            fragment = WebViewFragment.newInstance(enable, shareEnable, title, url);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_activity_start, R.anim.anim_activity_exit)
                    .replace(R.id.web_fragment_container, fragment).commitAllowingStateLoss();
        } else {
            // Without a URL extra there is nothing to show, so the activity closes straight away
            // with the usual exit transition.
            finish();
        }
    }
}
