/*
 * Full-screen activity that hosts a Mintegral splash ad. showAd stores the handler in a static
 * field before starting the activity; onCreate then shows it in its FrameLayout. finishAdShow
 * closes the running instance, and onDestroy clears both static fields.
 */
package com.talvirio.sdk.ads.adapters.mintegral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBSplashHandler;

public class MintegralAppOpenActivity extends Activity {
    private FrameLayout container;

    /**
     * Static so that the handler set in showAd is still there when the new activity's onCreate
     * runs; nothing is shown if it is null.
     */
    private static MBSplashHandler appOpenAd;

    /**
     * Holds the running activity so that finishAdShow, called from the adapter's dismiss or
     * failure callbacks, can close it.
     */
    private static Activity instance;

    public static void showAd(Context context, MBSplashHandler ad) {
        appOpenAd = ad;
        Intent intent = new Intent(context, MintegralAppOpenActivity.class);
        context.startActivity(intent);
    }

    public static void finishAdShow() {
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_app_open_mintegral);
        initView();
        fillAd();
    }

    private void initView() {
        container = (FrameLayout) findViewById(R.id.mintegral_app_open_nox_container);
    }

    private void fillAd() {
        if (appOpenAd != null) {
            appOpenAd.show(container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appOpenAd = null;
        instance = null;
    }
}
