package com.talvirio.sdk.ads.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.template.base.BaseCustomViewImpl;

/**
 * Native ad views for NoxBannerView.setCustomNativeView: the SDK's template (any template type:
 * icon, headline, body, call to action) or an app-made layout.
 */
public class NativeTemplateFactory {
    public static View create(Context context, int templateType) {
        View view = LayoutInflater.from(context).inflate(R.layout.nox_native_template, null, false);
        view.setTag(templateType);
        return view;
    }

    public static View create(Context context, BaseCustomViewImpl customView) {
        return new CustomNoxNativeView(context, customView);
    }
}
