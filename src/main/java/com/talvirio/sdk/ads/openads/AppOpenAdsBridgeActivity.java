package com.talvirio.sdk.ads.openads;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity an app-open ad is shown from when the app returns to the foreground: it asks
 * AppOpenAdsManagerHelper to show the placement's ad and closes itself.
 */
public class AppOpenAdsBridgeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppOpenAdsManagerHelper.getInstance().showAppOpenAdsInner();
        finish();
    }
}
