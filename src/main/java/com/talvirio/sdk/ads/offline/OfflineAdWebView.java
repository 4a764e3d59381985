package com.talvirio.sdk.ads.offline;

import android.content.Context;
import android.util.AttributeSet;

import com.talvirio.sdk.ads.web.BaseWebView;

/** The web view OfflineShowActivity shows an HTML ad in (declared in nox_activity_offline_test). */
public class OfflineAdWebView extends BaseWebView {
    public OfflineAdWebView(Context context) {
        super(context);
    }

    public OfflineAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
