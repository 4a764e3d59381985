package com.talvirio.sdk.ads.nativead.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view a native ad is shown in (adapters fill it). */
public class NoxNativeView extends FrameLayout {
    public NoxNativeView(Context context) {
        super(context);
    }

    public NoxNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
